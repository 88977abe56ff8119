/*
 * Small-model result overlay with no animation. `show` immediately makes the screen change that
 * AnimatedResultOverlay makes when its "congratulations" animation completes. It ignores
 * hasSparkle and any other title. On the first run, with the guide at 0, it stores 1 and reloads
 * the current daily challenge. Later, when TimeFlags.dateEnabled is false, it opens the menu at
 * level 0 or a new game screen otherwise, with a DailyDialog added and input sent to that screen's
 * secondaryInput.
 */
package app.ui.overlay;

import com.badlogic.gdx.Gdx;

import app.asset.GameSaveStore;
import app.service.Services;
import app.screen.MenuScreen;
import app.solver.GameConfig;
import app.time.TimeFlags;
import game.control.DailyChallengeScreen;
import screens.GameScreen;
import ui.dialog.DailyDialog;

public class SimpleResultOverlay extends ResultOverlay {

    @Override
    public void show(String popupTitle, boolean hasSparkle) {
        if (popupTitle.equals("congratulations")) {
            if (GameSaveStore.getChallengeGuide() == 0) {
                GameSaveStore.writeChallengeGuide(1);
                DailyChallengeScreen d = DailyChallengeScreen.current;
                Services.instance.setScreen(new DailyChallengeScreen(d.dateKey, d.stageIndex));
            } else {
                if (!TimeFlags.dateEnabled) {
                    if (GameConfig.level == 0) {
                        MenuScreen menuScreen = new MenuScreen(Services.instance);
                        Services.instance.setScreen(menuScreen);
                        Services.eventReporter.trackAchievement("daily");
                        menuScreen.menuStage.addActor(new DailyDialog(true));
                        Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
                    } else {
                        GameScreen gameScreen = new GameScreen(Services.instance);
                        Services.instance.setScreen(gameScreen);
                        gameScreen.stage.addActor(new DailyDialog(true));
                        Gdx.input.setInputProcessor(GameScreen.instance.secondaryInput);
                    }
                }
            }
        }
    }
}
