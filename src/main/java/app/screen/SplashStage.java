/*
 * Loading stage driven by GameScreen. The constructor builds the splash UI and queues effects,
 * animations and fonts on the shared AssetManager; on small models it also loads the ad skeleton
 * synchronously. On small or special-B models, loading counts as started at once; otherwise an
 * intro spine plays after 0.5 and its completion starts loading. act advances a fixed timer,
 * handles the ad step near the timeout, and once the timer has passed and assets are done, it
 * loads spines and animations, releases assets and switches to MenuScreen or StartScreen.
 */
package app.screen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonData;

import app.actor.SpineActor;
import app.activity.GameSaveManager;
import app.asset.Assets;
import app.asset.GameState;
import app.asset.SoundManager;
import app.board3.ParticleGroup;
import app.core.AppContext;
import app.service.Services;
import anim.Animations;
import app.stats.GameStats;
import app.tutorial.NewPlayerGuide;
import display.ScreenSize;
import screens.StartScreen;

public class SplashStage extends Stage {
    public static SplashStage instance;
    /**
     * Static, so these flags outlast the instance. fullScreenAdsRequested guards the one-time
     * timeout extension, and adShown guards the one-time ad event.
     */
    public static boolean fullScreenAdsRequested = false;
    public static boolean adShown = false;

    // This is a timer
    public float elapsed = 0;
    public Image background;
    public Image adBanner;
    public SpineActor loadingSpine;
    public SpineActor loadingEffect;
    public ParticleGroup loadingBar;
    public boolean loadingStarted = false;

    public AssetManager assets = null;
    /**
     * Starts at 5, is reset to 5 for small and special-B models in buildUI, and is raised to 7 by
     * act when no video is ready near the end.
     */
    public static float loadingTimeout = 5;

    public SplashStage(Viewport viewport, Batch batch) {
        super(viewport, batch);

        instance = this;

        GameStats.init();

        buildUI();

        assets = AppContext.getAssetManager();
        Assets.queueEffects(assets);
        Assets.queueAnimations(assets);
        Assets.queueFonts();


        if (GameState.isSmallModel) {
            assets.load("effect/ad/ad.json", SkeletonData.class);
            // finishLoading blocks until everything queued is loaded, including the effects and
            // animations queued above, not only this skeleton.
            assets.finishLoading();
            // After this call, the spine object is loaded.
            Assets.adSpine = assets.get("effect/ad/ad.json", SkeletonData.class);
        }
    }

    public static void setLoadingTimeout(float timeout) {
        loadingTimeout = timeout;
    }

