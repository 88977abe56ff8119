package app.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.o_2;

import app.solver.GameConfig;
import challenge.DailyLoader;
import config.data.BlockConfigLoader;
import config.data.DifficultyLoader;
import config.data.EntropyLevelLoader;
import config.data.HardScoreLoader;
import core.AppContext;
import loader.TextureSettings;
import util.Log2;

/**
 * 放管理的Assets
 */

public abstract class Assets {

	/**
	 * This is the length of showSpines, and loadSpines fills indices 0 to 13 by hand. A larger
	 * value leaves the extra slots null, and a smaller one throws ArrayIndexOutOfBoundsException
	 * in loadSpines.
	 */
	public static final int showEffectSize = 14;
	/**
	 * These tables stay null until loadSkinAssets runs, after queueLoadingAssets has requested
	 * their paths.
	 */
	public static EntropyLevelLoader.EntropyLevelMap configTable;
	public static HardScoreLoader.HardScoreTable hardScoreTable;
	public static BlockConfigLoader.BlockConfigMap configB2Table;
	public static DifficultyLoader.DifficultyMap hardScoreB2Table;
	/** 每日一题 */
	public static DailyLoader.DailyTable dailyTable;

	/**
	 * Each spine field is only assigned by loadSpines, loadAnimations or queueLoadingEffects. None
	 * of them is assigned while GameState.isSmallModel is set.
	 */
	public static o_2 jiemianSpine;
	public static o_2 clickSpine;
	// adSpine
	public static o_2 adSpine;
	public static o_2 gameoverJobSpine;
	public static o_2 gameoverHighSpine;

	public static o_2 goodTanziSpine;
	public static o_2 clearFkSpine;
	public static o_2 xiaochuEffectSpine;
	// 通用show
	public static o_2[] showSpines = new o_2[showEffectSize];
	public static o_2 guangSpine;
	// 得分页结算
	public static o_2 gameoverBgSpine;
	public static o_2 dailyQuanSpine;
	public static o_2 dailyStarSpine;
	public static o_2 dailyXFkSpine;
	public static o_2 tanziSpine;
	public static o_2 caiXiaochuSpine;
	public static o_2 xiaochuGlowSpine;
	public static o_2 xiaochuSpine;
	//清屏效果
	public static o_2 qingpingSpine;
	// goodSpine
	public static o_2 goodSpine;
	public static o_2 wgSpine;
	public static o_2 fkSpine;
	public static o_2 kfkSpine;
	public static o_2 faildSpine;
	public static o_2 welldoneSpine;
	public static o_2 comboSpine;
	public static o_2 badgeSpine;
	public static o_2 extraSpine;
	public static ParticleEffect completeParticle;
	public static o_2 sparkleSpine2;
	public static o_2 mapTishiSpine;
	public static o_2 jiesuoHuaSpine;
	public static o_2 qiehuanSpine;
	public static o_2 downloadSpine;
	public static o_2 levelCompleteSpine;
	public static o_2 gameoverSpine;
	public static o_2 winSpine;
	public static o_2 winTxSpine;
	public static o_2 huangguanSpine;
	public static o_2 anniuLanSpine;
	public static o_2 scoreSpine;
	public static o_2 fk3Spine;
	public static o_2 hzfkSpine;
	public static o_2 tanchuangSpine;
	public static o_2 duigouSpine;
	// 图鉴
	public static o_2 collectionSpine;
	public static o_2 zjkSpine;
	public static o_2 guankaCxSpine;
	public static o_2 mapEndSpine;
	public static o_2 continueSpine;
	// score
	public static o_2 scoreTxSpine;
	public static o_2 perfectSpine;
	public static o_2 guliciSpine;
	public static o_2 guliciTxSpine;
	// loading effect
	public static o_2 loadingSpine;
	public static o_2 ad2Spine;

	/**
	 * queueFonts and loadFonts both build the word font path from this. Change it only before
	 * queueFonts runs.
	 */
	public static String fontName = "new_font";

	public static BitmapFont wordFont;
	public static BitmapFont din20Font;
	public static BitmapFont din24Font;
	public static BitmapFont din24_3Font;
	public static BitmapFont din28Font;
	public static BitmapFont addScoreFont;

	public static TextureRegion loadingBgRegion;
	public static TextureRegion logoRegion;

	public static TextureRegion mengbanRegion;
	public static TextureRegion mengbanDarkRegion;

	public static TextureRegion startBackRegion;

	public static TextureRegion hundredRegion;

	public static TextureRegion bgRegion;
	public static TextureRegion bgSmallRegion;
	public static TextureRegion bgLargeRegion;
	public static TextureRegion selectLargeRegion;

