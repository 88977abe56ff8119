/*
 * Builds and drives one 53 by 53 board tile as a scene2d group: a base image with an overlay
 * beneath it, four white edge bars and four corner pieces that form an outline, and four markers
 * and four glows held in a separate child group outside the tile. Index 0 to 3 means left, up,
 * right, down for edges and markers (the Side ordinals), and top-left, top-right, bottom-right,
 * bottom-left for corners. Callers set the sideOn and cornerOn flags first, then call updateEdges,
 * updateGlows and updateCorners to turn those flags into visibility. The shown side can be swapped
 * for a while and restored through pendingSide, with the pending and moving flags blocking
 * repeated requests.
 */
package app.board3;

import app.actor.TintedImage;
import app.activity.ActorScaler;
import anim.Animations;
import app.asset.Assets;
import app.asset.GameState;
import app.widget.Board;
import app.widget.Corner;
import app.log.Log2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class FlatBase extends Group {
    /**
     * Tile colour currently drawn; sideIndex picks the base drawable and colorIndex the marker and
     * glow drawables, and setSide resets both to this ordinal.
     */
    public GameState.TileColor side;
    public int sideIndex;
    public int colorIndex;
    public Image base;
    public TintedImage overlay;
    public Image[] edges = new Image[4];
    public Corner[] corners = new Corner[4];
    public Image[] markers = new Image[4];
    public Image[] glows = new Image[4];
    public Board edgeGroup;
    public Image highlight;
    /**
     * layoutChildren passes this value (0.2) as the alpha for glows and markers, so they sit
     * mostly transparent; fadeMarkers takes its own duration.
     */
    public  static float fadeTime = 0.2f;
    public enum FillState {
        empty,
        fillded,
        pre
    }
    public FillState fill = FillState.empty;

    /**
     * Set by requestSide and cleared by flushPending; while it is true, further requestSide calls
     * are ignored.
     */
    public boolean pending = false;

    /**
     * Set by startMove and cleared by showBase, so a second startMove during a move does not
     * overwrite pendingSide.
     */
    public boolean moving = false;

    /**
     * Static, so layoutPieces changes the inset for every FlatBase; layoutChildren and adjustEdges
     * read it at call time.
     */
    public static float inset = 0;

    /**
     * Per-side and per-corner requests, indexed like edges and corners; they take effect only on
     * the next updateEdges or updateCorners.
     */
    public boolean[] sideOn = new boolean[]{false,false,false,false};
    public boolean[] cornerOn = new boolean[]{false,false,false,false};

    /**
     * Children must exist before layout because layoutChildren reads corner widths; the outline,
     * markers and glows start hidden, and the base is hidden only for the first TileColor.
     */
    public FlatBase(GameState.TileColor side) {
        this.side = side;
        sideIndex = side.ordinal();
        colorIndex = side.ordinal();
        setSize(53,53);
        setOrigin(Align.center);

        createChildren();
        layoutChildren();

        hideEdges();
        hideGlows();
        hideCorners();

        updateVisibility();

    }

    /**
     * Same as the one-argument form, except that markers and glows use color's drawables while the
     * base uses side's.
     */
    public FlatBase(GameState.TileColor side, GameState.TileColor color) {
        this.side = side;
        sideIndex = side.ordinal();
        colorIndex = color.ordinal();
        setSize(53,53);
        setOrigin(Align.center);

        createChildren();
        layoutChildren();

        hideEdges();
        hideGlows();
        hideCorners();

        updateVisibility();

    }

    public void markEdges(Side side, boolean on) {
        sideOn[side.ordinal()] = on;
    }

    public void setCornerOn(int corner, boolean on) {
        cornerOn[corner] = on;
    }

    /**
     * Puts the tile's centre on (x, y), since 26.5 is half the 53-unit size; placeAt(100, 100)
     * puts the lower-left corner at (73.5, 73.5).
     */
    public void placeAt(float x, float y) {
        setPosition(x - 26.5f,y - 26.5f);
    }

    /**
     * Restores the default outline geometry, which updateEdges relies on to undo earlier
     * adjustEdges trims. Each corner is centred half its width plus inset in from both tile
     * borders; for a corner 6 wide with inset 0, corners[0] sits at (3, 50).
     */
    public void layoutChildren() {
        float cornerWidth = corners[0].getWidth();
        corners[0].setPosition(0 + cornerWidth/2 + inset,53 - cornerWidth/2 - inset, Align.center);
        corners[1].setPosition(53 - cornerWidth/2 - inset,53 - cornerWidth/2 - inset, Align.center);
        corners[2].setPosition(53 - cornerWidth/2 - inset,0 + cornerWidth/2 + inset, Align.center);
        corners[3].setPosition(0 + cornerWidth/2 + inset,0 + cornerWidth/2 + inset, Align.center);

        // Edge bars are 3 units thick and span the full 53-unit side, which replaces any thickness
        // set by layoutPieces.
        edges[0].setSize(3,53);
        edges[1].setSize(53,3);
        edges[2].setSize(3,53);
        edges[3].setSize(53,3);

        edges[0].setPosition(0 + cornerWidth/2 + inset,26.5f,Align.center);
        edges[1].setPosition(26.5f,53 - cornerWidth/2 - inset,Align.center);
        edges[2].setPosition(53 - cornerWidth/2 - inset,26.5f,Align.center);
        edges[3].setPosition(26.5f,0 + cornerWidth/2 + inset,Align.center);

        for (Image i : glows) {
            Animations.setAlpha(i,fadeTime);
            i.addAction(Actions.alpha(fadeTime));
        }

        for (Image i : markers) {
            Animations.setAlpha(i,fadeTime);
        }

        // Glows sit 17 units beyond the tile at its corners: 0 bottom-left, 1 top-left, 2
        // top-right, 3 bottom-right, which is the order updateGlows relies on.
        glows[0].setPosition(-17,-17, Align.center);
        glows[1].setPosition(-17,70, Align.center);
        glows[2].setPosition(70,70, Align.center);
        glows[3].setPosition(70,-17, Align.center);

        // Markers sit 17 units outside the middle of each side, in Side order: left, up, right,
        // down.
        markers[0].setPosition(-17,26.5f,Align.center);
        markers[1].setPosition(26.5f,70,Align.center);
        markers[2].setPosition(70,26.5f,Align.center);
        markers[3].setPosition(26.5f,-17,Align.center);

    }

    public void createChildren() {
        base = new Image(Assets.cubeDrawables[sideIndex]);
        ActorScaler.halveSize(base);
        base.setOrigin(Align.center);
        // Ordinals above 10 reuse their own drawable on a tinted overlay, and all others share
        // cubeDrawables[8]; the overlay is added first so the base draws over it.
        if (sideIndex > 10) {
            overlay = new TintedImage(Assets.cubeDrawables[sideIndex]);
            overlay.tinted = true;
        } else {
            overlay = new TintedImage(Assets.cubeDrawables[8]);
        }
        ActorScaler.halveSize(overlay);
        overlay.setOrigin(Align.center);
        addActor(overlay);
        addActor(base);

        // Each corner is given the pair of side indices it joins, so corners[0] joins left (0) and
        // up (1).
        corners[0] = new Corner(0,1);
        corners[1] = new Corner(1,2);
        corners[2] = new Corner(2,3);
        corners[3] = new Corner(0,3);

        edgeGroup = new Board();

        for (int i = 0; i < 4; i++) {
           edges[i] = new Image(Assets.whiteIcon);
           // colorIndex % 10 folds higher colours onto the ten light drawables, so ordinal 12 uses
           // drawable 2.
           markers[i] = new Image(Assets.lightAlongDrawables[colorIndex % 10]);
           glows[i] = new Image(Assets.lightDrawables[colorIndex % 10]);

           ActorScaler.halveSize(markers[i]);
           ActorScaler.halveSize(glows[i]);
           markers[i].setOrigin(Align.center);

           addActor(edges[i]);
           addActor(corners[i]);
           edgeGroup.addActor(markers[i]);
           edgeGroup.addActor(glows[i]);



        }
        // edgeGroup is added last, so markers and glows draw above the base, the edges and the
        // corners.
        addActor(edgeGroup);

        // Each glow and marker turns about its centre to face its corner or side; index 1
        // (top-left glow, up marker) keeps the art's unrotated direction.
        glows[0].setOrigin(Align.center);glows[0].rotateBy(90);
        glows[1].setOrigin(Align.center);glows[1].rotateBy(0);
        glows[2].setOrigin(Align.center);glows[2].rotateBy(-90);
        glows[3].setOrigin(Align.center);glows[3].rotateBy(180);

        markers[0].setOrigin(Align.center);markers[0].rotateBy(90);
        markers[1].setOrigin(Align.center);markers[1].rotateBy(0);
        markers[2].setOrigin(Align.center);markers[2].rotateBy(-90);
        markers[3].setOrigin(Align.center);markers[3].rotateBy(180);


    }

    /**
     * Always hides the overlay; the base is hidden only for the first TileColor constant, which
     * leaves that tile showing neither image.
     */
    public void updateVisibility() {
        overlay.setVisible(false);
        if (sideIndex == 0) base.setVisible(false);
        else base.setVisible(true);
    }

    /**
     * Setting the colour to white with alpha a also removes any tint the base had before.
     */
    public void setBaseAlpha(float a) {
        overlay.setVisible(false);

        base.setColor(1,1,1,a);
    }

    /**
     * Swaps drawables in place rather than recreating children, so outline layout and visibility
     * are untouched; the overlay keeps the drawable it was given at construction.
     */
    public void setSide(GameState.TileColor side) {
        this.side = side;
        this.sideIndex = side.ordinal();
        this.colorIndex = side.ordinal();
        base.setDrawable(Assets.cubeDrawables[sideIndex]);
        for (int i = 0; i < 4; i++) {
            markers[i].setDrawable(Assets.lightAlongDrawables[colorIndex % 10]);
            glows[i].setDrawable(Assets.lightDrawables[colorIndex % 10]);
        }
        updateVisibility();
    }

    /**
     * pendingSide must have been set by startMove, requestSide or setPendingSide; if it is null,
     * reading its ordinal throws.
     */
    public void restorePending() {
        setSide(pendingSide);
        sideIndex = side.ordinal();
        colorIndex = side.ordinal();
        base.setDrawable(Assets.cubeDrawables[sideIndex]);
        for (int i = 0; i < 4; i++) {
            markers[i].setDrawable(Assets.lightAlongDrawables[colorIndex % 10]);
            glows[i].setDrawable(Assets.lightDrawables[colorIndex % 10]);
        }
        updateVisibility();
    }

    /**
     * Only records the state; nothing is redrawn here.
     */
    public void setFill(FillState fill) {
        this.fill = fill;

    }

    public void hideEdges() {
        for (int i = 0; i < 4; i++) {
            edges[i].setVisible(false);
        }

    }

    public void hideCorners() {
        for (int i = 0; i < 4; i++) {
            corners[i].setVisible(false);
        }
    }

    /**
     * Hides the markers as well, because showSide is what makes a marker visible again.
     */
    public void hideGlows() {
        for (int i = 0; i < 4; i++) {
            glows[i].setVisible(false);
            markers[i].setVisible(false);
        }
    }

    /**
     * Fades glows and markers over dur seconds without changing their visible flag.
     */
    public void fadeMarkers(float dur) {
        for (int i = 0; i < 4; i++) {
            glows[i].addAction(Actions.fadeOut(dur));
            markers[i].addAction(Actions.fadeOut(dur));
        }
    }

    /**
     * A corner glow appears only when both markers next to it are visible; for example, the left
     * and up markers light glows[1] at the top-left. Glows are only turned on here, and hideGlows
     * (called from updateEdges) turns them off.
     */
    public void updateGlows() {
        if (markers[0].isVisible() && markers[1].isVisible()) {
            glows[1].setVisible(true);
        }
        if (markers[1].isVisible() && markers[2].isVisible()) {
            glows[2].setVisible(true);
        }
        if (markers[2].isVisible() && markers[3].isVisible()) {
            glows[3].setVisible(true);
        }
        if (markers[3].isVisible() && markers[0].isVisible()) {
            glows[0].setVisible(true);
        }

    }

    public void hideGlow(int index) {
        glows[index].setVisible(false);
    }

    public void showGlow(int index) {
        glows[index].setVisible(true);
    }

    public void hideMarker(int index ) { markers[index].setVisible(false);}

    public void showMarkers() {
        markers[0].setVisible(true);
        markers[1].setVisible(true);
        markers[2].setVisible(true);
        markers[3].setVisible(true);
    }

    /**
     * Shows the edge bar and marker for one side; glows are left to updateGlows.
     */
    public void showSide(Side side) {
        if (side == Side.left) {
            edges[0].setVisible(true);
            markers[0].setVisible(true);
        }
        if (side == Side.up) {
            edges[1].setVisible(true);
            markers[1].setVisible(true);
        }
        if (side == Side.right) {
            edges[2].setVisible(true);
            markers[2].setVisible(true);
        }
        if (side == Side.down) {
            edges[3].setVisible(true);
            markers[3].setVisible(true);
        }
    }

    /**
     * Order matters: only (left, up), (up, right), (right, down) and (left, down) set a corner, so
     * (up, left) does nothing. A corner flag is never cleared here.
     */
    public void markEdges(Side a, Side b) {
        if (a == Side.left && b == Side.up) setCornerOn(0,true);
        if (a == Side.up && b == Side.right) setCornerOn(1,true);
        if (a == Side.right && b == Side.down) setCornerOn(2,true);
        if (a == Side.left && b == Side.down) setCornerOn(3,true);

    }

    /**
     * Rebuilds the outline from sideOn. layoutChildren runs first so trims from earlier calls do
     * not pile up; each flagged side is then shown, and each pair of flagged neighbours has its
     * bars adjusted where they meet. Glows stay hidden until updateGlows is called.
     */
    public void updateEdges() {

        hideEdges();
        hideGlows();
        layoutChildren();
        for (int i = 0; i < 4; i++) {
            if (sideOn[i]) showSide(Side.values()[i]);
        }
        if (sideOn[0] && sideOn[1]) {
            adjustEdges(Side.values()[0],Side.values()[1]);
        }
        if (sideOn[1] && sideOn[2]) {
            adjustEdges(Side.values()[1],Side.values()[2]);
        }
        if (sideOn[2] && sideOn[3]) {
            adjustEdges(Side.values()[2],Side.values()[3]);
        }
        if (sideOn[0] && sideOn[3]) {
            adjustEdges(Side.values()[0],Side.values()[3]);
        }


    }

    /**
     * Visibility follows cornerOn exactly, so corners whose flag was cleared are hidden as well.
     */
    public void updateCorners() {
        for (int i = 0; i < 4; i++) {
            corners[i].setVisible(cornerOn[i]);
        }

    }

    /**
     * Saves the current side in pendingSide, shows the overlay and fades the base out over 0.15
     * seconds; showBase reverses this.
     */
    public void startMove() {
        if (!moving) {
            moving = true;
            pendingSide = side;
            overlay.setVisible(true);
            base.addAction(Actions.sequence(Actions.fadeOut(0.15f)));
        }

    }

    /**
     * Shrinks the base to zero scale over 0.2 seconds and leaves its alpha and visible flag as
     * they were.
     */
    public void fadeOut() {
        base.addAction(Actions.sequence(Actions.scaleTo(0f,0f,0.2f, Interpolation.sineIn)));
    }

    /**
     * Makes the base visible at full alpha, hides the overlay and clears moving, ending the state
     * that startMove began.
     */
    public void showBase() {
        moving = false;
        base.setVisible(true);
        Animations.setAlpha(base,1f);
        overlay.setVisible(false);
    }

    /**
     * Shortens the two bars that meet at a corner by rot = inset - 0.5. With inset 0, rot is -0.5,
     * so a 53-long bar grows to 53.5; with inset 2 it shrinks to 51.5. Where needed, a bar is also
     * shifted by rot so that its corner end is the one trimmed. Only the four ordered pairs that
     * updateEdges passes are matched.
     */
    public void adjustEdges( Side a, Side b ) {
        float rot = inset - 0.5f;

        if (a == Side.left && b == Side.up) {
            Log2.log("1_" + edges[0].getY());

            edges[0].setSize(edges[0].getWidth(), edges[0].getHeight() - rot);
            edges[0].setPosition(edges[0].getX(),edges[0].getY());
            Log2.log("1_" + edges[0].getY());
            edges[1].setSize(edges[1].getWidth() - rot,edges[1].getHeight());
            edges[1].setPosition(edges[1].getX() + rot,edges[1].getY());
        }
        if (a == Side.up && b == Side.right) {
            edges[1].setSize(edges[1].getWidth() - rot,edges[1].getHeight());
            edges[1].setPosition(edges[1].getX(),edges[1].getY());
            edges[2].setSize(edges[2].getWidth(),edges[2].getHeight() - rot);
            edges[2].setPosition(edges[2].getX(),edges[2].getY());
        }
        if (a == Side.right && b == Side.down) {
            edges[2].setSize(edges[2].getWidth(),edges[2].getHeight() - rot);
            edges[2].setPosition(edges[2].getX(),edges[2].getY() + rot);
            edges[3].setSize(edges[3].getWidth() - rot,edges[3].getHeight());
            edges[3].setPosition(edges[3].getX(),edges[3].getY());
        }
        if (a == Side.left && b == Side.down) {
            edges[0].setSize(edges[0].getWidth(), edges[0].getHeight() - rot);
            edges[0].setPosition(edges[0].getX(),edges[0].getY() + rot);
            edges[3].setSize(edges[3].getWidth() - rot,edges[3].getHeight());
            edges[3].setPosition(edges[3].getX() + rot,edges[3].getY());
        }

    }

    public void setPendingSide(GameState.TileColor pendingSide) {
        this.pendingSide = pendingSide;
    }

    public GameState.TileColor pendingSide;

    /**
     * Only the first call before flushPending takes effect, and it remembers the current side so
     * flushPending can restore it. When the current ordinal is above 10, the gem drawable is shown
     * instead and the requested side is ignored.
     */
    public void requestSide(GameState.TileColor side) {
        if (!pending) {
            pending = true;
            pendingSide = this.side;
            if (this.side.ordinal() > 10) {
                applyTextures();

                return;
            }

            setSide(side);

        }

    }

    /**
     * Shows the gem drawable for the current side; colorIndex does not change, so markers and
     * glows keep their colour.
     */
    public void applyTextures() {
        base.setDrawable(Assets.gemDrawables[sideIndex]);
        for (int i = 0; i < 4; i++) {
            markers[i].setDrawable(Assets.lightAlongDrawables[colorIndex % 10]);
            glows[i].setDrawable(Assets.lightDrawables[colorIndex % 10]);
        }
        updateVisibility();

    }

    /**
     * Ends a requestSide by restoring the remembered side; does nothing when no request is
     * pending.
     */
    public void flushPending() {
        if (pending) {
            pending = false;
            restorePending();
        }
    }

    /**
     * Detaches the tile from its parent and clears each child's actions and listeners before the
     * group drops its children.
     */
    @Override
    public void clear() {
        remove();
        if (base != null) base.clear();
        if (overlay != null) overlay.clear();
        if (highlight != null) highlight.clear();
        for (int i = 0; i < 4; i++) {
            if (edges[i] != null) edges[i].clear();
            if (corners[i] != null) corners[i].clear();
            if (markers[i] != null) markers[i].clear();
            if (glows[i] != null) glows[i].clear();
        }
        super.clear();
        Log2.log("flatBase_clear()");
    }

    // applies the alpha to the corner pieces and edge bars
    public void setOutlineAlpha(float alpha) {
        corners[0].setAlpha(alpha);
        corners[1].setAlpha(alpha);
        corners[2].setAlpha(alpha);
        corners[3].setAlpha(alpha);
        // Edges keep their current RGB and take only the new alpha.
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] != null) {
                Color color = edges[i].getColor();
                edges[i].setColor(color.r, color.g, color.b, alpha);
            }
        }
    }

    /**
     * Takes only the side from o and does not copy o's edge or corner flags. Every flag is cleared
     * and the outline refreshed, so edges, corners, markers and glows all end hidden.
     */
    public void copyFrom( FlatBase o) {
        setSide(o.side);
        for (int i = 0; i < 4; i++) {
            layoutChildren();
            cornerOn[i] = false;
            sideOn[i] = false;
            layoutChildren();
            updateEdges();
            updateGlows();
            updateCorners();

        }

    }

    /**
     * Sets the shared static inset and lays out the outline again with bars and corners of the
     * given thickness, measuring from the base width rather than 53. layoutChildren, which
     * updateEdges calls, later resets the bars to 3 units and repositions them by corner width.
     */
    public void layoutPieces( float ins, float thickness ) {
        inset = ins;
        float width = base.getWidth();

        corners[0].configure(0,1,thickness);
        corners[1].configure(1,2,thickness);
        corners[2].configure(2,3,thickness);
        corners[3].configure(0,3,thickness);

        edges[0].setSize(thickness,53);
        edges[1].setSize(53,thickness);
        edges[2].setSize(thickness,53);
        edges[3].setSize(53,thickness);

        corners[0].setPosition(0 + thickness/2.0f + inset,width - thickness/2.0f - inset,Align.center);
        corners[1].setPosition(width - thickness/2.0f - inset,width -thickness/2.0f - inset,Align.center);
        corners[2].setPosition(width -thickness/2.0f - inset,thickness/2.0f + inset,Align.center);
        corners[3].setPosition(0f + thickness/2.0f + inset,thickness/2.0f + inset,Align.center);

        edges[0].setPosition(0 + thickness/2.0f + inset, width / 2f,Align.center);
        edges[1].setPosition(width / 2f,width - thickness/2.0f - inset,Align.center);
        edges[2].setPosition(width - thickness/2.0f - inset, width / 2f,Align.center);
        edges[3].setPosition(width / 2f,0+ thickness/2.0f + inset,Align.center);

    }




    /**
     * Ordinals 0 to 3 are the array indices used for edges, markers and sideOn.
     */
    public enum Side {
        left,
        up,
        right,
        down
    }
}
