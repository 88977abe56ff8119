/*
 * Picks an implementation from GameState.isSmallModel on each call and returns a new instance.
 * When true it returns the image-based SimpleResultOverlay, ImagePopEffect and PhotoStripPanel;
 * otherwise the Spine-based AnimatedResultOverlay, TopScoreEffect and DailyPuzzlePanel.
 */
package app.ui.overlay;

import app.asset.GameState;

public abstract class PanelFactory {

    public static ResultOverlay createOverlay() {
        if (GameState.isSmallModel) {
            return new SimpleResultOverlay();
        } else {
            return new AnimatedResultOverlay();
        }
    }

    public static EffectPanel createEffect() {
        if (GameState.isSmallModel) {
            return new ImagePopEffect();
        } else {
            return new TopScoreEffect();
        }
    }

    public static StagePanel createPanel() {
        if (GameState.isSmallModel) {
            return new PhotoStripPanel();
        } else {
            return new DailyPuzzlePanel();
        }

    }
}
