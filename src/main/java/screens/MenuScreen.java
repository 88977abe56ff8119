/*
 * Drives the level map of a challenge activity. show() installs stage-wide key and touch handlers,
 * then buildScene() adds the background, loads the map root, binds the top bar and calls
 * buildCenter(). buildCenter() picks an end, level or download centre panel; when the activity's
 * levels are loaded, buildMap() fills a scroll pane with level nodes, unlock images and stacked
 * panel segments. If pendingIndex is below currLevel, animateProgress() grows the panels from the
 * old level's layout to the new one through applyLayout and animateLayout. Progress state
 * (currLevel, pendingIndex, currAcId) is static in ActivityEventManager, and the static pressing
 * flag is shared by every button listener here.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;

import app.activity.ActivityEventManager;
import app.activity.GameSaveManager;
import app.actor.ParticleActor;
import app.actor.SpineActor;
import app.asset.Assets;
import app.asset.GameState;
import app.asset.SoundManager;
import app.solver.GameConfig;
import app.service.Services;
import app.data.MapPosition;
import display.ScreenSize;
import input.ButtonListener;
import ui.PressListener;
import app.log.Log2;
import layout.UiLoader;
import app.util.CoordUtil;

/**
 * Nearly all state is public fields filled during show() and read later by listeners and timed
 * actions. Constructing the screen only rebuilds the level list when none exists yet.
 */
public class MenuScreen extends BaseScreen {

    /*
     * UI top-level
     */
    public Group topBar;
    /**
     * Found as "layer_bottom" in bindTopBar. Its Y is reduced by mapRoot's Y to cancel the
     * bottom-fit offset. buildMap brings it in front of the scroll pane.
     */
    public Image bottomLayer;

    /*
     * center area（end / level / download）
     */
    public Group centerGroup;
    /**
     * The "level" actor of centerGroup. centerGroup sits at (0,0) inside mapRoot, so setting its Y
     * to 77.5 minus mapRoot's Y puts its centre at stage y 77.5 whatever offset fitBottom gave the
     * root.
     */
    public Group levelButton;
    /**
     * Reset to false in buildScene and set in buildCenter before any branch, so buildMap, which
     * runs later, sees the same verdict.
     */
    public boolean reachedProgress;

    /*
     * map content
     */
    public Group mapContent;             // whole scrollable map content
    /**
     * Sized to the activity's levelCount in buildMap. Index i is the zero-based level, shown to
     * the player as i + 1.
     */
    public Group[] levelNodes;           // each level node
    /**
     * Holds 0 to levelCount - 1 in order, added one per node by buildLevelNodes.
     */
    public ArrayList levelIndexes;
    /**
     * Slot 0, the last slot and the odd middle slots hold loaded layouts. Even middle slots stay
     * null because their panel lives in the previous slot's loop layout.
     */
    public Group[] segments;             // segment container
    /**
     * Even middle slots point at "Panel_2" of the loop loaded in the slot before, so each loop
     * layout serves two consecutive slots.
     */
    public Group[] panels;               // each segment panel
    /**
     * Full panel sizes captured before any trimming, so completed segments can be restored later.
     * Filled only when the current level is 79 or below.
     */
    public Vector2[] panelSizes;
    /**
     * Filled in order of levels whose map position has a nonzero special value. Index n is the
     * n-th such level, not the level index.
     */
    public Group[] unlockNodes;          // special level unlock images

    /*
     * marker & scroll
     */
    public SpineActor currentMarker;     // current target level marker
    /**
     * Wraps table. That table holds an optional completion banner row followed by mapContent.
     */
    public ScrollPane scrollPane;
    public Table table;

    /**
     * Loaded in buildScene and bottom-fitted. Its X and Y are subtracted in several places so
     * children keep stage-relative positions.
     */
    public Group mapRoot;

    public String mapPath = "res/map_0.json";
    /**
     * Capacity of unlockNodes. The number of special levels must not exceed it, or buildSegments
     * throws ArrayIndexOutOfBoundsException.
     */
    public int bubbleCount = 20;
    /**
     * Number of panel slots. With 28, slots 1, 3 … 25 load 13 loop layouts, slots 2 … 26 reuse
     * them, slot 0 is the start and slot 27 the end.
     */
    public int segmentCount = 28;
    /*
     * background
     */
    public Image bgImage;
    /**
     * Created only on non-small models, so it stays null when GameState.isSmallModel is set.
     */
    public SpineActor background;

    /**
     * Static, so shared by every instance. Each button listener sets it on touchDown and clears it
     * on touchUp. While it is true, the stage listener ignores keys and skips the click effect.
     */
    public static boolean pressing = false;
    /**
     * When set on entry with the activity complete, buildMap plays the completion intro once and
     * clears it.
     */
    public static boolean introPending;
    public static boolean pendingFlag;

    // ------------------------------------------------------------------------------------

    public MenuScreen(Services game) {
        // Reuses the level list built by an earlier screen; updateLevelState runs only when the
        // list is still null.
        super(game);
        if (ActivityEventManager.levelList == null) {
            ActivityEventManager.updateLevelState();
        }
    }

