/*
 * Builds and drives the Spine effects drawn over the board: cell clear bursts, row and column
 * marks, glowing frames and arrows, start, win and perfect banners, and a resume countdown. The
 * constructor places every effect from BoardView tile positions and hides it, so the board must
 * exist first; later calls only toggle visibility and start animations. Nearly every method
 * returns at once when GameState.isSmallModel, because in that mode the constructor stops before
 * creating the effects. Completion listeners hide one-shot effects and clear the busy and loading
 * flags, and playResumeLoading swaps the input processor out and back around its countdown.
 */
package game.playground;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.GameState;
import app.asset.PieceTable;
import app.asset.SoundManager;
import app.board3.BoardView;
import app.board3.ParticleGroup;
import display.ScreenSize;
import anim.Animations;
import app.log.Log2;
import app.service.Services;
import app.screen.BlockDragHandler;
import app.screen.GameStage;
import app.screen.MenuScreen;
import ui.overlay.OverlayUtil;

public class PlayGround extends Group{
    /**
     * Set by the constructor, so it refers to the most recently built PlayGround.
     */
    public  static PlayGround instance;
    public ArrowActor[] sideArrows;
    public Group rootLayer;
    public AdState startEffect;
    public SpineActor mainEffect;
    public SpineActor winEffect;
    public SpineActor perfectEffect;
    public SpineActor countdown;
    /**
     * Indexed [i][j] like BoardView.tileImages; filled only when not in small model.
     */
    public SpineActor[][] cellEffects;
    /**
     * Screen height above the 800 design height, e.g. height 960 gives 160.
     */
    public float extraHeight = 0;
    public float offsetY = 0;
    /**
     * True from playClearEffect until the incredible animation completes.
     */
    public boolean busy = false;
    /**
     * Step counts per cell for playCells: each cell waits 2*(1/60)*value+0.025 s, so value 7
     * starts after about 0.258 s; every row is equal, so the wave moves along the second index. A
     * value of -1 skips that cell.
     */
    public float[][] delayGrid = {
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 2, 3, 4, 5, 6, 7}
    };

    /**
     * Opacity per cell in playCells: indexes 3 and 4 of the first dimension are 0.7, fading
     * outward to 0.05 in the corners.
     */
    public float[][] alphaGrid = {
            {0.05f, 0.05f, 0.1f, 0.2f, 0.2f, 0.2f, 0.05f, 0.05f},
            {0.2f, 0.2f, 0.3f, 0.3f, 0.3f, 0.3f, 0.2f, 0.2f},
            {0.2f, 0.3f, 0.5f, 0.5f, 0.5f, 0.5f, 0.3f, 0.2f},
            {0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f},
            {0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f},
            {0.2f, 0.3f, 0.5f, 0.5f, 0.5f, 0.5f, 0.3f, 0.2f},
            {0.2f, 0.2f, 0.3f, 0.3f, 0.3f, 0.3f, 0.2f, 0.2f},
            {0.05f, 0.05f, 0.1f, 0.1f, 0.1f, 0.1f, 0.05f, 0.05f}
    };
    /**
     * True while the resume countdown runs; cleared on its first completion.
     */
    public static boolean loading;
    /**
     * Static dim layer shared by all instances; playResumeLoading replaces it on every call.
     */
    public static Image background;
    public Group boardLayer;
    /**
     * Skin names chosen by the rand argument of showSideFrame and showTopFrame, so rand must be 0
     * to 7.
     */
    public String[] colorNames =new String[]{"deepblue","yellow","purple","orange","red","green","blue","caise"};
    public SpineActor incredibleEffect;
    public SpineActor[] topFrames;
    public SpineActor[] sideFrames;
    public ArrowActor[] topArrows;
    /**
     * The second index picks the variant: 0 uses xiaochuSpine, 1 uses caiXiaochuSpine.
     */
    public SpineActor[][] topMarks;
    public SpineActor[][] sideMarks;
    /**
     * Created on the first playResumeLoading and replaced on later calls.
     */
    public ParticleGroup particles;

    public PlayGround() {
        instance = this;
        extraHeight = ScreenSize.height-800;
        float margin = extraHeight/2;
        //对局外动画的不能偏移太多，offset
        if(margin>=20){
            offsetY = extraHeight/4-20;
        }else{
            offsetY  = extraHeight/4+margin;
        }

        //棋盘之上的元素
        boardLayer = new Group();
        rootLayer = new Group();
        rootLayer.setY(0);
        // Raises board effects by a quarter of the extra height; showHeader and perfect add the
        // same term to their Y.
        boardLayer.setY(extraHeight/4);

        this.addActor(boardLayer);
        // rootLayer lives in the board root, so arrows and marks below use raw tile coordinates.
        BoardView.instance.getRoot().addActor(rootLayer );

        // In small model all effect fields stay null, which is why other methods check this flag
        // first.
        if(GameState.isSmallModel){
            return;
        }
        startEffect = new AdState(Assets.jiemianSpine);
        mainEffect = new SpineActor(Assets.gameoverJobSpine);
        winEffect = new SpineActor(Assets.guangSpine);
        perfectEffect = new SpineActor(Assets.perfectSpine);
        countdown = new CountdownEffect(Assets.adSpine);

        rootLayer.addActor(startEffect);

        boardLayer.addActor(mainEffect);

        boardLayer.addActor(winEffect);
        boardLayer.addActor(perfectEffect);
        boardLayer.addActor(countdown);

        startEffect.setVisible(false);
        mainEffect.setVisible(false);
        winEffect.setVisible(false);
        perfectEffect.setVisible(false);
        countdown.setVisible(false);

        cellEffects = new SpineActor[GameState.gridSize][];

        incredibleEffect = new SpineActor(Assets.qingpingSpine);
        // Tile [3][4] anchors the effect; the Y is moved into boardLayer space by subtracting its
        // Y and adding the board root's Y.
        float x = BoardView.instance.tileImages[3][4].getX();
        float y = BoardView.instance.tileImages[3][4].getY();
        boardLayer.addActor(incredibleEffect);
        incredibleEffect.setPosition(x,y-boardLayer.getY()+BoardView.instance.getRoot().getY());
        incredibleEffect.setVisible(false);

        for(int i=0;i<GameState.gridSize;i++){
            cellEffects[i] = new SpineActor[GameState.gridSize];
            for(int j=0;j<GameState.gridSize;j++){
                cellEffects[i][j] = new SpineActor(Assets.clearFkSpine);
                cellEffects[i][j].reset();
                // 获取目标 Actor 的位置
                Vector2 pos = new Vector2(BoardView.instance.tileImages[i][j].getX(), BoardView.instance.tileImages[i][j].getY());

                // Each burst is offset 26.5 on both axes from its tile's corner and drawn in
                // GameStage's overlay group, not in this group.
                cellEffects[i][j].setPosition(pos.x+27.5f-1f,(pos.y+27.5f-1f));
                GameStage.instance.overlayGroup.addActor(cellEffects[i][j]);
                cellEffects[i][j].setVisible(false);
            }
        }
        // Fixed at 8 while the loops below run to GameState.gridSize, so gridSize must be at most
        // 8.
        topMarks = new SpineActor[8][2];
        sideMarks = new SpineActor[8][2];

        topFrames = new SpineActor[8];
        sideFrames = new SpineActor[8];

        topArrows = new ArrowActor[8];
        sideArrows = new ArrowActor[8];


        for(int i=0;i<GameState.gridSize;i++){
            topArrows[i] = new ArrowActor();

            rootLayer.addActor(topArrows[i]);
            topArrows[i].setPosition(BoardView.instance.tileImages[i][0].getX(),BoardView.instance.tileImages[i][0].getY());

            // The first top arrow is activated and the last deactivated; the side arrows below do
            // the reverse, index 7 active and 0 inactive.
            if(i==0){
                topArrows[i].activate();
            }

            if(i==7){
                topArrows[i].deactivate();
            }
            topArrows[i].setVisible(false);

            topMarks[i][0] = new SpineActor(Assets.xiaochuSpine);
            topMarks[i][1] = new SpineActor(Assets.caiXiaochuSpine);
            topFrames[i] = new SpineActor(Assets.xiaochuGlowSpine);
            // Both branches compute the same position; odd indexes are only rotated 180 degrees,
            // so neighbouring marks face opposite ways.
            if(i%2==0){
                float x0 = BoardView.instance.tileImages[i][3].getX()+GameState.cellWidth;
                float y0 = BoardView.instance.tileImages[i][3].getY()+27.5f;
                topMarks[i][0].setPosition(x0,y0);
                topMarks[i][1].setPosition(x0,y0);

                topFrames[i].setPosition(x0,y0);

            }else{
                float x0 = BoardView.instance.tileImages[i][3].getX()+GameState.cellWidth;
                float y0 = BoardView.instance.tileImages[i][3].getY()+27.5f;
                topMarks[i][0].setPosition(x0,y0);
                topMarks[i][0].setRotation(180);
                topMarks[i][1].setPosition(x0,y0);
                topMarks[i][1].setRotation(180);

                topFrames[i].setPosition(x0,y0);
                topFrames[i].setRotation(180);

            }
            rootLayer.addActor(topMarks[i][0]);
            topMarks[i][0].setVisible(false);
            rootLayer.addActor(topMarks[i][1]);
            topMarks[i][1].setVisible(false);

            rootLayer.addActor(topFrames[i]);
            topFrames[i].setVisible(false);

        }

        for(int i=0;i<GameState.gridSize;i++){

            sideArrows[i] = new ArrowActor();
            rootLayer.addActor(sideArrows[i]);
            // Side arrows sit 1 left of column-0 tiles, one cell up, rotated 270 degrees.
            sideArrows[i].setPosition(BoardView.instance.tileImages[0][i].getX()-1,BoardView.instance.tileImages[0][i].getY()+GameState.cellWidth);
            sideArrows[i].setRotation(270);
            if(i==7){
                sideArrows[i].activate();
            }

            if(i==0){
                sideArrows[i].deactivate();
            }

            sideArrows[i].setVisible(false);
            sideMarks[i][0] = new SpineActor(Assets.xiaochuSpine);
            sideMarks[i][1] = new SpineActor(Assets.caiXiaochuSpine);
            sideFrames[i] = new SpineActor(Assets.xiaochuGlowSpine);
            // Even side marks and frames face 90 degrees and odd ones 270, mirroring the top row's
            // alternation.
            if(i%2==0){
                float x0 = BoardView.instance.tileImages[3][i].getX()+27.5f;
                float y0 = BoardView.instance.tileImages[3][i].getY();

                sideMarks[i][0].setPosition(x0,y0);
                sideMarks[i][0].setRotation(90);
                sideMarks[i][1].setPosition(x0,y0);
                sideMarks[i][1].setRotation(90);

                sideFrames[i].setPosition(x0,y0);
                sideFrames[i].setRotation(90);
            }else{
                float x0 = BoardView.instance.tileImages[3][i].getX()+27.5f;
                float y0 = BoardView.instance.tileImages[3][i].getY();

                sideMarks[i][0].setPosition(x0,y0);
                sideMarks[i][0].setRotation(270);
                sideMarks[i][1].setPosition(x0,y0);
                sideMarks[i][1].setRotation(270);

                sideFrames[i].setPosition(x0,y0);
                sideFrames[i].setRotation(270);
            }
            rootLayer.addActor(sideMarks[i][0]);
            sideMarks[i][0].setVisible(false);

            rootLayer.addActor(sideMarks[i][1]);
            sideMarks[i][1].setVisible(false);

            rootLayer.addActor(sideFrames[i]);
            sideFrames[i].setVisible(false);

        }
    }
    /**
     * Sets busy here; the incredible effect's completion listener clears it.
     */
    public void playClearEffect(){
        if(GameState.isSmallModel){
            return;
        }
        Log2.log("clearPlayGround");
        busy=true;
        playIncredible();
    }

    public void playCells(){

        if(GameState.isSmallModel){
            return;
        }
        Log2.log("clearPlayGround");
        // One frame at 60 fps; the delay below is two frames per step plus 0.025 s.
        float dt = 1/60f;

        for(int i=0;i< GameState.gridSize;i++){
            for(int j=0;j< GameState.gridSize;j++){
                final int cellRow = i;
                final int cellCol = j;
                float _delay = delayGrid[i][j];
                if(_delay==-1){
                    continue;
                }
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // alphaGrid is read when the runnable fires, not when it is scheduled.
                        showCell(cellRow,cellCol, alphaGrid[cellRow][cellCol]);
                    }
                };

                // The actions belong to this group, so they only run while it is acted on by the
                // stage.
                addAction( Actions.sequence(Actions.delay(2*dt*_delay+0.025f),Actions.run(r)));
            }
        }
    }
    public final void playIncredible(){
        if(GameState.isSmallModel){
            return;
        }
        // On completion the listener below hides the effect and clears busy.
        SoundManager.instance.playSound("audioB/incredible.ogg", GameState.uiScale);
        incredibleEffect.setSkin("default");
        incredibleEffect.setAnimation(0,"animation",false);
        incredibleEffect.setVisible(true);
        incredibleEffect.addAnimationListener(new AnimationStateAdapter(){
            @Override
            public void complete(TrackEntry trackEntry) {
                super.complete(trackEntry);
                incredibleEffect.setVisible(false);
                busy = false;
            }
        });
    }
    public void hideMainEffect() {
        if(GameState.isSmallModel){
            return;
        }
        mainEffect.setVisible(false);
    }



    /**
     * Listens on the actor's animationState directly, so any completion on any track hides it.
     */
    public void hideAfterAnimation(final SpineActor actor){
        actor.animationState.addListener(new AnimationStateAdapter(){
            @Override
            public void complete(TrackEntry trackEntry) {
                actor.setVisible(false);
            }
        });
    }

    /**
     * index picks the side row, arrow and mark; i picks the mark variant, 0 or 1.
     */
    public void showSideHint(final int index, final int i){
        if(GameState.isSmallModel){
            return;
        }
        sideArrows[index].flash();
        sideMarks[index][i].setVisible(true);
        sideMarks[index][i].setSkin("default");
        sideMarks[index][i].setAnimation(0,"animation",false);
        sideMarks[index][i].addAnimationListener(new AnimationStateAdapter(){
            @Override
            public void complete(TrackEntry trackEntry) {
                super.complete(trackEntry);
                sideMarks[index][i].setVisible(false);
            }
        });
    }
    public void showCell(final int i, final int j, float alpha){

        if(GameState.isSmallModel){
            return;
        }
        // Reset first so the queued animation starts from a clean state rather than after a
        // previous run.
        cellEffects[i][j].reset();
        cellEffects[i][j].setVisible(true);
        // Alpha is set both on the actor and on the skeleton colour, so the fade shows in both.
        Animations.setAlpha(cellEffects[i][j],alpha);
        Color color = cellEffects[i][j].skeletonState.getColor();
        color.a = alpha;
        cellEffects[i][j].skeletonState.setColor(color);
        cellEffects[i][j].animationState.addAnimation(0,"animation",false,0);
        final SpineActor effect = cellEffects[i][j];
        cellEffects[i][j].animationState.addListener(new AnimationStateAdapter(){
            @Override
            public void complete(TrackEntry trackEntry) {
                effect.setVisible(false);
            }
        });
    }
    /**
     * Shown at x 240 and the board's raised Y plus 400; nothing here hides it, hideMainEffect
     * does.
     */
    public void showHeader() {

        if(GameState.isSmallModel){
            return;
        }

        mainEffect.setPosition(240,extraHeight/4+400);
        mainEffect.reset();
        mainEffect.setVisible(true);
        mainEffect.animationState.addAnimation(0,"animation2",false,0);
    }

    /**
     * index picks the top row, arrow and mark; i picks the variant, 0 or 1.
     */
    public void showTopMark(final int index, final int i){

        if(GameState.isSmallModel){
            return;
        }
        topMarks[index][i].setVisible(true);
        // Rotation is set again for odd rows so the mark faces the same way as at construction.
        if(index%2==1){
            topMarks[index][i].setRotation(180);
        }
        topArrows[index].flash();
        topMarks[index][i].setSkin("default");

        topMarks[index][i].setAnimation(0,"animation",false);
        topMarks[index][i].addAnimationListener(new AnimationStateAdapter(){
            @Override
            public void complete(TrackEntry trackEntry) {
                super.complete(trackEntry);
                topMarks[index][i].setVisible(false);
            }
        });
    }

    /**
     * Clears all ad state, plays the start effect and blocks block dragging until it first
     * completes.
     */
    public void playMain() {
        System.out.println("playMain：");
        if(GameState.isSmallModel){
            return;
        }
        AdState.setShowing(false);
        AdState.setLoading(false);


        AdState.adRequested = false;
        AdState.adCompleted = false;

        startEffect.setPosition(240,400);
        startEffect.reset();
        startEffect.setVisible(true);
        startEffect.animationState.addAnimation(0,"animation",false,0);
        BlockDragHandler.setInputEnabled(false);
        // Old listeners are dropped so an earlier playMain's handler cannot fire again.
        startEffect.clearListeners();

        final AdState effect = startEffect;

        effect.animationState.addListener(new AnimationStateAdapter(){
            public Runnable resetRunnable = new Runnable() {
                @Override
                public void run() {
                    AdState.setWaiting(false);
                    AdState.setDone(true);
                }
            };
            // Counts completions so the body runs once, even if the state completes again.
            public int step = 0;

            @Override
            public void complete(TrackEntry entry) {
                // react only to the first completion
                if(step==0){
                    startEffect.setVisible(false);
                    BlockDragHandler.setInputEnabled(true);
                    // A pending reset is consumed and cancels the data offer; otherwise a data
                    // offer is marked pending.
                    if(GameStage.resetPending){
                        GameStage.resetPending = false;
                        GameStage.pendingDataOffer = false;
                    }else{
                        GameStage.pendingDataOffer = true;
                    }

                    System.out.println("MyStartEffect.adsShouldPlayButNot: "+AdState.adsShouldPlayButNot);
                    // If an interstitial was due, mark waiting, show it and after 1 s mark done;
                    // the delayed action runs on startEffect, so that actor must stay on stage.
                    if(AdState.adsShouldPlayButNot){

                        System.out.println("adsDelay");
                        AdState.setLoading(false);
                        AdState.setShowing(false);
                        AdState.setWaiting(true);

                        Services.adManager.showInterstitial();
                        startEffect.addAction( Actions.delay(1f,Actions.run(resetRunnable)));

                    }else{

                        AdState.setLoading(false);
                        AdState.setShowing(false);
                        AdState.setDone(true);
                    }
                    step++;
                }
            }

        });
    }
    public void playWinEffect() {
        if(GameState.isSmallModel){
            return;
        }
        // Brought to front and placed at the top offset plus 730; hideAfterAnimation hides it once
        // it completes.
        winEffect.toFront();
        winEffect.setPosition(240,ScreenSize.topOffset+700+30);
        winEffect.reset();
        winEffect.setVisible(true);
        winEffect.animationState.addAnimation(0,"animation",false,0);

        hideAfterAnimation(winEffect);
    }
    public void perfect() {

        if(GameState.isSmallModel){
            return;
        }

        // Raises the whole PlayGround above sibling actors first; the perfect banner is not hidden
        // here after it plays.
        instance.toFront();
        SoundManager.instance.playCongratulation();
        perfectEffect.toFront();
        perfectEffect.setPosition(240,extraHeight/4+480);
        perfectEffect.setVisible(true);
        perfectEffect.setSkin("default");
        perfectEffect.setAnimation(0, "perfect", false);
    }



    /**
     * Shows a dim layer, particles and a countdown, redirecting input to MenuScreen's secondary
     * input until the countdown first completes.
     */
    public void playResumeLoading() {
        // Small model never built countdown in the constructor, so a new one is made here on each
        // call.
        if(GameState.isSmallModel){

            countdown = new CountdownEffect(Assets.adSpine);
            rootLayer.addActor(countdown);
            countdown.setVisible(false);

        }

        System.out.println("playResumeLoaing: ");
        CountdownEffect.running = false;
        loading = true;
        Gdx.input.setInputProcessor(MenuScreen.instance.secondaryInput);
        // Removes listeners from earlier calls so only the one added below reacts.
        countdown.animationState.clearListeners();
        if(background==null){
            background  = new Image(Assets.mengbanRegion);
            background.setSize(ScreenSize.width,ScreenSize.height+ ScreenSize.extraHeight);
            background.setPosition(-ScreenSize.offsetX,-ScreenSize.offsetY );
            GameStage.instance.addOverlayActor(background);

        }else{
            // The old dim layer is cleared and removed before a fresh one is added, leaving one at
            // a time.
            background.clear();
            background.remove();

            background  = new Image(Assets.mengbanRegion);
            background.setSize(ScreenSize.width,ScreenSize.height+ ScreenSize.extraHeight);
            background.setPosition(-ScreenSize.offsetX,-ScreenSize.offsetY );
            GameStage.instance.addOverlayActor(background);
        }

        if(particles==null){
            // Each call picks a new random particle style.
            int style = ParticleGroup.randomStyle();
            particles = new ParticleGroup(style);
            GameStage.instance.addOverlayActor(particles);
            particles.toFront();
        }else{
            particles.clear();
            particles.remove();

            int style = ParticleGroup.randomStyle();
            particles = new ParticleGroup(style);
            GameStage.instance.addOverlayActor(particles);
            particles.toFront();
        }
        GameStage.instance.addOverlayActor(countdown);
        countdown.toFront();
        // Centres vertically: height 960 gives (160)/2+400 = 480.
        countdown.setPosition(240,(ScreenSize.height-800)/2+400);
        countdown.reset();
        countdown.setVisible(true);
        countdown.animationState.addAnimation(0,"2",false,0);

        countdown.animationState.addListener(new AnimationStateAdapter(){
            // Counts completions; only the first one tears down the overlay.
            public int count = 0;
            @Override
            public void complete(TrackEntry trackEntry) {
                System.out.println("count: "+count);
                // react only to the first completion
                if(count==0){
                    // Restores the primary input before any intro animations start.
                    Gdx.input.setInputProcessor(MenuScreen.instance.primaryInput);
                    countdown.setVisible(false);
                    loading = false;
                    particles.setVisible(false);
                    particles.clear();
                    particles.remove();
                    background.clear();
                    background.remove();

                    if(GameState.isFirstRun){
                        // The intro, restart sound and cell wave run only on first run and only if
                        // the dialog, toast and rate layers are all hidden.
                        if(OverlayUtil.dialogLayer.hidden && OverlayUtil.toastLayer.hidden && OverlayUtil.rateDialog.hidden){
                            GameStage.instance.playGameStartAnim();
                            SoundManager.getInstance().playRestart();
                            playCells();
                        }
                    }
                }
                count++;
            }
        });
    }
    /**
     * Plays a one-off Spine effect over a slot, chosen by the block's shape and removed after its
     * first loop.
     */
    public void showNumber(final int slotIndex, int paramBlockId){
        if(GameState.isSmallModel){
            return;
        }
        // shapeIds value minus one indexes showSpines, so shape ids must start at 1.
        int speedType = PieceTable.shapeIds[paramBlockId]-1;
        final SpineActor effect = new SpineActor(Assets.showSpines[speedType]);
        instance.boardLayer.addActor(effect);
        effect.reset();
        Vector2 pos = GameStage.instance.slotPositions[slotIndex];
        effect.setPosition(pos.x,pos.y+offsetY);
        effect.animationState.setTimeScale(1.3f);
        // Animation names are the block id plus one, e.g. block 4 plays "5"; looping is on, so
        // completion fires at the end of the first loop.
        effect.animationState.setAnimation(0, (paramBlockId+1)+"",true);
        effect.animationState.addListener(new AnimationStateAdapter(){
            @Override
            public void complete(TrackEntry trackEntry) {
                // Clearing and removing on completion detaches the actor, so every call creates a
                // new actor that does not stay on the stage.
                effect.clear();
                effect.remove();
            }
        });
    }

    /**
     * Hides only the glowing frames; marks and arrows are left as they are.
     */
    public void hideMarks() {
        if(GameState.isSmallModel){
            return;
        }
        for(int i=0;i<8;i++){
            if(topFrames[i]!=null){
                topFrames[i].setVisible(false);
            }

            if(sideFrames[i]!=null){
                sideFrames[i].setVisible(false);
            }
        }
    }

    public void resetEffects() {
        if(GameState.isSmallModel ){
            return;
        }
        startEffect.reset();
        mainEffect.reset();
    }

    /**
     * With show, a hidden frame is reset and starts looping in the chosen skin; a visible frame
     * only swaps skin if it differs, so its animation keeps running.
     */
    public void showSideFrame(int i,int rand,boolean show) {

        if(GameState.isSmallModel){
            return;
        }
        if (show) {

            if(!sideFrames[i].isVisible()){
                sideFrames[i].reset();
                sideFrames[i].setVisible(true);
                sideFrames[i].setSkin(colorNames[rand]);
                sideFrames[i].setAnimation(0, "animation", true);
            }else if(!sideFrames[i].getSkeletonState().getSkin().getName().equals(colorNames[rand])){
                sideFrames[i].setSkin(colorNames[rand]);
            }

        }else{
            sideFrames[i].setVisible(false);
        }
    }


    /**
     * Same rules as showSideFrame, applied to the top frame at index i.
     */
    public  void showTopFrame(int i,int rand,boolean show) {


        if(GameState.isSmallModel){
            return;
        }
        if (show) {
            if(!topFrames[i].isVisible()){
                topFrames[i].reset();
                topFrames[i].setVisible(true);
                topFrames[i].setSkin(colorNames[rand]);
                topFrames[i].setAnimation(0, "animation", true);
            }else if(!topFrames[i].getSkeletonState().getSkin().getName().equals(colorNames[rand])){
                topFrames[i].setSkin(colorNames[rand]);
            }
        }else{//清理
            topFrames[i].setVisible(false);
        }
    }


}