    public void buildUI() {
        background = new Image(Assets.loadingBgRegion);
        addActor(background);

        Group group = new Group();
        // Centers a 480 by 800 design area, so children use its coordinates, where x 240 is the
        // middle. Example: a width of 540 gives an x offset of 30.
        group.setPosition((ScreenSize.width - 480f) / 2f, (ScreenSize.height - 800f) / 2f);
        addActor(group);

        int v = ParticleGroup.defaultCount();
        loadingBar = new ParticleGroup(v);
        group.addActor(loadingBar);
        loadingBar.setVisible(false);
        Animations.setAlpha(loadingBar, 0);


        if (GameState.isSmallModel || GameState.isSpecialModelB) {
            loadingBar.setVisible(true);
            loadingBar.addAction(Actions.fadeIn(0.3f));

            adBanner = new Image(Assets.logoRegion);
            adBanner.setOrigin(Align.center);
            adBanner.setScale(0.5f);
            group.addActor(adBanner);
            // The logo sits at y 500 on small models and moves to 555 on special-B models.
            adBanner.setPosition(240, 500, Align.center);

            if(!GameState.isSmallModel) {
                adBanner.setPosition(240, 555, Align.center);
            }
            // These models skip the intro spine, so act starts counting toward the timeout at
            // once.
            loadingStarted = true;
            loadingTimeout = 5f;
        } else {
            Assets.queueLoadingEffects(AppContext.getAssetManager());

            loadingSpine = new SpineActor(Assets.loadingSpine);
            group.addActor(loadingSpine);
            loadingSpine.setVisible(false);

            loadingEffect = new SpineActor(Assets.ad2Spine);
            group.addActor(loadingEffect);
            loadingEffect.setVisible(false);

            // The delay runs as an action on background, so it only advances while the stage is
            // acted.
            SequenceAction sequenceAction = Actions.sequence(Actions.delay(0.5f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            playLoadingAnimation();
                        }
                    }));
            background.addAction(sequenceAction);
        }

        // Ensures the sound manager instance exists.
        SoundManager.getInstance();

        // The background is stretched over extraHeight plus 5 and shifted by the negative offsets,
        // so it covers the screen past the design area.
        background.setSize(ScreenSize.width, ScreenSize.height + ScreenSize.extraHeight + 5f);
        background.setPosition(-ScreenSize.offsetX, -ScreenSize.offsetY);

    }

    public void playLoadingAnimation() {
        // Small models use position 0,20 and animation "1"; other models use 240,555 and "3". The
        // animation does not loop, so the complete listener starts loading and the effect once.
        loadingSpine.setPosition(0, 20);

        String animName = "1";

        if (!GameState.isSmallModel) {
            loadingSpine.setPosition(240, 555);
            animName = "3";
        }

        loadingSpine.setVisible(true);
        loadingSpine.setSkin("default");
        loadingSpine.setAnimation(0, animName, false);
        loadingSpine.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                loadingStarted = true;
                showLoadingEffect();
            }
        });
    }

    public void showLoadingEffect() {
        loadingBar.setVisible(true);
        loadingBar.addAction(Actions.fadeIn(0.15f));

        loadingEffect.setPosition(240, 400);
        // The effect is reset before it is shown, then loops animation "1" on track 0.
        loadingEffect.reset();
        loadingEffect.setVisible(true);
        loadingEffect.animationState.addAnimation(0, "1", true, 0);
    }


    @Override
    public void act() {
        super.act();


        // The timer grows by a fixed 0.02 per call, not by frame time. The 5-unit timeout takes
        // 250 calls, about 4.2 s at 60 fps. It also runs before loading starts, so time spent on
        // the intro counts toward the timeout.
        elapsed += 0.02f;

        if (!loadingStarted) {
            return;
        }

        if (elapsed < loadingTimeout) {
            // During guide slots 0 and 1, the ad step is skipped, but the stage still waits for
            // the timeout.
            if (NewPlayerGuide.guideSlot == 0 || NewPlayerGuide.guideSlot == 1) {
                return;
            }

            // In the last 0.5 units before the timeout, a ready video logs the ad event once.
            // Otherwise, the first pass raises the timeout to 7, which moves this window to
            // 6.5..7. Example: with no video at 4.52, the timeout becomes 7, and a video ready by
            // 6.6 is logged then.
            if (elapsed > loadingTimeout - 0.5f) {
                if (Services.adManager.isVideoReady()) {
                    if (!adShown) {
                        adShown = true;
                        GameState.dateText = "game_start";
                        Services.adManager.logAdEvent("loading");
                        Services.eventReporter.trackAchievement("game_start");

                        fullScreenAdsRequested = true;
                        System.out.println("showFullScreenAds_loading: " + elapsed);
                    }
                } else {
                    if (!fullScreenAdsRequested) {
                        fullScreenAdsRequested = true;

                        setLoadingTimeout(7);
                    }
                }

            }

            return;
        }

        // If the loading of assets are not done, then return.
        if (!assets.update(0)) {
            return;
        }


        System.out.println("end_loading: " + elapsed);


        //核心资源加载完毕

        //加载动画资源
        AssetManager manager = AppContext.getAssetManager();
        Assets.loadSpines(manager);
        Assets.loadAnimations(manager);

        // loadingSpine is null on small and special-B models because only the other branch of
        // buildUI creates it.
        if (loadingSpine != null) {
            loadingSpine.setVisible(false);
            loadingSpine.remove();
        }


        Assets.releaseAssets(manager);

        // MenuScreen is chosen when challenges are off, on small models, or while the guide slot
        // is below 2; only this path re-enables ad sound.
        if (!GameSaveManager.showChallenge || GameState.isSmallModel || NewPlayerGuide.guideSlot < 2) {
            Services.instance.setScreen(new MenuScreen(Services.instance));
            Services.adManager.setSoundEnabled(true);
        } else {
            Services.instance.setScreen(new StartScreen(Services.instance));
        }

        // The first loading of a new player (guide slot below 1) ends here.
        if(NewPlayerGuide.guideSlot<1) {
            Services.eventTracker.onExit();
        }
    }

}