    @Override
    public void show() {
        super.show();
        // No banner on the map.
        Services.adManager.setSoundEnabled(false);
        // Catching the back key routes Android BACK to the stage listener below instead of the
        // platform's default exit.
        Gdx.input.setCatchBackKey(true);
        // A listener on the stage root receives key events when no actor has keyboard focus, and
        // touch events that bubble up from any actor, so one listener covers keys and the tap
        // effect.
        getStage().addListener(new ClickListener() {


            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // While a button is held, every key is ignored; false leaves the event unhandled.
                if (pressing) return false;


                // Both keys set StartScreen's static flags before the switch so the start screen
                // is built knowing it was reached by going back.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    StartScreen.isPaused = true;
                    StartScreen.wasRestarted = true;
                    Services.instance.setScreen(new StartScreen(Services.instance));
                } else if (keycode == Input.Keys.F1) {
                    // 调试用：直接进入下一关
                    ActivityEventManager.pendingIndex = ActivityEventManager.currLevel;
                    // pendingIndex keeps the pre-increment level, so the rebuilt screen sees
                    // pendingIndex < currLevel and plays the progress animation. Example:
                    // currLevel 5 becomes pendingIndex 5 and currLevel 6. At 80 the increment
                    // yields 81, which the min caps back to 80.
                    ActivityEventManager.currLevel = Math.min(++ActivityEventManager.currLevel, 80);
                    Services.instance.setScreen(new MenuScreen(Services.instance));
                }

                // Never reports the key as handled, so other listeners still receive it.
                return false;
            }

            // 点击特效屏幕
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Log2.log("touchDown_effect");
                // Small-model devices get no effect, only the superclass handling.
                if (GameState.isSmallModel) return super.touchDown(event, x, y, pointer, button);

                if (pressing) return super.touchDown(event, x, y, pointer, button);


                // 3.获取屏幕像素坐标并转换为场景坐标
                Vector2 vector = CoordUtil.toStage(Gdx.input.getX(0), Gdx.input.getY(0));
                // Pointer 0's screen position is converted to stage units through CoordUtil.
                float screenX = vector.x;
                float screenY = vector.y;

                // The Y is flipped against ScreenSize.height and then shifted by offsetY. Example:
                // height 800, offsetY 0 and a converted y of 100 place the effect at y 700.
                screenY = ScreenSize.height - screenY;
                screenY -= ScreenSize.offsetY;

                // 5.创建Spine特效
                final SpineActor spineEffect = new SpineActor(Assets.clickSpine);
                // Added straight to the stage, not to mapRoot, so map scrolling does not move it.
                getStage().addActor(spineEffect);

                // 6.设置特效位置（在点击位置）
                spineEffect.setPosition(screenX, screenY);
                // reset() runs before the rotation and animation are applied, so the effect starts
                // from its setup pose.
                spineEffect.reset();
                spineEffect.setRotation(45);

                // 7.播放动画
                spineEffect.animationState.addAnimation(0, "animation", false, 0);

                // 8.设置Z顺序（确保在最上层）
                spineEffect.toFront();

                // 9.添加完成监听器（播放完自动移除）
                spineEffect.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                        // 动画播放完成后移除特效
                        spineEffect.remove();
                        // After removal, Actor.clear() also drops the effect's actions and
                        // listeners.
                        spineEffect.clear();
                    }
                });

                // The superclass gets the converted coordinates rather than the event's own x and
                // y.
                return super.touchDown(event, screenX, screenY, pointer, button);
            }
        });
        // The scene is built only after the listener exists, so the first tap after input is
        // restored already triggers the effect.
        buildScene();

        // Runs last, after the scene exists.
        consumePending();
    }

    /**
     * Clears the unlock red-point flag and persists it once; nothing is written when the flag is
     * already false.
     */
    public final void consumePending() {
        if (GameSaveManager.showUnlockRedPoint) {
            GameSaveManager.showUnlockRedPoint = false;
            GameSaveManager.writeChallengeFlags();
        }
    }

    // ------------------------------------------------------------------------------------

    /**
     * 构建整个场景（背景 / 地图 / 顶部栏）
     */
    private void buildScene() {
        // Reset here so buildCenter decides afresh on each build.
        reachedProgress = false;
        bgImage = new Image(Assets.bgSmallRegion);
        getStage().addActor(bgImage);
        // The height includes extraHeight so the image also covers area beyond the nominal screen
        // height.
        bgImage.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight);
        bgImage.setPosition(0, 0);

        showBgSpine();

        // Input is disabled only when levels are loaded. If a progress animation is due, input
        // returns after 3.5 s when the activity is finished (covering the completion intro) or
        // after 1.3 s otherwise. Without one, it returns after 0.33 s, matching the scroll
        // slide-in.
        if (ActivityEventManager.isLevelLoaded(ActivityEventManager.currAcId)) {
            Gdx.input.setInputProcessor(null);
            if (ActivityEventManager.pendingIndex != -1 && ActivityEventManager.pendingIndex < ActivityEventManager.currLevel) {
                getStage().addAction(Actions.sequence(Actions.delay(ActivityEventManager.currLevel >= ActivityEventManager.activityList.get(ActivityEventManager.currAcId).levelCount ? 3.5f : 1.3f), Actions.run(this::restoreInputAfterFade)));
            } else {
                getStage().addAction(Actions.sequence(Actions.delay(0.33f), Actions.run(this::restoreInput2)));
            }
        }

        mapPath = "res/map_1.json";
        // Loaded from the same map_1 path that mapPath is set to just above.
        mapRoot = UiLoader.load("res/map_1.json");
        getStage().addActor(mapRoot);
        // 只对 children 生效，避免吞事件
        mapRoot.setTouchable(Touchable.childrenOnly);

        // 底部对齐
        ScreenSize.fitBottom(mapRoot);

        // Must run before buildCenter, because the download branch and buildMap both bring topBar
        // forward and would fail on a null topBar.
        bindTopBar();
        buildCenter();

        // 中央区域置顶
        if (centerGroup != null) {
            centerGroup.toFront();
        }
    }

    /**
     * Scheduled by buildScene after a pending progress animation; hands input back to the stage.
     */
    private void restoreInputAfterFade() {
        Gdx.input.setInputProcessor(getStage());
    }

    /**
     * Plays the looping "bg" animation at half speed behind the map.
     */
    public void showBgSpine() {
        if (GameState.isSmallModel) return;

        background = new SpineActor(Assets.gameoverBgSpine);
        getStage().addActor(background);
        background.setPosition(0, 0);
        background.reset();
        background.setVisible(true);
        background.animationState.setTimeScale(0.5f);
        background.animationState.addAnimation(0, "bg", true, 0);
    }

    /**
     * Scheduled by buildScene when no progress animation is pending; hands input back to the
     * stage.
     */
    public final void restoreInput2() {
        Gdx.input.setInputProcessor(getStage());
    }

    // =============================================================================================
    // 中央区域 Center（End / Level / Download）
    // =============================================================================================

    /**
     * 根据当前活动进度，构建中央按钮区域
     */
    public final void buildCenter() {
        // Example: with levelCount 80, currLevel 80 means every level is cleared, so the end panel
        // is built.
        if (ActivityEventManager.currLevel >= ActivityEventManager.activityList.get(ActivityEventManager.currAcId).levelCount) {
            reachedProgress = true;
        }
        // Loaded levels get the end or level panel plus the map. Otherwise a download panel polls
        // until the levels are ready.
        if (ActivityEventManager.isLevelLoaded(ActivityEventManager.currAcId)) {

            if (reachedProgress) {
                // The end panel's button refreshes the level state, clears pendingIndex and opens
                // a fresh MenuScreen instead of starting a game.
                centerGroup = UiLoader.load("res/map_center/center_end.json");
                levelButton = centerGroup.findActor("level");
                levelButton.addListener(new ButtonListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        pressing = true;
                        SoundManager.getInstance().playButton();
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        pressing = false;
                        super.touchUp(event, x, y, pointer, button);
                    }

                    @Override
                    public void onClick() {
                        super.onClick();
                        ActivityEventManager.updateLevelState();
                        ActivityEventManager.pendingIndex = -1;
                        Services.instance.setScreen(new MenuScreen(getGame()));
                    }
                });
                // Same stage-relative placement as levelButton's field describes: centre at x 240,
                // stage y 77.5.
                levelButton.setPosition(240, 77.5f - mapRoot.getY(), Align.center);

                Group groupLevel = levelButton;

                SpineActor anniuSpine = new SpineActor(Assets.anniuLanSpine);
                groupLevel.addActor(anniuSpine);
                anniuSpine.setPosition(groupLevel.getWidth() / 2f, groupLevel.getHeight() / 2f);
                anniuSpine.setSkin("default");
                anniuSpine.setAnimation(0, "animation", true);

                // Pop-in around the centre: scale 0 to 1.1 in 0.2 s, then settle to 1 in 0.3 s.
                groupLevel.setOrigin(Align.center);
                groupLevel.setScale(0f);

                groupLevel.addAction(Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sineOut),
                        Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sine)
                ));
            } else {
                centerGroup = UiLoader.load("res/map_center/center_level.json");
                buildCenterLevel();
            }

            // The map is built before centerGroup is added, so centerGroup joins mapRoot after the
            // scroll pane and draws above it.
            buildMap();
            if (centerGroup != null) {
                mapRoot.addActor(centerGroup);
                centerGroup.setPosition(0, 0);
            }
        } else {
            // Shown while the activity's levels are not loaded; no map is built in this branch.
            centerGroup = UiLoader.load("res/map_center/center_down.json");

            SpineActor downSpine = new SpineActor(Assets.downloadSpine);
            centerGroup.addActor(downSpine);
            downSpine.setSkin("default");
            downSpine.setAnimation(0, "animation", true);
            downSpine.setPosition(240, 420);

            final Actor pro = centerGroup.findActor("pro");
            // Returns false forever, so it runs every frame while attached. It treats
            // getProgress() as a percentage: 50 gives a bar width of 106 out of 212. Once the
            // levels load, it replaces the screen with a new MenuScreen that takes the loaded
            // branch.
            pro.addAction(new Action() {
                @Override
                public boolean act(float delta) {// 进度条
                    pro.setWidth(212 * Services.resourceDownloader.getProgress() / 100);
                    if (ActivityEventManager.isLevelLoaded(ActivityEventManager.currAcId)) {
                        Services.instance.setScreen(new MenuScreen(Services.instance));
                    }
                    return false;
                }
            });

            if (centerGroup != null) {
                mapRoot.addActor(centerGroup);
                centerGroup.setPosition(0, 0);
            }

            // buildMap, which normally raises the top bar, does not run here, so it is raised
            // directly.
            topBar.toFront();
        }
    }

    /**
     * 构造当前关卡对应的中央按钮
     */
    public final void buildCenterLevel() {
        // Builds the play button for an unfinished activity, with the same pop-in and background
        // spine as the end panel.
        levelButton = (Group) centerGroup.findActor("level");
        levelButton.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressing = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressing = false;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void onClick() {
                super.onClick();
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("page", "challenge");
                data.put("button", "level");

                Services.analyticsLogger.logBqMap("ui", data);
                // Records the level being started. If currLevel has advanced when this screen is
                // rebuilt, buildMap sees pendingIndex < currLevel and animates the progress.
                ActivityEventManager.pendingIndex = ActivityEventManager.currLevel;
                Services.instance.setScreen(new GameScreen(getGame()));
            }
        });
        levelButton.setPosition(240, 77.5f - mapRoot.getY(), Align.center);

        Group groupLevel = levelButton;

        SpineActor anniuSpine = new SpineActor(Assets.anniuLanSpine);
        groupLevel.addActor(anniuSpine);
        anniuSpine.setPosition(groupLevel.getWidth() / 2f, groupLevel.getHeight() / 2f);
        anniuSpine.setSkin("default");
        anniuSpine.setAnimation(0, "animation", true);

        groupLevel.setOrigin(Align.center);
        groupLevel.setScale(0f);
        groupLevel.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sineOut),
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.sine)
        ));

        Label level = groupLevel.findActor("level_font");
        // The label is one-based: currLevel 0 shows "LEVEL 1".
        level.setText("LEVEL " + (ActivityEventManager.currLevel + 1));
    }

    // =============================================================================================
    // 地图构建 Map
    // =============================================================================================

    /**
     * 构建地图主体（内容 + Level 节点 + 段落）
     */
    public final void buildMap() {
        mapContent = UiLoader.load("res/map2/mapnew.json");
        // Touchable.enabled lets the content take touches itself, unlike mapRoot, which only
        // passes them to children.
        mapContent.setTouchable(Touchable.enabled);

        // 初始化 Level 数组
        levelNodes = new Group[ActivityEventManager.activityList.get(ActivityEventManager.currAcId).levelCount];
        levelIndexes = new ArrayList();

        // 构建 Level 节点
        buildLevelNodes();

        // 构建解锁图片与段落
        buildSegments(ActivityEventManager.currLevel);

        // Only an unfinished activity gets the progress animation and a tappable current node.
        // Here currLevel < levelCount, so the index is in range.
        if (!reachedProgress) {
            if (ActivityEventManager.pendingIndex != -1 && ActivityEventManager.pendingIndex < ActivityEventManager.currLevel) {
                // 地图通关后会来到这里
                mapRoot.addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(() -> resumeBgm())));
                // Runs before the scroll pane exists; its action only starts ticking on later
                // frames, after buildMap has finished.
                animateProgress(ActivityEventManager.pendingIndex, ActivityEventManager.currLevel);
            }
            // Only the current level's node accepts taps, unless GameConfig.enableLog made every
            // node tappable in buildLevelNodes.
            levelNodes[ActivityEventManager.currLevel].setTouchable(Touchable.enabled);
            levelNodes[ActivityEventManager.currLevel].addListener(new PressListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    pressing = true;
                    SoundManager.getInstance().playButton();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    pressing = false;
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void onClick() {
                    super.onClick();
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("page", "challenge");
                    data.put("button", "level");
                    Services.analyticsLogger.logBqMap("ui", data);
                    ActivityEventManager.pendingIndex = ActivityEventManager.currLevel;
                    Services.instance.setScreen(new GameScreen(getGame()));
                }
            });
        }

        table = new Table();
        scrollPane = new ScrollPane(table);
        // The viewport is the full screen height less 65.5 units.
        scrollPane.setSize(480, ScreenSize.height - 65.5f);

        // A finished activity gets a 480×95 banner group as the first table row, above the map. A
        // spine from Assets.huangguanSpine is added inside the map content at y 5416 and plays
        // "in" once.
        if (reachedProgress) {
            Group group = new Group();
            group.setSize(480, 95);

            SpineActor completeSpine = new SpineActor(Assets.winSpine);
            group.addActor(completeSpine);
            completeSpine.setSkin("default");
            completeSpine.setAnimation(0, "animation2", true);
            completeSpine.setPosition(240, -20);

            SpineActor spineActor = new SpineActor(Assets.huangguanSpine);
            mapContent.addActor(spineActor);
            spineActor.setSkin("default");
            spineActor.setAnimation(0, "in", false);
            spineActor.setPosition(240, 5416);

            // One-time intro. The banner spine is hidden until 1.3 s, when revealNode plays
            // "animation" with sound. After a delay read from getBoneValue("animation") when the
            // sequence is built, it loops "animation2", then 0.6 s later markIntroDone runs. A
            // parallel sequence spawns seven particles at 0.8, 1.0, 2.0, 2.1, 2.2, 2.7 and 2.8 s.
            if (introPending) {
                introPending = false;
                ActivityEventManager.pendingIndex = -1;

                completeSpine.setAnimation(0, "animation2", true);
                completeSpine.setVisible(false);
                completeSpine.addAction(Actions.sequence(
                        Actions.delay(1.3f),
                        Actions.run(() -> revealNode(completeSpine)),
                        Actions.delay(completeSpine.getBoneValue("animation")),
                        Actions.run(() -> loopIdleAnimation(completeSpine)),
                        Actions.delay(0.6f),
                        Actions.run(() -> markIntroDone())
                ));
                completeSpine.addAction(Actions.sequence(
                        Actions.delay(0.8f), Actions.run(() -> spawnSparkleCenter(group)),
                        Actions.delay(0.2f), Actions.run(() -> spawnSparkleLow(group)),
                        Actions.delay(1f), Actions.run(() -> spawnSparkleMid(group)),
                        Actions.delay(0.1f), Actions.run(() -> spawnSparkleHigh(group)),
                        Actions.delay(0.1f), Actions.run(() -> spawnSparkleRight(group)),
                        Actions.delay(0.5f), Actions.run(() -> spawnSparkleLeft(group)),
                        Actions.delay(0.1f), Actions.run(() -> spawnSparkleFar(group))
                ));

            }
            table.add(group);
            table.row();
        }
        // The map content always sits below the optional banner row.
        table.add(mapContent);

        // Offsetting by mapRoot's Y puts the pane's bottom at stage y 0.
        scrollPane.setPosition(0, -mapRoot.getY());
        mapRoot.addActor(scrollPane);
        // Layout must be computed before setScrollY so getMaxY reflects the real content height.
        scrollPane.validate();
        if (!reachedProgress) {
            // Scroll Y is measured from the top, node Y from the bottom. Content height minus the
            // node's centre gives its distance from the top; subtracting half the viewport centres
            // it, and 50 shifts it further. Example: content 6000, node centre 1000, viewport 700
            // gives 6000 − 1000 − 350 + 50 = 4700.
            float scrollY = mapContent.getHeight() - levelNodes[ActivityEventManager.currLevel].getY(Align.center) - scrollPane.getHeight() / 2 + 50;
            scrollY = Math.min(scrollY, scrollPane.getMaxY());
            scrollPane.setScrollY(scrollY);
        }
        // Applies the scroll immediately instead of letting the pane glide there.
        scrollPane.updateVisualScroll();

        {
            //地图滑动进入
            final float f = scrollPane.getScrollY();
            // Slide-in: scrolls down by g from the start position f, with g 30 when f is within
            // 100 of the top and 100 otherwise. Example: f 4700 ends at 4800.
            final float g = scrollPane.getScrollY() <= 100 ? 30 : 100;
            scrollPane.addAction(new Action() {
                // Once running is false the action stays attached but does nothing; act always
                // returns false.
                private boolean running = true;
                private float elapsed = 0f;

                @Override
                public boolean act(float delta) {
                    if (running) {
                        elapsed += delta;
                        MenuScreen.getScrollPane(MenuScreen.this).validate();
                        float targetScrollY = f + g;

                        // elapsed × 3 reaches 1 at about 0.33 s, so the eased curve spans the same
                        // time as the stop test below.
                        float progress = Interpolation.sineOut.apply(Math.min(elapsed * 3, 1));

                        MenuScreen.getScrollPane(MenuScreen.this).setScrollY(f + progress * g);
                        // 检查是否完成
                        if (MenuScreen.getScrollPane(MenuScreen.this).getScrollY() >= targetScrollY || elapsed >= 0.33f) {
                            running = false;
                            MenuScreen.getScrollPane(MenuScreen.this).setScrollY(targetScrollY);
                        }
                        MenuScreen.getScrollPane(MenuScreen.this).updateVisualScroll();
                    }
                    return false;
                }
            });

        }


        // Keeps the top bar and bottom layer above the scroll pane added to mapRoot.
        topBar.toFront();
        bottomLayer.toFront();
    }

    /**
     * 构建 Level 节点（逐个创建 level_XX 组，并设置各状态显示）
     */
    public final void buildLevelNodes() {
        // Each node has "show" (passed), "unlock" (locked) and "aim" (current) children, each with
        // its own number label.
        for (int i = 0; i < levelNodes.length; i++) {
            levelIndexes.add(i);
            levelNodes[i] = UiLoader.load("res/map_unit.json");
            levelNodes[i].setOrigin(Align.center);

            Group level = levelNodes[i];
            Label levelNum = ((Group) level.findActor("show")).findActor("level");
            Label levelAlpha = ((Group) level.findActor("unlock")).findActor("level");
            Label levelZero = level.findActor("aim");
            int levelCount = i + 1;
            levelNum.setText(levelCount);
            levelAlpha.setText(levelCount);
            levelZero.setText(levelCount);

            // For displayed numbers 10 to 19, and for 1, all three labels' centres move 1 unit
            // left. Example: 12 shifts, 20 does not.
            if (levelCount > 9 && levelCount < 20) {
                levelNum.setX(levelNum.getX(Align.center) - 1, Align.center);
                levelAlpha.setX(levelAlpha.getX(Align.center) - 1, Align.center);
                levelZero.setX(levelZero.getX(Align.center) - 1, Align.center);
            } else if (i == 0) {
                levelNum.setX(levelNum.getX(Align.center) - 1, Align.center);
                levelAlpha.setX(levelAlpha.getX(Align.center) - 1, Align.center);
                levelZero.setX(levelZero.getX(Align.center) - 1, Align.center);
            }

            mapContent.addActor(levelNodes[i]);
            // Nodes are centred on the saved map position of the same index, so mapPositions needs
            // at least levelCount entries.
            levelNodes[i].setPosition(GameSaveManager.mapPositions.get(i).x, GameSaveManager.mapPositions.get(i).y, Align.center);
            // 各关卡状态显示隐藏控制
            if (i < ActivityEventManager.currLevel) {
                levelNodes[i].findActor("show").setVisible(true);
                levelNodes[i].findActor("unlock").setVisible(false);
                levelNodes[i].findActor("aim").setVisible(false);
            } else if (i == ActivityEventManager.currLevel) {
                levelNodes[i].findActor("show").setVisible(false);
                levelNodes[i].findActor("unlock").setVisible(false);
                levelNodes[i].findActor("aim").setVisible(true);

                // Created only for the node equal to currLevel. A finished activity has no such
                // node and currentMarker stays null.
                currentMarker = new SpineActor(Assets.mapTishiSpine);
                currentMarker.setScale(1.15f);
                levelNodes[i].addActor(currentMarker);
                currentMarker.setSkin("default");
                currentMarker.setAnimation(0, "animation", true);
                currentMarker.setPosition(50, 50);
                // Z index 0 puts the marker behind the node's other children.
                currentMarker.setZIndex(0);
            } else {
                levelNodes[i].findActor("show").setVisible(false);
                levelNodes[i].findActor("unlock").setVisible(true);
                levelNodes[i].findActor("aim").setVisible(false);

                // Locked levels with special value 1 hide their number and show the unlock group's
                // "img" instead.
                if (GameSaveManager.mapPositions.get(i).special == 1) {
                    Group gg = levelNodes[i].findActor("unlock");
                    levelAlpha.setVisible(false);
                    gg.findActor("img").setVisible(true);
                }
            }

            // With logging enabled, every node becomes tappable. A tap sets both currLevel and
            // pendingIndex to that level, so no progress animation plays; it resets the save flags
            // and rebuilds the screen.
            if (GameConfig.enableLog) {
                mapContent.setTouchable(Touchable.enabled);
                levelNodes[i].setTouchable(Touchable.enabled);
                final int index = i;
                levelNodes[i].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        ActivityEventManager.pendingIndex = ActivityEventManager.currLevel = index;
                        GameSaveManager.continueStateInvalid = true;
                        GameSaveManager.onGame = false;
                        GameSaveManager.currLevelLoseNum = 0;
                        Services.instance.setScreen(new MenuScreen(Services.instance));
                    }
                });
            }
        }
    }

    /**
     * 构建解锁图片与表格段落（开始段落、中间段落、结束段落）
     */
    public final void buildSegments(int currentLevel) {
        // 构建数组
        {
            unlockNodes = new Group[bubbleCount];
            int n = 0;
            // n counts only levels with a nonzero special value, pairing each with its own unlock
            // image.
            for (int i = 0; i < ActivityEventManager.activityList.get(ActivityEventManager.currAcId).levelCount; i++) {
                // 构建解锁图片和活动图
                if (GameSaveManager.mapPositions.get(i).special != 0) {
                    unlockNodes[n] = UiLoader.load("res/map2/unlockimage.json");
                    mapContent.addActor(unlockNodes[n]);
                    unlockNodes[n].setPosition(GameSaveManager.mapPositions.get(i).unlockX, GameSaveManager.mapPositions.get(i).unlockY, Align.center);

                    // 获取unlock的子元素
                    Group unlockGroup = (Group) unlockNodes[n];
                    final Image activityImg = (Image) unlockGroup.findActor("unlock");
                    final Image activityIcon = (Image) unlockGroup.findActor("ic_lock");
                    final Image activityPic = (Image) unlockGroup.findActor("show");
                    final Image activityFrame = (Image) unlockGroup.findActor("kuang");
                    final int p = n;
                    // Reached levels, including the current one, show their picture and frame.
                    // Later levels show the locked art.
                    if (currentLevel >= i) {// 已解锁
                        activityImg.setVisible(false);
                        activityIcon.setVisible(false);
                        activityPic.setVisible(true);
                        activityFrame.setVisible(true);

                        Texture texture = null;
                        try {

                            // The activity number wraps around the activity count and is
                            // one-based, as is n. Example: currAcId 3 with 2 activities and n 0
                            // loads "activityImg/2_1.jpg". A failed load is only printed, and the
                            // layout's default drawable stays.
                            texture = ActivityEventManager.loadTexture("activityImg/" + (ActivityEventManager.currAcId % ActivityEventManager.activityList.size() + 1) + "_" + (n + 1) + ".jpg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (texture != null) activityPic.setDrawable(new TextureRegionDrawable(texture));
                        unlockNodes[n].setTouchable(Touchable.enabled);
                        unlockNodes[n].setOrigin(Align.center);

                        // Tapping an unlocked image pulses it to 1.07 and back, and plays the
                        // collection spine's "zhanshi3" once above the picture. Touch is disabled
                        // during the pulse and re-enabled by the sequence's last step.
                        unlockNodes[n].addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);

                                // Drops any pulse still in progress before starting a new one.
                                unlockNodes[p].clearActions();
                                unlockNodes[p].addAction(Actions.sequence(
                                        Actions.scaleTo(1.07f, 1.07f, 0.2f, Interpolation.sineOut),
                                        Actions.scaleTo(1, 1, 0.3f, Interpolation.sine),
                                        Actions.touchable(Touchable.enabled)
                                ));
                                unlockNodes[p].setTouchable(Touchable.disabled);

                                SpineActor collSpine = new SpineActor(Assets.collectionSpine);
                                unlockNodes[p].addActor(collSpine);
                                collSpine.setZIndex(activityPic.getZIndex() + 1);
                                collSpine.setSkin("default");
                                collSpine.setAnimation(0, "zhanshi3", false);
                                collSpine.setPosition(75, 100);
                                collSpine.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                                    @Override
                                    public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                                        super.complete(entry);
                                        // Each tap adds a new spine, so it removes itself when its
                                        // animation completes.
                                        collSpine.remove();
                                    }
                                });
                            }
                        });
                        // Because this sits inside currentLevel >= i, it fires when pendingIndex <
                        // i ≤ currentLevel, meaning this special level was just reached. Example:
                        // pendingIndex 4, current 5, special at 5.
                        if (ActivityEventManager.pendingIndex != -1 && ActivityEventManager.pendingIndex < i) {//第一次通过此关
                            final SpineActor jiesuohua = new SpineActor(Assets.jiesuoHuaSpine);
                            jiesuohua.setZIndex(activityPic.getZIndex() + 1);

                            unlockNodes[n].addActor(jiesuohua);

                            unlockNodes[n].setTouchable(Touchable.disabled);
                            jiesuohua.setSkin("default");
                            jiesuohua.setAnimation(0, "animation2", false);
                            jiesuohua.setPosition(75, 100);
                            // Shows the locked look first. After 0.7 s jiesuohua plays
                            // "animation", and about 0.47 s later showUnlockedNode switches to the
                            // unlocked look and restores touch.
                            activityImg.setVisible(true);
                            activityIcon.setVisible(false);
                            activityPic.setVisible(false);
                            activityFrame.setVisible(false);
                            jiesuohua.addAction(Actions.sequence(
                                    Actions.delay(0.7f),
                                    Actions.run(() -> playOnce(jiesuohua)),
                                    Actions.delay(0.46666667f),
                                    Actions.run(() -> showUnlockedNode(activityImg, activityIcon, activityPic, activityFrame, p))
                            ));
                        }
                    } else {
                        // Locked images respond to a tap with a lock-icon wiggle through −20, 13,
                        // −7, 4 and 0 degrees over about 0.93 s. Touch stays disabled until
                        // resetTouch runs at the end.
                        activityImg.setVisible(true);
                        activityPic.setVisible(false);
                        activityFrame.setVisible(false);
                        unlockNodes[n].setTouchable(Touchable.enabled);
                        unlockNodes[n].setOrigin(Align.center);
                        unlockNodes[n].addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);

                                activityIcon.clearActions();

                                activityIcon.addAction(Actions.sequence(
                                        Actions.rotateTo(-20, 0.16666667f, Interpolation.sineOut),
                                        Actions.rotateTo(13, 0.23333333f, Interpolation.sine),
                                        Actions.rotateTo(-7, 0.23333333f, Interpolation.sine),
                                        Actions.rotateTo(4, 0.16666667f, Interpolation.sine),
                                        Actions.rotateTo(0, 0.13333334f, Interpolation.sineOut),
                                        Actions.run(() -> this.resetTouch(p))
                                ));
                                unlockNodes[p].setTouchable(Touchable.disabled);

                            }

                            public final void resetTouch(int p) {
                                unlockNodes[p].setTouchable(Touchable.enabled);
                            }
                        });
                    }
                    // Advances only for special levels, keeping unlockNodes dense.
                    n++;
                }
            }
        }

        segments = new Group[segmentCount];
        panels = new Group[segmentCount];
        panelSizes = new Vector2[segmentCount];

        MapPosition mapPosition = null;
        // d is the zero-based segment of the current level. It stays −1 above level 79, and then
        // panels are neither measured, hidden nor trimmed.
        int d = -1;
        if (currentLevel <= 79) {
            mapPosition = GameSaveManager.mapPositions.get(currentLevel);
            d = mapPosition.segment - 1;
        }
        // 背景图的基础位置
        float baseY = 204;
        for (int i = 0; i < segmentCount; i++) {
            if (i == 0) {
                segments[i] = UiLoader.load("res/map2/map_start.json");
                panels[i] = (Group) segments[i].findActor("Panel");
                mapContent.addActor(segments[i]);
                segments[i].toBack();
                segments[i].setPosition(0, baseY);
                baseY += segments[i].getHeight();

            } else if (i == segmentCount - 1) {
                segments[i] = UiLoader.load("res/map2/map_end.json");
                panels[i] = (Group) segments[i].findActor("Panel");
                mapContent.addActor(segments[i]);
                segments[i].toBack();
                segments[i].setPosition(0, baseY);
                baseY += segments[i].getHeight();

            } else {
                if (i % 2 == 1) {
                    segments[i] = UiLoader.load("res/map2/map_loop.json");
                    panels[i] = (Group) segments[i].findActor("Panel_1");
                    mapContent.addActor(segments[i]);
                    segments[i].toBack();
                    segments[i].setPosition(0, baseY);
                    baseY += segments[i].getHeight();

                } else {
                    // Even middle slots load nothing and do not advance baseY.
                    panels[i] = (Group) segments[i - 1].findActor("Panel_2");
                }
            }

            if (currentLevel <= 79) {
                // Records the untrimmed size before any hiding or resizing below.
                panelSizes[i] = new Vector2(panels[i].getWidth(), panels[i].getHeight());

                // Segments beyond the current one are hidden. Earlier ones keep their layout size.
                if (i > d) {
                    panels[i].setVisible(false);
                }
                // The current segment is trimmed unless the current level is the last position or
                // the next level starts a new segment; in those cases it stays full. Mode 0 sets
                // the width to x. Mode 1 moves the panel to x and its "line" to 240 − x, so the
                // line stays at content x 240. Example: x 100 puts the line at local 140.
                if (i == d && !(currentLevel == GameSaveManager.mapPositions.size() - 1)) {
                    if (currentLevel < GameSaveManager.mapPositions.size() - 1 && mapPosition.segment != GameSaveManager.mapPositions.get(currentLevel + 1).segment) {

                    } else {
                        if (mapPosition.mode == 0) {
                            panels[i].setWidth(mapPosition.x);
                        } else if (mapPosition.mode == 1) {
                            panels[i].setX(mapPosition.x);
                            panels[i].findActor("line").setX(240 - mapPosition.x, Align.center);
                        }
                    }
                }
            }
        }
    }

    /**
     * Final step of the first-unlock sequence: switches to the unlocked look and re-enables taps.
     */
    public final void showUnlockedNode(Image activityImg, Image activityIcon, Image activityPic, Image activityFrame, int p) {
        activityImg.setVisible(false);
        activityIcon.setVisible(false);
        activityPic.setVisible(true);
        activityFrame.setVisible(true);
        unlockNodes[p].setTouchable(Touchable.enabled);
    }

    /**
     * 绑定顶部 TopBar（返回按钮等）
     */
    public final void bindTopBar() {
        topBar = mapRoot.findActor("top");
        bottomLayer = mapRoot.findActor("layer_bottom");
        // Subtracting mapRoot's Y cancels the bottom-fit offset.
        bottomLayer.setY(bottomLayer.getY() - mapRoot.getY());
        // The top bar is pinned to the top separately from the root's bottom alignment.
        ScreenSize.fitTop(topBar);

        // 顶部返回键
        Actor iconLeft = topBar.findActor("back");
        iconLeft.addListener(new ButtonListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressing = true;
                SoundManager.getInstance().playButton();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressing = false;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void onClick() {
                super.onClick();
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("page", "challenge");
                data.put("button", "back");

                Services.analyticsLogger.logBqMap("ui", data);
                Services.instance.setScreen(new StartScreen(getGame()));
            }
        });
        // Subtracting mapRoot's X cancels any horizontal offset given to the root.
        iconLeft.setX(iconLeft.getX() - mapRoot.getX());
    }

    /**
     * 显示目标段落：
     * 1. 先切到上一关的布局
     * 2. 然后通过 Action 逐步更新到 level 的布局
     * 3. 把 pendingIndex 标记为当前关卡
     */
    public final void animateProgress(final int startLevel, final int endLevel) {
        // Starts from the previous level's layout. The caller only invokes this with endLevel >
        // startLevel, so the step below is finite. Example: 4 to 6 gives a step of 0.5.
        applyLayout(startLevel);

        final float segmentProgressStep = 1f / (endLevel - startLevel);

        mapContent.addAction(new Action() {
            private float duration = 0.7f;
            private float delay = 0.3f;

            private float elapsed = 0f;
            private boolean running = true;
            private float progress = 0f;

            // Idles 0.3 s, then eases over 0.7 s. Each frame the progress picks level startLevel +
            // added + 1 and a fraction within it. Example, 4 to 6: progress 0.3 animates level 5
            // at 0.6; progress 0.7 animates level 6 at 0.4.
            @Override
            public boolean act(float xxx) {
                if (!running) {
                    return false;
                }
                elapsed += xxx;
                if (elapsed < delay) {
                    return false;
                }
                progress = elapsed - delay;
                progress = Interpolation.sineOut.apply(progress / duration);
                // Finishes when the eased value reaches 1 or the full 1.0 s has passed, then
                // applies the exact end layout and records endLevel as pending.
                if (progress >= 1f || elapsed >= duration + delay) {
                    MenuScreen.applyLayoutTo(MenuScreen.this, endLevel);
                    running = false;
                    ActivityEventManager.pendingIndex = endLevel;
                } else {
                    int added = (int) (progress / segmentProgressStep);
                    float segmentPercent = progress % segmentProgressStep / segmentProgressStep;
                    MenuScreen.animateLayoutTo(MenuScreen.this, startLevel + added + 1, segmentPercent);
                }
                return false;
            }
        });
        // The new node first shows its locked look and the marker hides, until showAimAt swaps
        // them mid-bounce.
        levelNodes[endLevel].findActor("show").setVisible(false);
        levelNodes[endLevel].findActor("unlock").setVisible(true);
        levelNodes[endLevel].findActor("aim").setVisible(false);
        currentMarker.setVisible(false);
        levelNodes[endLevel].clearActions();
        // pendingIndex still equals startLevel here, because the action has not run yet. Skipping
        // more than one level, or endLevel % 3 == 1, waits 0.9 s instead of 0.7 s. Example: 6 to 7
        // gives 7 % 3 = 1, so 0.9 s.
        boolean long_delay = endLevel - ActivityEventManager.pendingIndex > 1 || endLevel % 3 == 1;
        levelNodes[endLevel].addAction(Actions.sequence(
                Actions.delay(long_delay ? 0.9f : 0.7f),
                Actions.scaleTo(0.5f, 0.5f, 0.06666667f, Interpolation.sineOut),
                Actions.run(() -> showAimAt(endLevel)),
                Actions.scaleTo(1f, 1f, 0.13333334f, Interpolation.sine)
        ));
    }

    /**
     * 应用完整地图布局（坐标 / 尺寸）到指定关卡
     */
    public final void applyLayout(int level) {
        // Levels above 79 leave the layout untouched. Otherwise every segment up to the level's
        // segment is restored to full size, with X reset to 0 and the line back at 240 if it had
        // moved; later segments are hidden.
        if (level > 79) return;

        MapPosition currentPos = GameSaveManager.mapPositions.get(level);
        int targetSegmentIndex = currentPos.segment - 1;
        for (int i = 0; i < segmentCount; i++) {
            if (i > targetSegmentIndex) {
                panels[i].setVisible(false);
            }
            if (i <= targetSegmentIndex) {

                if (panels[i].getX() > 0) {
                    panels[i].setX(0);
                    panels[i].findActor("line").setX(240, Align.center);
                }
                panels[i].setSize(panelSizes[i].x, panelSizes[i].y);
            }
            // Same trim rule as buildSegments: no trim for the last position or when the next
            // level starts a new segment.
            if (i == targetSegmentIndex && !(level == GameSaveManager.mapPositions.size() - 1)) {
                if (level < GameSaveManager.mapPositions.size() - 1 && currentPos.segment != GameSaveManager.mapPositions.get(level + 1).segment) {

                } else {
                    switch (currentPos.mode) {
                        case 0:
                            panels[i].setWidth(currentPos.x);
                            break;
                        case 1:
                            panels[i].setX(currentPos.x);
                            panels[i].findActor("line").setX(240 - currentPos.x, Align.center);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 按插值进度应用地图布局
     */
    public final void animateLayout(int nextLevel, float lerp) {
        // Interpolates the current segment between the previous level's x and this level's x;
        // level 0 uses its own x twice. Example, mode 0: x 100 to 300 at lerp 0.25 gives width
        // 150. Segments up to the target are made visible and earlier ones restored to full size.
        if (nextLevel > 79) return;

        MapPosition nextPos = GameSaveManager.mapPositions.get(nextLevel);
        MapPosition prevPos = nextLevel > 0 ? GameSaveManager.mapPositions.get(nextLevel - 1) : nextPos;
        int targetSegmentIndex = nextPos.segment - 1;
        for (int i = 0; i < segmentCount; i++) {
            if (i > targetSegmentIndex) {
                panels[i].setVisible(false);
                continue;
            }
            panels[i].setVisible(true);

            if (i < targetSegmentIndex) {

                if (panels[i].getX() > 0) {
                    panels[i].setX(0);
                    panels[i].findActor("line").setX(240, Align.center);
                }
                panels[i].setSize(panelSizes[i].x, panelSizes[i].y);
            }

            if (i == targetSegmentIndex) {

                switch (nextPos.mode) {
                    case 0:
                        panels[i].setWidth(prevPos.x + (nextPos.x - prevPos.x) * lerp);
                        break;
                    case 1:
                        float x = prevPos.x + (nextPos.x - prevPos.x) * lerp;
                        panels[i].setX(x);
                        panels[i].findActor("line").setX(240 - x, Align.center);
                        break;
                }

            }
        }
    }

    // ========== 各种小特效/动画回调 ==========

    public static void markIntroDone() {
        // Runs last in the completion intro sequence, setting the static ScreenFlags.introDone.
        ScreenFlags.introDone = true;
    }

    /**
     * Intro step that clears pendingIndex and switches the banner spine to its looping
     * "animation2".
     */
    public static void loopIdleAnimation(SpineActor spineActor) {
        ActivityEventManager.pendingIndex = -1;
        spineActor.setAnimation(0, "animation2", true);
    }

    /**
     * Intro step that plays the congratulation sound, shows the banner spine and plays "animation"
     * once. Also clears pendingIndex.
     */
    public static void revealNode(SpineActor spineActor) {
        SoundManager.instance.playCongratulation();
        spineActor.setVisible(true);
        ActivityEventManager.pendingIndex = -1;
        spineActor.setAnimation(0, "animation", false);
    }

    /**
     * The sparkle helpers each add a new completeParticle emitter to the banner group at a fixed
     * local offset and start it. Nothing here removes them.
     */
    public static void spawnSparkleCenter(Group g) {
        ParticleActor p = new ParticleActor(Assets.completeParticle);
        g.addActor(p);
        p.setPosition(90, 0);
        p.start();
    }

    public static void spawnSparkleLow(Group g) {
        ParticleActor p = new ParticleActor(Assets.completeParticle);
        g.addActor(p);
        p.setPosition(300, -100);
        p.start();
    }

    public static void spawnSparkleMid(Group g) {
        ParticleActor p = new ParticleActor(Assets.completeParticle);
        g.addActor(p);
        p.setPosition(80, -50);
        p.start();
    }

    public static void spawnSparkleHigh(Group g) {
        ParticleActor p = new ParticleActor(Assets.completeParticle);
        g.addActor(p);
        p.setPosition(450, 10);
        p.start();
    }

    public static void spawnSparkleRight(Group g) {
        ParticleActor p = new ParticleActor(Assets.completeParticle);
        g.addActor(p);
        p.setPosition(235, -70);
        p.start();
    }

    public static void spawnSparkleLeft(Group g) {
        ParticleActor p = new ParticleActor(Assets.completeParticle);
        g.addActor(p);
        p.setPosition(110, -10);
        p.start();
    }

    public static void spawnSparkleFar(Group g) {
        ParticleActor p = new ParticleActor(Assets.completeParticle);
        g.addActor(p);
        p.setPosition(430, -5);
        p.start();
    }

    /**
     * Plays the first-unlock spine's "animation" once, 0.7 s into its sequence.
     */
    public static void playOnce(SpineActor spineActor) {
        spineActor.setAnimation(0, "animation", false);
    }

    /**
     * 显示当前关卡目标
     */
    public final void showAimAt(int level) {
        levelNodes[level].findActor("show").setVisible(false);
        levelNodes[level].findActor("unlock").setVisible(false);
        levelNodes[level].findActor("aim").setVisible(true);
        currentMarker.setVisible(true);
    }

    /**
     * Scheduled 0.3 s into a progress animation to start the map music.
     */
    public static void resumeBgm() {
        SoundManager.instance.playMap();
    }

    /**
     * Static accessors let the anonymous actions reach this screen's scroll pane and layout
     * methods through MenuScreen.this.
     */
    public static ScrollPane getScrollPane(MenuScreen s) {
        return s.scrollPane;
    }

    public static void applyLayoutTo(MenuScreen s, int level) {
        s.applyLayout(level);
    }

    public static void animateLayoutTo(MenuScreen s, int nextLevel, float lerp) {
        s.animateLayout(nextLevel, lerp);
    }

}