	public static TextureRegion gameBoardRegion;
	public static TextureRegion dialogBoardRegion;
	public static TextureRegion guideBlackBelowRegion;
	public static TextureRegion guideBlackOneRegion;
	public static TextureRegion guideBlackTwoRegion;
	public static TextureAtlas skinAtlas;
	public static TextureAtlas gameoverAtlas;
	public static TextureAtlas acAtlas;
	public static TextureAtlas spBlockAtlas;
	public static TextureAtlas topAtlas;
	public static TextureAtlas badgeAtlas;
	public static TextureRegion[][] badgeRegions;
	/**
	 * The row count must match the three font atlases handled in loadFonts, which gives each row
	 * ten entries.
	 */
	public static TextureRegionDrawable[][] digitDrawables = new TextureRegionDrawable[3][];
	public static TextureRegionDrawable[][] drawableGroups = new TextureRegionDrawable[7][];

	public static TextureRegionDrawable playIcon;
	public static TextureRegionDrawable starIcon;
	public static TextureRegionDrawable rateIcon;
	public static TextureRegionDrawable buttonYesIcon;
	public static TextureRegionDrawable buttonNoIcon;
	public static TextureRegionDrawable scoreBoardIcon;
	public static TextureRegionDrawable lowIcon;
	public static TextureRegionDrawable goodIcon;
	public static TextureRegionDrawable greatIcon;
	public static TextureRegionDrawable niceIcon;
	public static TextureRegionDrawable wonderfulIcon;
	public static TextureRegionDrawable amazingIcon;
	public static TextureRegionDrawable xianIcon;
	public static TextureRegionDrawable preLightIcon;
	public static TextureRegionDrawable numberGlowIcon;
	public static TextureRegionDrawable xian2Icon;
	public static TextureRegionDrawable xian1Icon;
	public static TextureRegionDrawable xian3Icon;
	public static TextureRegionDrawable dianjiIcon;
	public static TextureRegionDrawable newIcon;
	public static TextureRegionDrawable cupIcon;
	public static TextureRegionDrawable greatJob2Icon;

	public static TextureRegionDrawable warningIcon;
	public static TextureRegionDrawable currentIcon1;
	public static TextureRegionDrawable currentIcon2;
	public static TextureRegionDrawable exitTextIcon;
	public static TextureRegionDrawable areYouSureIcon;
	public static TextureRegionDrawable[] cubeDrawables;
	public static TextureRegionDrawable[] gemDrawables;
	public static TextureRegionDrawable[] lightAlongDrawables;
	public static TextureRegionDrawable[] lightDrawables;
	public static TextureRegionDrawable whiteAlongIcon;
	public static TextureRegionDrawable whiteIcon;
	public static TextureRegionDrawable scoreBoardOneIcon;
	public static TextureRegionDrawable highRankBoardIcon;
	public static TextureRegionDrawable scoreLabelIcon;
	public static TextureRegionDrawable highestRankLabelIcon;

	public static TextureRegionDrawable rateUsButton;
	public static TextureRegionDrawable rateWordIcon;

	public static TextureRegion kuaiRegion;

	public static TextureRegionDrawable newHighestRankIcon;
	public static TextureRegionDrawable scoreIcon;
	public static TextureRegionDrawable pauseIcon;
	public static TextureRegionDrawable continueIcon;
	public static TextureRegionDrawable exitIcon;
	public static TextureRegionDrawable exit1Icon;
	public static TextureRegionDrawable restartIcon;

	// 局中
	public static TextureRegionDrawable soundIcon;
	public static TextureRegionDrawable sound2Icon;
	public static TextureRegionDrawable closeIcon;
	public static TextureRegionDrawable jianbianIcon;

	public static TextureRegionDrawable sound1Icon;
	public static TextureRegionDrawable continue1Icon;
	public static TextureRegionDrawable restart1Icon;

	public static TextureRegionDrawable handIcon;
	public static ShaderProgram grayShader;

	public static TextureRegionDrawable newHighScoreIcon;
	public static TextureRegionDrawable[] tipDrawables;

