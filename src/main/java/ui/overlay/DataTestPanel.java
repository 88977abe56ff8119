/*
 * Shows a debug overlay with three labels: GameState.dayIndex tagged as abTest, the number of
 * board cells in state 1, and an edge count that BitBoard derives from the same grid. The first
 * getInstance call creates the panel and adds it to GameStage, and every value is read once, in
 * init, so the labels do not refresh. close drops the static instance and clears the children, so
 * the next getInstance call builds a new panel with fresh counts.
 */
package ui.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.asset.Assets;
import app.asset.GameState;
import app.board3.BoardView;
import app.screen.GameStage;
import app.solver.BitBoard;

public class DataTestPanel extends Group {
    public static DataTestPanel instance;
    public static boolean shown = false;

    public Image background;
    public Group infoGroup;

    /**
     * The panel is added to GameStage only when it is created here, and BoardView.instance must
     * already exist because init reads its grid.
     */
    public static DataTestPanel getInstance() {
        if (instance == null) {
            instance = new DataTestPanel();
            GameStage.instance.addActor(instance);
        }
        return instance;
    }

    // Counts the board cells whose state is 1
    public final int countBlocks() {
        int[][] gs = BoardView.instance.blockStates;
        int count = 0;
        for (int h = 0; h < gs.length; h++) {
            // Every row uses the width of row 0, so the grid is assumed to be rectangular. An
            // empty outer array returns 0 without reading gs[0], and a 2x3 grid holding three 1s
            // returns 3.
            for (int w = 0; w < gs[0].length; w++) {
                if (gs[h][w]== 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public DataTestPanel() {
        init();
    }

    public void init() {
        System.out.println("dataTestMode_init");
        // The font and the shared label style are built together on first use, so when the font
        // already exists GameState.labelStyle is expected to be set as well.
        if (Assets.wordFont == null) {
            Assets.wordFont = new BitmapFont(Gdx.files.internal("font/tip_flat.fnt"), false);
            Assets.wordFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            GameState.labelStyle = new Label.LabelStyle(Assets.wordFont, new Color(1, 1, 1, 1));
        }
        infoGroup = new Group();
        // The labels sit at y 0, 30 and 60 inside a group raised to y 100, which stacks them
        // upward in the order abTest, blockNum, edgeNum.
        infoGroup.setY(100);
        Label label1 = new Label("abTest:" + GameState.dayIndex, GameState.labelStyle);
        label1.setPosition(0, 0);
        label1.setFontScale(0.3f);
        infoGroup.addActor(label1);

        Label label2 = new Label("blockNum:" + countBlocks(), GameState.labelStyle);
        label2.setPosition(0, 30);
        label2.setFontScale(0.3f);
        infoGroup.addActor(label2);

        Label label3 = new Label("edgeNum:" + BitBoard.countEdges(BitBoard.collectEdges(BoardView.instance.blockStates)), GameState.labelStyle);
        label3.setPosition(0, 60);
        label3.setFontScale(0.3f);
        infoGroup.addActor(label3);
        buildExtra();
        // The background is added before infoGroup, and scene2d draws children in the order they
        // were added, so the labels are drawn on top of it.
        addActor(background = new Image(Assets.mengbanRegion));
        addActor(infoGroup);
    }

    public final void buildExtra() {

    }

    public void open(float duration) {
        shown = true;
        setVisible(true);
        System.out.println("dataTestMode_open");
    }

    /**
     * Clearing the children and nulling instance means this object is not reused, and the next
     * getInstance call builds and adds a new panel.
     */
    public void close(float duration) {
        shown = false;
        setVisible(false);
        System.out.println("dataTestMode_close");
        instance = null;
        this.clear();
    }
}
