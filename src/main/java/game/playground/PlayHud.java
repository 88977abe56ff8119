package game.playground;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The last processor of a game screen's input: it sees what the screen's stage and handlers let
 * through, and takes none of it.
 */
public class PlayHud extends InputAdapter {
    public Stage stage;

    public PlayHud(Stage stage) {
        this.stage = stage;
    }
}