	public static void loadSpines(AssetManager manager) {
		// spine动画
		System.out.println("initAllspines");
		// When GameState.isSmallModel is set, the method returns before assigning anything, so
		// every spine field it covers keeps its earlier value, which is null if nothing else
		// assigned it. Callers must expect null. queueEffects has the same guard, and the paths
		// read below must stay the ones it lists, because AssetManager.get throws for a path that
		// has not been loaded.
		if (GameState.isSmallModel) {
			return;
		}
		adSpine = manager.get("effect/ad/ad.json", o_2.class);
		gameoverBgSpine = manager.get("effect/gameover/jiesuan_bg.json", o_2.class);
		goodTanziSpine = manager.get("effect/good/tanzi.json", o_2.class);
		clearFkSpine = manager.get("effect/clear/fk.json", o_2.class);
		clickSpine = manager.get("effect/click.json", o_2.class);
		jiemianSpine = manager.get("effect/jiemian_z.json", o_2.class);
		gameoverJobSpine = manager.get("effect/gameover/job.json", o_2.class);
		xiaochuEffectSpine = manager.get("effect/xiaochu/xiaochu.json", o_2.class);
		// Indices 0 to 10 read effect/show/1.json to effect/show/11.json; for i = 4 the path is
		// "effect/show/5.json". The three slots after the loop are filled by hand, so this bound
		// and showEffectSize must change together.
		for (int i = 0; i < 11; i++) {
			showSpines[i] = manager.get("effect/show/" + (i + 1) + ".json", o_2.class);
		}
		// Slots 11 and 12 both come from 1213.json. AssetManager.get returns the same loaded
		// object for the same path, so these two entries are one instance, and a change to one
		// shows in the other.
		showSpines[11] = manager.get("effect/show/1213.json", o_2.class);
		showSpines[12] = manager.get("effect/show/1213.json", o_2.class);
		showSpines[13] = manager.get("effect/show/14.json", o_2.class);

		guangSpine = manager.get("effect/guang.json", o_2.class);
		gameoverHighSpine = manager.get("effect/gameover/high.json", o_2.class);

		dailyQuanSpine = manager.get("effect/daily/quan.json", o_2.class);
		dailyStarSpine = manager.get("effect/daily/star.json", o_2.class);
		dailyXFkSpine = manager.get("effect/daily/x_fk.json", o_2.class);

		System.out.println("initAllspines_end");

	}

	/**
	 * Fonts come first, so the font fields are already set when GameState.initLabelStyle is
	 * called. loadSkinAssets then reads the atlases from queueSkinAtlases and the textures and
	 * tables from queueLoadingAssets.
	 */
	public static void init() {
		Log2.log("Assets.init()");
		AssetManager manager = AppContext.getAssetManager();
		loadFonts(manager);
		GameState.initLabelStyle();

		loadSkinAssets(manager);
	}

	/**
	 * This adds the loading atlas to what queueLoadingAssets requests. It reads bg.png, logo.png
	 * and the atlas only after the manager.s() call, so keep those reads below it.
	 */
	public static void initLoading() {
		Log2.log("Assets.initLoading()");
		AssetManager manager = AppContext.getAssetManager();
		queueLoadingAssets(manager);
		manager.e0("loading/loading.atlas", TextureAtlas.class);
		manager.s();

		// loadSkinAssets wraps the same bg.png texture again as bgRegion. The two regions are
		// separate objects over one texture.
		loadingBgRegion = new TextureRegion((Texture) manager.t("forAll/bg.png"));
		logoRegion = new TextureRegion((Texture) manager.t("forAll/logo.png"));
		loadingAtlas = manager.t("loading/loading.atlas");
		tipDrawables = new TextureRegionDrawable[5];
		for (int i = 0; i < 5; i++) {
			// Regions "tip1" to "tip5" go to slots 0 to 4.
			tipDrawables[i] = new TextureRegionDrawable(loadingAtlas.k("tip" + (i + 1)));
		}
	}

	public static TextureAtlas loadingAtlas;

