package display;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Screen layout in stage units. The game is designed for 480x800; every stage uses an
 * ExtendViewport of at least that size over the whole screen, so a taller screen gets a height
 * above 800 (width 480) and a wider one a width above 480 (height 800). Read once, from the
 * screen size at first use.
 */
public class ScreenSize {
    private static final float DESIGN_WIDTH = 480f;
    private static final float DESIGN_HEIGHT = 800f;

    /** World size of the viewport. */
    public static float width;
    public static float height;
    /**
     * Screen height past height that full-screen images add, and the y of the layout origin above
     * the screen bottom. Both 0: the viewport covers the whole screen from (0, 0).
     */
    public static float extraHeight;
    public static float offsetY;
    /** x by which a stage shifts its root to centre the 480 design; set by GameStage in layout mode 2. */
    public static float offsetX;
    /** 1 when the screen is taller than 480x800 (width 480), 2 when it is wider (centre the 480 design). */
    public static int layoutMode;
    /** 1: portrait, the only orientation the game runs in. */
    public static int orientation = 1;
    /** Half the height above 800: the y of a centred 800-high design. */
    public static float topOffset;
    /** height over 800. */
    public static float ratio;
    /** width over height. */
    public static float scaleRatio;
    /** 1 selects ScoreHud's compressed score layout; nothing sets it. */
    public static int mode;

    static {
        Viewport viewport = createViewport();
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        width = viewport.getWorldWidth();
        height = viewport.getWorldHeight();
        layoutMode = width > DESIGN_WIDTH ? 2 : 1;
        topOffset = (height - DESIGN_HEIGHT) / 2f;
        ratio = height / DESIGN_HEIGHT;
        scaleRatio = width / height;
    }

    /**
     * A new viewport for one stage.
     */
    public static Viewport createViewport() {
        return new ExtendViewport(DESIGN_WIDTH, DESIGN_HEIGHT);
    }

    /**
     * Centres a 480x800 design group on the screen.
     */
    public static void adapt(Group group) {
        group.setPosition((width - DESIGN_WIDTH) / 2f, (height - DESIGN_HEIGHT) / 2f);
    }

    /**
     * Puts a 480-wide design group at the screen bottom, centred across.
     */
    public static void fitBottom(Group group) {
        group.setPosition((width - DESIGN_WIDTH) / 2f, 0f);
    }

    /**
     * Raises an actor of a group placed by fitBottom by the height above 800, so it stays at the
     * screen top.
     */
    public static void fitTop(Actor actor) {
        actor.setY(actor.getY() + height - DESIGN_HEIGHT);
    }

    /**
     * Raises an actor of a group placed by adapt by half the height above 800, so it stays at the
     * screen top.
     */
    public static void alignTop(Actor actor) {
        actor.setY(actor.getY() + (height - DESIGN_HEIGHT) / 2f);
    }

    /**
     * Lowers an actor of a group placed by adapt by half the height above 800, so it stays at the
     * screen bottom.
     */
    public static void alignBottom(Actor actor) {
        actor.setY(actor.getY() - (height - DESIGN_HEIGHT) / 2f);
    }
}