	public static void loadFonts(AssetManager manager) {

		// There are three font atlases with ten digits each. digitDrawables[i][j] is the region
		// named by the digit itself, so digitDrawables[1][7] is region "7" of new_flatFont1.atlas.
		digitDrawables[0] = new TextureRegionDrawable[10];
		digitDrawables[1] = new TextureRegionDrawable[10];
		digitDrawables[2] = new TextureRegionDrawable[10];
		fontAtlases[0] = manager.t("font/new_flatFontBase.atlas");
		fontAtlases[1] = manager.t("font/new_flatFont1.atlas");
		fontAtlases[2] = manager.t("font/new_flatFont2.atlas");
		for (int i = 0; i < 3; i++) {
			// Every page texture of the atlas gets linear filtering, not just the pages that hold
			// digits.
			for (Texture texture : fontAtlases[i].getTextures()) {
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
			for (int j = 0; j < 10; j++) {
				digitDrawables[i][j] = new TextureRegionDrawable(fontAtlases[i].k(j + ""));
			}
		}
		wordFont = AppContext.getAssetManager().get("word_font/" + fontName + ".fnt", BitmapFont.class);
		din20Font = AppContext.getAssetManager().t("cocos/font/DIN-Black_20_1.fnt");
		din24Font = AppContext.getAssetManager().t("cocos/font/DIN-Black_24_2.fnt");
		din24_3Font = AppContext.getAssetManager().t("cocos/font/DIN-Black_24_3.fnt");
		din28Font = AppContext.getAssetManager().t("cocos/font/DIN-Black_28_4.fnt");

		din20Font.Z(false);
		din24Font.Z(false);
		din24_3Font.Z(false);
		din28Font.Z(false);

		addScoreFont = AppContext.getAssetManager().t("font/add_score.fnt");
		addScoreFont.Z(false);
	}

	/*
	 * load all
	 */
	public static void loadSkinAssets(AssetManager manager) {

		configTable = manager.t("data/config.csv");
		hardScoreTable = manager.t("data/hardScore.csv");
		configB2Table = manager.t("data/configB2.csv");
		hardScoreB2Table = manager.t("data/hardScoreB2.csv");

		dailyTable = manager.t("challenge/daily.csv");

		mengbanRegion = new TextureRegion((Texture) manager.t("forAll/mengban.png"));
		mengbanDarkRegion = new TextureRegion((Texture) manager.t("forAll/mengbanhei.png"));
		startBackRegion = new TextureRegion((Texture) manager.t("res/img/start/back.png"));
		hundredRegion = new TextureRegion((Texture) manager.t("forAll/100.webp"));
		bgRegion = new TextureRegion((Texture) manager.t("forAll/bg.png"));
		bgSmallRegion = new TextureRegion((Texture) manager.t("forAll/bg_s.png"));
		bgLargeRegion = new TextureRegion((Texture) manager.t("forAll/bg_l.png"));
		selectLargeRegion = new TextureRegion((Texture) manager.t("forAll/select_l.png"));
		gameBoardRegion = new TextureRegion((Texture) manager.t("forAll/game_board_0.png"));
		dialogBoardRegion = new TextureRegion((Texture) manager.t("forAll/dialog_board_0_skin_0.png"));
		guideBlackBelowRegion = new TextureRegion((Texture) manager.t("forAll/guide_black_below.webp"));
		guideBlackOneRegion = new TextureRegion((Texture) manager.t("forAll/guide_black_1.webp"));
		guideBlackTwoRegion = new TextureRegion((Texture) manager.t("forAll/guide_black_2.webp"));

		skinAtlas = manager.t(Assets.SKIN_PATH + "skin_0.atlas");
		spBlockAtlas = manager.t(Assets.SKIN_PATH + "sp_block_3.atlas");
		acAtlas = manager.t(Assets.SKIN_PATH + "acAtlas_2.atlas");
		topAtlas = manager.t(Assets.SKIN_PATH + "newTopAtlas.atlas");
		badgeAtlas = manager.t("animation/badge.atlas");
		// Column 0 is never filled because j starts at 1, so index 0 of each row stays null. The
		// badge number 1 to 6 is the column index itself, so badgeRegions[2][3] is region
		// "badge3_2".
		badgeRegions = new TextureRegion[6][7];
		for (int i = 0; i < 6; i++) {
			for (int j = 1; j < 7; j++) {
				badgeRegions[i][j] = badgeAtlas.k("badge" + j + "_" + i);
			}
		}

		// 局中
		handIcon = new TextureRegionDrawable(skinAtlas.k("ui_hand"));

		newHighestRankIcon = new TextureRegionDrawable(topAtlas.k("highest rank"));
		scoreIcon = new TextureRegionDrawable(topAtlas.k("SCORE"));
		pauseIcon = new TextureRegionDrawable(topAtlas.k("pause"));
		continueIcon = new TextureRegionDrawable(skinAtlas.k("continue"));
		exitIcon = new TextureRegionDrawable(skinAtlas.k("exit"));
		// The region name ends in a space and must match the atlas entry exactly.
		exit1Icon = new TextureRegionDrawable(skinAtlas.k("EXIT-1 "));
		restartIcon = new TextureRegionDrawable(skinAtlas.k("restart"));

		soundIcon = new TextureRegionDrawable(skinAtlas.k("sound"));
		sound2Icon = new TextureRegionDrawable(skinAtlas.k("sound2"));
		closeIcon = new TextureRegionDrawable(skinAtlas.k("x"));
		jianbianIcon = new TextureRegionDrawable(skinAtlas.k("jianbian"));

		// gameoverAtlas is assigned here, apart from the other atlases above, and must stay before
		// its first use on the next line.
		gameoverAtlas = manager.t(Assets.SKIN_PATH + "gameover_0.atlas");
		playIcon = new TextureRegionDrawable(gameoverAtlas.k("play"));
		scoreBoardIcon = new TextureRegionDrawable(gameoverAtlas.k("score_board"));
		starIcon = new TextureRegionDrawable(gameoverAtlas.k("star"));
		rateIcon = new TextureRegionDrawable(acAtlas.k("ic_rate"));
		buttonYesIcon = new TextureRegionDrawable(gameoverAtlas.l("button_YES", -1));
		buttonNoIcon = new TextureRegionDrawable(gameoverAtlas.l("button_NO", -1));
		lowIcon = new TextureRegionDrawable(skinAtlas.k("low_2"));
		goodIcon = new TextureRegionDrawable(skinAtlas.k("GOOD"));
		greatIcon = new TextureRegionDrawable(skinAtlas.k("GREAT"));
		niceIcon = new TextureRegionDrawable(skinAtlas.k("NICE"));
		wonderfulIcon = new TextureRegionDrawable(skinAtlas.k("WONDERFUL"));
		amazingIcon = new TextureRegionDrawable(skinAtlas.k("AMAZING"));
		newIcon = new TextureRegionDrawable(gameoverAtlas.k("NEW"));
		cupIcon = new TextureRegionDrawable(gameoverAtlas.k("gameOverCup"));
		greatJob2Icon = new TextureRegionDrawable(gameoverAtlas.k("Great Job 2"));
		xianIcon = new TextureRegionDrawable(skinAtlas.k("xian"));
		preLightIcon = new TextureRegionDrawable(skinAtlas.k("pre_light"));
		numberGlowIcon = new TextureRegionDrawable(skinAtlas.k("shuzi_guang"));
		xian2Icon = new TextureRegionDrawable(skinAtlas.k("xian2"));
		xian1Icon = new TextureRegionDrawable(skinAtlas.k("xian1"));
		xian3Icon = new TextureRegionDrawable(skinAtlas.k("xian3"));
		dianjiIcon = new TextureRegionDrawable(skinAtlas.k("dianji"));
		newHighScoreIcon = new TextureRegionDrawable(skinAtlas.k("NEW HIGH SCORE"));
		// cubeDrawables and gemDrawables share this layout. Slot 0 is the board tile, 1 to 7 are
		// the plain cubes, 8 is the gray cube, 9 and 10 stay null, and 11 to 17 are the gem cubes.
		cubeDrawables = new TextureRegionDrawable[18];
		cubeDrawables[0] = new TextureRegionDrawable(skinAtlas.k("game_board_2"));
		for (int i = 1; i < 8; i++) {
			cubeDrawables[i] = new TextureRegionDrawable(skinAtlas.k("game_cube_" + i));
		}
		cubeDrawables[8] = new TextureRegionDrawable(skinAtlas.k("game_gray"));
		// Slots 0 to 6 hold gem1 to gem7, and 7 to 10 stay null. Slots 11 to 17 hold the removal
		// image for the cube at the same index in cubeDrawables.
		gemDrawables = new TextureRegionDrawable[18];
		for (int i = 0; i < 7; i++) {
			gemDrawables[i] = new TextureRegionDrawable(acAtlas.k("gem" + (i + 1)));
		}
		// The offset of 10 maps slot 11 to "cube1_gem" and slot 17 to "cube7_gem", so a cube's gem
		// variant sits at its plain index plus 10.
		for (int i = 11; i < 18; i++) {
			cubeDrawables[i] = new TextureRegionDrawable(spBlockAtlas.k("cube" + (i - 10) + "_gem"));
		}
		for (int i = 11; i < 18; i++) {
			gemDrawables[i] = new TextureRegionDrawable(spBlockAtlas.k("cube" + (i - 10) + "_gem_remove"));
		}
		// There are nine slots so that color indexes 0 to 8 all resolve. Slots 0 and 8 have no
		// region of their own and reuse the color-1 region, filled after the loop.
		lightAlongDrawables = new TextureRegionDrawable[9];
		lightDrawables = new TextureRegionDrawable[9];
		for (int i = 1; i < 8; i++) {
			lightAlongDrawables[i] = new TextureRegionDrawable(skinAtlas.k("light_along_" + i));
			lightDrawables[i] = new TextureRegionDrawable(skinAtlas.k("light_" + i));
		}
		lightAlongDrawables[0] = new TextureRegionDrawable(skinAtlas.k("light_along_1"));
		lightAlongDrawables[8] = new TextureRegionDrawable(skinAtlas.k("light_along_1"));
		lightDrawables[0] = new TextureRegionDrawable(skinAtlas.k("light_1"));
		lightDrawables[8] = new TextureRegionDrawable(skinAtlas.k("light_1"));

		whiteAlongIcon = new TextureRegionDrawable(skinAtlas.k("white_along_0"));
		whiteIcon = new TextureRegionDrawable(skinAtlas.k("white_0"));

		// game over
		scoreBoardOneIcon = new TextureRegionDrawable(skinAtlas.k("score_board_1"));
		highRankBoardIcon = new TextureRegionDrawable(skinAtlas.k("highrank_board"));

		scoreLabelIcon = new TextureRegionDrawable(gameoverAtlas.k("SCORE"));
		highestRankLabelIcon = new TextureRegionDrawable(gameoverAtlas.k("Highest Rank"));

		kuaiRegion = new TextureRegion((Texture) manager.t("forAll/kuai2-8x8.png"));

		rateUsButton = new TextureRegionDrawable(gameoverAtlas.l("RATE US", -1));
		rateWordIcon = new TextureRegionDrawable(gameoverAtlas.l("rate_word", -1));

		sound1Icon = new TextureRegionDrawable(skinAtlas.k("SOUND-1"));

		continue1Icon = new TextureRegionDrawable(skinAtlas.k("CONTINUE-1"));

		restart1Icon = new TextureRegionDrawable(skinAtlas.k("RESTART-1"));

		// zhuyishi
		warningIcon = new TextureRegionDrawable(gameoverAtlas.k("Warning"));
		currentIcon1 = new TextureRegionDrawable(gameoverAtlas.k("The current"));
		currentIcon2 = new TextureRegionDrawable(gameoverAtlas.k("The current"));
		exitTextIcon = new TextureRegionDrawable(gameoverAtlas.k("EXIT"));
		areYouSureIcon = new TextureRegionDrawable(gameoverAtlas.k("Are you sure"));
		// This sets filtering on the texture behind kuaiRegion, which is the forAll/kuai2-8x8.png
		// texture held by the manager. Any other region over that texture gets the same filtering.
		kuaiRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

	}

	public static final String EFFECT_PATH = "animation/";

	/*
	 * all specify
	 */
	public static void loadAnimations(AssetManager manager) {
		if (GameState.isSmallModel) {
			return;
		}
		// spine 动画
		tanziSpine = manager.get(EFFECT_PATH + "tanzi.json", o_2.class);
		caiXiaochuSpine = manager.get(EFFECT_PATH + "cai_xiaochu.json", o_2.class);
		xiaochuSpine = manager.get(EFFECT_PATH + "xiaochu.json", o_2.class);
		xiaochuGlowSpine = manager.get(EFFECT_PATH + "xiaochu_glow.json", o_2.class);
		qingpingSpine = manager.get(EFFECT_PATH + "qingping.json", o_2.class);
		goodSpine = manager.get(EFFECT_PATH + "good.json", o_2.class);
		wgSpine = manager.get(EFFECT_PATH + "wg.json", o_2.class);
		kfkSpine = manager.get(EFFECT_PATH + "kfk.json", o_2.class);
		mapTishiSpine = manager.get(EFFECT_PATH + "map_tishi.json", o_2.class);
		qiehuanSpine = manager.get(EFFECT_PATH + "qiehuan.json", o_2.class);
		downloadSpine = manager.get(EFFECT_PATH + "download.json", o_2.class);
		levelCompleteSpine = manager.get(EFFECT_PATH + "levelcomplet.json", o_2.class);
		gameoverSpine = manager.get(EFFECT_PATH + "gameover.json", o_2.class);
		winSpine = manager.get(EFFECT_PATH + "win.json", o_2.class);
		winTxSpine = manager.get(EFFECT_PATH + "win_tx.json", o_2.class);
		anniuLanSpine = manager.get(EFFECT_PATH + "anniu_lan.json", o_2.class);
		scoreSpine = manager.get(EFFECT_PATH + "score.json", o_2.class);
		fk3Spine = manager.get(EFFECT_PATH + "fk3.json", o_2.class);
		hzfkSpine = manager.get(EFFECT_PATH + "hzfk.json", o_2.class);
		tanchuangSpine = manager.get(EFFECT_PATH + "tanchuang.json", o_2.class);
		duigouSpine = manager.get(EFFECT_PATH + "duigou.json", o_2.class);
		// 图鉴
		collectionSpine = manager.get(EFFECT_PATH + "collection.json", o_2.class);
		zjkSpine = manager.get(EFFECT_PATH + "zjk.json", o_2.class);
		guankaCxSpine = manager.get(EFFECT_PATH + "guanka_cx.json", o_2.class);

		// This must test the same flag as the matching branch in queueAnimations. If
		// GameConfig.adsLoaded differs between the two calls, either continueSpine stays
		// unassigned or get reads a path that queueAnimations skipped, and get throws.
		if (GameConfig.adsLoaded) {
			continueSpine = manager.get(EFFECT_PATH + "continue.json", o_2.class);
		}
		// score
		scoreTxSpine = manager.get(EFFECT_PATH + "score_tx.json", o_2.class);
		perfectSpine = manager.get(EFFECT_PATH + "perfect.json", o_2.class);
		guliciSpine = manager.get(EFFECT_PATH + "gulici_b.json", o_2.class);
		guliciTxSpine = manager.get(EFFECT_PATH + "gulici_tx.json", o_2.class);

		// gameover
		faildSpine = manager.get(EFFECT_PATH + "faild.json", o_2.class);
		welldoneSpine = manager.get(EFFECT_PATH + "welldone.json", o_2.class);
		comboSpine = manager.get(EFFECT_PATH + "combo.json", o_2.class);
		badgeSpine = manager.get(EFFECT_PATH + "badge.json", o_2.class);
		// The particle path has no file extension. It must match the string in queueAnimations
		// exactly.
		completeParticle = manager.get("particle/completeAc/yanhua", ParticleEffect.class);
		sparkleSpine2 = manager.get(EFFECT_PATH + "target_baoshi.json", o_2.class);
		fkSpine = manager.get(EFFECT_PATH + "fk.json", o_2.class);
		mapEndSpine = manager.get(EFFECT_PATH + "map_end.json", o_2.class);
		jiesuoHuaSpine = manager.get(EFFECT_PATH + "jiesuo_hua.json", o_2.class);
		huangguanSpine = manager.get(EFFECT_PATH + "huangguan.json", o_2.class);

	}

	/*
	 * queue all
	 */

	public static final String SKIN_PATH = "skin_0/";

	/**
	 * This requests every atlas and texture that loadSkinAssets and loadFonts later read. With
	 * SKIN_PATH "skin_0/", the first entry is "skin_0/skin_0.atlas". These paths, plus those of
	 * queueLoadingAssets and queueFonts, must be handled before init runs.
	 */
	public static void queueSkinAtlases(AssetManager manager) {
		Log2.log("loadAllBySkin____________" + SKIN_PATH);

		manager.e0(SKIN_PATH + "skin_0.atlas", TextureAtlas.class);
		manager.e0(SKIN_PATH + "sp_block_3.atlas", TextureAtlas.class);
		manager.e0(SKIN_PATH + "acAtlas_2.atlas", TextureAtlas.class);
		manager.e0(SKIN_PATH + "newTopAtlas.atlas", TextureAtlas.class);
		manager.e0("animation/badge.atlas", TextureAtlas.class);
		manager.e0(SKIN_PATH + "gameover_0.atlas", TextureAtlas.class);

		manager.load("forAll/game_board_0.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/dialog_board_0_skin_0.png", Texture.class, TextureSettings.textureParameter);

		manager.e0("font/new_flatFontBase.atlas", TextureAtlas.class);
		manager.e0("font/new_flatFont1.atlas", TextureAtlas.class);
		manager.e0("font/new_flatFont2.atlas", TextureAtlas.class);

		manager.load("forAll/kuai2-8x8.png", Texture.class, TextureSettings.textureParameter);

		manager.s();
	}

	/**
	 * These paths must match the reads in loadFonts. fontName is used here and again there, so
	 * changing it in between makes the wordFont lookup miss. With "new_font", both sides use
	 * "word_font/new_font.fnt".
	 */
	public static void queueFonts() {

		AppContext.getAssetManager().load("word_font/" + fontName + ".fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_20_1.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_24_2.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_24_3.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_28_4.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("font/add_score.fnt", BitmapFont.class, TextureSettings.fontParameter);

	}

	public static TextureAtlas[] fontAtlases = new TextureAtlas[3];

	/***
	 * loading动画
	 */
	public static void queueLoadingEffects(AssetManager manager) {
		if (GameState.isSmallModel) {
			return;
		}
		// This method reads the two spines right after its own manager.s() call. ad2.json is also
		// listed in queueEffects.
		manager.e0("effect/loading.json", o_2.class);
		manager.e0("effect/ad/ad2.json", o_2.class);
		manager.s();
		loadingSpine = manager.get("effect/loading.json", o_2.class);
		ad2Spine = manager.get("effect/ad/ad2.json", o_2.class);

	}

	public static void queueEffects(AssetManager manager) {
		if (GameState.isSmallModel) {
			return;
		}
		manager.e0("effect/click.json", o_2.class);
		manager.e0("effect/jiemian_z.json", o_2.class);
		manager.e0("effect/clear/fk.json", o_2.class);
		manager.e0("effect/good/tanzi.json", o_2.class);
		manager.e0("effect/xiaochu/xiaochu.json", o_2.class);
		manager.e0("effect/guang.json", o_2.class);
		manager.e0("effect/gameover/jiesuan_bg.json", o_2.class);
		manager.e0("effect/ad/ad.json", o_2.class);
		manager.e0("effect/ad/ad2.json", o_2.class);
		for (int i = 0; i < 11; i++) {
			manager.e0("effect/show/" + (i + 1) + ".json", o_2.class);
		}
		manager.e0("effect/show/1213.json", o_2.class);
		manager.e0("effect/show/14.json", o_2.class);
		manager.e0("effect/gameover/job.json", o_2.class);
		manager.e0("effect/gameover/high.json", o_2.class);

		manager.e0("effect/daily/quan.json", o_2.class);
		manager.e0("effect/daily/star.json", o_2.class);
		manager.e0("effect/daily/x_fk.json", o_2.class);
		manager.s();

	}

	public static void queueAnimations(AssetManager manager) {
		if (GameState.isSmallModel) {
			return;
		}

		// This is built straight from the two shader files, not through the manager. It only runs
		// outside the small model, so grayShader is not assigned when isSmallModel is set.
		grayShader = new ShaderProgram(Gdx.e.a("shader/gray.vert"), Gdx.e.a("shader/gray.frag"));

		manager.e0("animation/wg.json", o_2.class);
		manager.e0("animation/kfk.json", o_2.class);
		manager.e0("animation/map_tishi.json", o_2.class);
		manager.e0("animation/qiehuan.json", o_2.class);
		manager.e0("animation/download.json", o_2.class);
		manager.e0("animation/levelcomplet.json", o_2.class);
		manager.e0("animation/gameover.json", o_2.class);
		manager.e0("animation/win.json", o_2.class);
		manager.e0("animation/win_tx.json", o_2.class);
		manager.e0("animation/anniu_lan.json", o_2.class);
		manager.e0("animation/score.json", o_2.class);
		manager.e0("animation/fk3.json", o_2.class);
		manager.e0("animation/hzfk.json", o_2.class);
		manager.e0("animation/tanchuang.json", o_2.class);
		manager.e0("animation/duigou.json", o_2.class);
		// 图鉴
		manager.e0("animation/collection.json", o_2.class);
		manager.e0("animation/zjk.json", o_2.class);
		manager.e0("animation/guanka_cx.json", o_2.class);

		// This mirrors the GameConfig.adsLoaded check in loadAnimations, which reads continue.json
		// only under the same condition.
		if (GameConfig.adsLoaded) {
			manager.e0("animation/continue.json", o_2.class);
		}
		// score
		manager.e0("animation/score_tx.json", o_2.class);
		manager.e0("animation/perfect.json", o_2.class);
		manager.e0("animation/gulici_b.json", o_2.class);
		manager.e0("animation/gulici_tx.json", o_2.class);
		// gameover
		manager.e0("animation/faild.json", o_2.class);
		manager.e0("animation/welldone.json", o_2.class);
		manager.e0("animation/combo.json", o_2.class);
		manager.e0("animation/badge.json", o_2.class);
		// This is the same extension-less particle path that loadAnimations reads for
		// completeParticle.
		manager.e0("particle/completeAc/yanhua", ParticleEffect.class);

		// 局中
		manager.e0("animation/tanzi.json", o_2.class);
		manager.e0("animation/cai_xiaochu.json", o_2.class);
		manager.e0("animation/xiaochu.json", o_2.class);
		manager.e0("animation/xiaochu_glow.json", o_2.class);
		manager.e0("animation/qingping.json", o_2.class);
		manager.e0("animation/good.json", o_2.class);
		manager.e0("animation/map_end.json", o_2.class);
		manager.e0("animation/fk.json", o_2.class);
		manager.e0("animation/target_baoshi.json", o_2.class);
		manager.e0("animation/jiesuo_hua.json", o_2.class);
		manager.e0("animation/huangguan.json", o_2.class);

		manager.s();
	}

	/**
	 * 加载Loading动画的相关的资源
	 */
	public static void queueLoadingAssets(AssetManager manager) {

		// initLoading reads bg.png and logo.png, and loadSkinAssets reads the rest. Every texture
		// here uses TextureSettings.textureParameter.
		manager.load("forAll/bg.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/bg_s.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/bg_l.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/select_l.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/logo.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/mengban.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/mengbanhei.png", Texture.class, TextureSettings.textureParameter);
		manager.load("res/img/start/back.png", Texture.class, TextureSettings.textureParameter);

		manager.load("forAll/guide_black_1.webp", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/guide_black_2.webp", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/guide_black_below.webp", Texture.class, TextureSettings.textureParameter);

		manager.load("forAll/100.webp", Texture.class, TextureSettings.textureParameter);

		// loadSkinAssets reads these four config tables and the daily table with the same path
		// strings. Each result type here must match the field it is assigned to there.
		manager.e0("data/config.csv", EntropyLevelLoader.EntropyLevelMap.class);
		manager.e0("data/hardScore.csv", HardScoreLoader.HardScoreTable.class);
		manager.e0("data/configB2.csv", BlockConfigLoader.BlockConfigMap.class);
		manager.e0("data/hardScoreB2.csv", DifficultyLoader.DifficultyMap.class);

		manager.e0("challenge/daily.csv", DailyLoader.DailyTable.class);

		manager.s();

	}

	public static void releaseAssets(AssetManager manager) {

	}

}
