/*
 * Holds the game's textures, atlases, fonts, Spine skeletons, a particle effect, a shader and
 * CSV-backed tables as public static fields, filled from a libGDX AssetManager. The work runs in
 * two phases. The queue methods register paths with manager.load and mostly block on
 * finishLoading; initLoading, init, loadSpines and loadAnimations then pull the finished assets
 * into the fields with manager.get. A get for a path that was not queued and loaded throws, so
 * each queue call must come before its matching read. Spine queuing and reading are skipped when
 * GameState.isSmallModel is set, and those fields are then never assigned here.
 */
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
import com.esotericsoftware.spine.SkeletonData;

import app.solver.GameConfig;
import challenge.DailyLoader;
import config.data.BlockConfigLoader;
import config.data.DifficultyLoader;
import config.data.EntropyLevelLoader;
import config.data.HardScoreLoader;
import app.core.AppContext;
import loader.TextureSettings;
import app.log.Log2;

/**
 * 放管理的Assets
 */

public abstract class Assets {

	/**
	 * Sets the length of showSpines. loadSpines fills indices 0 to 13, so this count has to grow
	 * with any new show effect it reads.
	 */
	public static final int showEffectSize = 14;
	/**
	 * These four tables and dailyTable come from CSV files queued in queueLoadingAssets and are
	 * read in loadSkinAssets. The manager produces each one as the class passed to load for that
	 * file.
	 */
	public static EntropyLevelLoader.EntropyLevelMap configTable;
	public static HardScoreLoader.HardScoreTable hardScoreTable;
	public static BlockConfigLoader.BlockConfigMap configB2Table;
	public static DifficultyLoader.DifficultyMap hardScoreB2Table;
	/** 每日一题 */
	public static DailyLoader.DailyTable dailyTable;

	public static SkeletonData jiemianSpine;
	public static SkeletonData clickSpine;
	// adSpine
	public static SkeletonData adSpine;
	public static SkeletonData gameoverJobSpine;
	public static SkeletonData gameoverHighSpine;

	public static SkeletonData goodTanziSpine;
	public static SkeletonData clearFkSpine;
	public static SkeletonData xiaochuEffectSpine;
	// 通用show
	public static SkeletonData[] showSpines = new SkeletonData[showEffectSize];
	public static SkeletonData guangSpine;
	// 得分页结算
	public static SkeletonData gameoverBgSpine;
	public static SkeletonData dailyQuanSpine;
	public static SkeletonData dailyStarSpine;
	public static SkeletonData dailyXFkSpine;
	public static SkeletonData tanziSpine;
	public static SkeletonData caiXiaochuSpine;
	public static SkeletonData xiaochuGlowSpine;
	public static SkeletonData xiaochuSpine;
	//清屏效果
	public static SkeletonData qingpingSpine;
	// goodSpine
	public static SkeletonData goodSpine;
	public static SkeletonData wgSpine;
	public static SkeletonData fkSpine;
	public static SkeletonData kfkSpine;
	public static SkeletonData faildSpine;
	public static SkeletonData welldoneSpine;
	public static SkeletonData comboSpine;
	public static SkeletonData badgeSpine;
	public static SkeletonData extraSpine;
	public static ParticleEffect completeParticle;
	public static SkeletonData sparkleSpine2;
	public static SkeletonData mapTishiSpine;
	public static SkeletonData jiesuoHuaSpine;
	public static SkeletonData qiehuanSpine;
	public static SkeletonData downloadSpine;
	public static SkeletonData levelCompleteSpine;
	public static SkeletonData gameoverSpine;
	public static SkeletonData winSpine;
	public static SkeletonData winTxSpine;
	public static SkeletonData huangguanSpine;
	public static SkeletonData anniuLanSpine;
	public static SkeletonData scoreSpine;
	public static SkeletonData fk3Spine;
	public static SkeletonData hzfkSpine;
	public static SkeletonData tanchuangSpine;
	public static SkeletonData duigouSpine;
	// 图鉴
	public static SkeletonData collectionSpine;
	public static SkeletonData zjkSpine;
	public static SkeletonData guankaCxSpine;
	public static SkeletonData mapEndSpine;
	public static SkeletonData continueSpine;
	// score
	public static SkeletonData scoreTxSpine;
	public static SkeletonData perfectSpine;
	public static SkeletonData guliciSpine;
	public static SkeletonData guliciTxSpine;
	// loading effect
	public static SkeletonData loadingSpine;
	public static SkeletonData ad2Spine;

	/**
	 * Base name of the word font. queueFonts and loadFonts both build "word_font/" + fontName +
	 * ".fnt" from it. A change must happen before queueFonts runs, or the get in loadFonts asks
	 * for a file that was never queued.
	 */
	public static String fontName = "new_font";

	/**
	 * Unlike the DIN fonts and addScoreFont, this font keeps libGDX's default integer positioning,
	 * because loadFonts never calls setUseIntegerPositions on it.
	 */
	public static BitmapFont wordFont;
	/**
	 * loadFonts turns integer positioning off for these four fonts, so glyphs are drawn at the
	 * exact fractional coordinates they are given instead of being snapped to whole pixels.
	 */
	public static BitmapFont din20Font;
	public static BitmapFont din24Font;
	public static BitmapFont din24_3Font;
	public static BitmapFont din28Font;
	public static BitmapFont addScoreFont;

	/**
	 * Both are built in initLoading from textures queued by queueLoadingAssets, so they exist
	 * before any skin asset is read.
	 */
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
	/**
	 * The skin atlases are queued in queueSkinAtlases and read in loadSkinAssets. Most icon
	 * drawables below are regions cut from them.
	 */
	public static TextureAtlas skinAtlas;
	public static TextureAtlas gameoverAtlas;
	public static TextureAtlas acAtlas;
	public static TextureAtlas spBlockAtlas;
	public static TextureAtlas topAtlas;
	public static TextureAtlas badgeAtlas;
	/**
	 * A 6 by 7 grid filled in loadSkinAssets; only columns 1 to 6 of each row get a region.
	 */
	public static TextureRegion[][] badgeRegions;
	/**
	 * Three digit sets, one per font atlas, each holding ten drawables for regions named "0" to
	 * "9". loadFonts creates the inner arrays, so digitDrawables[1][7] is region "7" of
	 * new_flatFont1.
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
	/**
	 * Has 18 slots, but loadSkinAssets fills only some of them; the comments there say which.
	 */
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
	/**
	 * Compiled straight from shader files in queueAnimations rather than through the manager, so
	 * the manager does not track it.
	 */
	public static ShaderProgram grayShader;

	public static TextureRegionDrawable newHighScoreIcon;
	/**
	 * Five drawables taken from the loading atlas in initLoading: tipDrawables[0] from "tip1"
	 * through tipDrawables[4] from "tip5".
	 */
	public static TextureRegionDrawable[] tipDrawables;

	/**
	 * Reads the skeletons that queueEffects queued and finished loading, so it must run after
	 * queueEffects. ad2.json is not read here; queueLoadingEffects assigns ad2Spine.
	 */
	public static void loadSpines(AssetManager manager) {
		// spine动画
		System.out.println("initAllspines");
		// Matches the same early return in queueEffects: in small mode nothing was queued, and
		// every get below would throw.
		if (GameState.isSmallModel) {
			return;
		}
		// Each path and type must equal what queueEffects passed to load, because the manager keys
		// assets by file name and checks the requested type.
		adSpine = manager.get("effect/ad/ad.json", SkeletonData.class);
		gameoverBgSpine = manager.get("effect/gameover/jiesuan_bg.json", SkeletonData.class);
		goodTanziSpine = manager.get("effect/good/tanzi.json", SkeletonData.class);
		clearFkSpine = manager.get("effect/clear/fk.json", SkeletonData.class);
		clickSpine = manager.get("effect/click.json", SkeletonData.class);
		jiemianSpine = manager.get("effect/jiemian_z.json", SkeletonData.class);
		gameoverJobSpine = manager.get("effect/gameover/job.json", SkeletonData.class);
		xiaochuEffectSpine = manager.get("effect/xiaochu/xiaochu.json", SkeletonData.class);
		// Index i reads file i + 1, so showSpines[4] comes from effect/show/5.json, and indices 0
		// to 10 cover files 1.json to 11.json.
		for (int i = 0; i < 11; i++) {
			showSpines[i] = manager.get("effect/show/" + (i + 1) + ".json", SkeletonData.class);
		}
		// Slots 11 and 12 both take 1213.json and so receive the same SkeletonData instance from
		// the manager. Slot 13 reads 14.json.
		showSpines[11] = manager.get("effect/show/1213.json", SkeletonData.class);
		showSpines[12] = manager.get("effect/show/1213.json", SkeletonData.class);
		showSpines[13] = manager.get("effect/show/14.json", SkeletonData.class);

		guangSpine = manager.get("effect/guang.json", SkeletonData.class);
		gameoverHighSpine = manager.get("effect/gameover/high.json", SkeletonData.class);

		dailyQuanSpine = manager.get("effect/daily/quan.json", SkeletonData.class);
		dailyStarSpine = manager.get("effect/daily/star.json", SkeletonData.class);
		dailyXFkSpine = manager.get("effect/daily/x_fk.json", SkeletonData.class);

		System.out.println("initAllspines_end");

	}

	/**
	 * Reads fonts, then label styles, then skin assets. Before this runs, the fonts from
	 * queueFonts, the atlases and textures from queueSkinAtlases, and the tables and textures from
	 * queueLoadingAssets must all have finished loading.
	 */
	public static void init() {
		Log2.log("Assets.init()");
		AssetManager manager = AppContext.getAssetManager();
		loadFonts(manager);
		// Sits between the font reads and the skin reads, so it sees the font fields assigned
		// above but none of the skin fields.
		GameState.initLabelStyle();

		loadSkinAssets(manager);
	}

	/**
	 * This adds the loading atlas to what queueLoadingAssets requests. It reads bg.png, logo.png
	 * and the atlas only after the manager.finishLoading() call, so keep those reads below it.
	 */
	public static void initLoading() {
		Log2.log("Assets.initLoading()");
		AssetManager manager = AppContext.getAssetManager();
		// queueLoadingAssets blocks on its own finishLoading, so its textures and tables are
		// ready. The loading atlas queued next needs the second finishLoading below.
		queueLoadingAssets(manager);
		manager.load("loading/loading.atlas", TextureAtlas.class);
		manager.finishLoading();

		// loadSkinAssets wraps bg.png again as bgRegion, and both regions share the one Texture
		// the manager holds.
		loadingBgRegion = new TextureRegion((Texture) manager.get("forAll/bg.png"));
		logoRegion = new TextureRegion((Texture) manager.get("forAll/logo.png"));
		loadingAtlas = manager.get("loading/loading.atlas");
		tipDrawables = new TextureRegionDrawable[5];
		for (int i = 0; i < 5; i++) {
			tipDrawables[i] = new TextureRegionDrawable(loadingAtlas.findRegion("tip" + (i + 1)));
		}
	}

	/**
	 * Assigned only in initLoading, where it supplies the tip regions.
	 */
	public static TextureAtlas loadingAtlas;

	/**
	 * Needs queueSkinAtlases for the three font atlases, and queueFonts plus a completed load for
	 * the .fnt files. If either is missing, manager.get throws.
	 */
	public static void loadFonts(AssetManager manager) {

		digitDrawables[0] = new TextureRegionDrawable[10];
		digitDrawables[1] = new TextureRegionDrawable[10];
		digitDrawables[2] = new TextureRegionDrawable[10];
		// The font atlases are queued by queueSkinAtlases, not by queueFonts.
		fontAtlases[0] = manager.get("font/new_flatFontBase.atlas");
		fontAtlases[1] = manager.get("font/new_flatFont1.atlas");
		fontAtlases[2] = manager.get("font/new_flatFont2.atlas");
		for (int i = 0; i < 3; i++) {
			// Sets linear filtering on every texture page of each font atlas, so digits drawn
			// larger or smaller than their source size are smoothed instead of pixelated.
			for (Texture texture : fontAtlases[i].getTextures()) {
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
			// Region names are the digit as text, with j + "" giving "0" to "9". findRegion
			// returns null when an atlas lacks one of them.
			for (int j = 0; j < 10; j++) {
				digitDrawables[i][j] = new TextureRegionDrawable(fontAtlases[i].findRegion(j + ""));
			}
		}
		// These font reads use AppContext.getAssetManager() rather than the manager parameter, so
		// they always come from the app's shared manager, whatever manager is passed in.
		wordFont = AppContext.getAssetManager().get("word_font/" + fontName + ".fnt", BitmapFont.class);
		din20Font = AppContext.getAssetManager().get("cocos/font/DIN-Black_20_1.fnt");
		din24Font = AppContext.getAssetManager().get("cocos/font/DIN-Black_24_2.fnt");
		din24_3Font = AppContext.getAssetManager().get("cocos/font/DIN-Black_24_3.fnt");
		din28Font = AppContext.getAssetManager().get("cocos/font/DIN-Black_28_4.fnt");

		din20Font.setUseIntegerPositions(false);
		din24Font.setUseIntegerPositions(false);
		din24_3Font.setUseIntegerPositions(false);
		din28Font.setUseIntegerPositions(false);

		// This font lives in the font folder rather than cocos/font, but queueFonts queues it with
		// the same fontParameter as the others.
		addScoreFont = AppContext.getAssetManager().get("font/add_score.fnt");
		addScoreFont.setUseIntegerPositions(false);
	}

	/*
	 * load all
	 */
	public static void loadSkinAssets(AssetManager manager) {

		// The CSV tables, plain textures and guide images read here come from queueLoadingAssets.
		// The atlases, board textures and kuai texture come from queueSkinAtlases.
		configTable = manager.get("data/config.csv");
		hardScoreTable = manager.get("data/hardScore.csv");
		configB2Table = manager.get("data/configB2.csv");
		hardScoreB2Table = manager.get("data/hardScoreB2.csv");

		dailyTable = manager.get("challenge/daily.csv");

		mengbanRegion = new TextureRegion((Texture) manager.get("forAll/mengban.png"));
		mengbanDarkRegion = new TextureRegion((Texture) manager.get("forAll/mengbanhei.png"));
		startBackRegion = new TextureRegion((Texture) manager.get("res/img/start/back.png"));
		hundredRegion = new TextureRegion((Texture) manager.get("forAll/100.webp"));
		// The same bg.png texture that initLoading wraps as loadingBgRegion.
		bgRegion = new TextureRegion((Texture) manager.get("forAll/bg.png"));
		bgSmallRegion = new TextureRegion((Texture) manager.get("forAll/bg_s.png"));
		bgLargeRegion = new TextureRegion((Texture) manager.get("forAll/bg_l.png"));
		selectLargeRegion = new TextureRegion((Texture) manager.get("forAll/select_l.png"));
		gameBoardRegion = new TextureRegion((Texture) manager.get("forAll/game_board_0.png"));
		dialogBoardRegion = new TextureRegion((Texture) manager.get("forAll/dialog_board_0_skin_0.png"));
		guideBlackBelowRegion = new TextureRegion((Texture) manager.get("forAll/guide_black_below.webp"));
		guideBlackOneRegion = new TextureRegion((Texture) manager.get("forAll/guide_black_1.webp"));
		guideBlackTwoRegion = new TextureRegion((Texture) manager.get("forAll/guide_black_2.webp"));

		// Each key must be exactly what queueSkinAtlases loaded. For example, SKIN_PATH +
		// "skin_0.atlas" resolves to "skin_0/skin_0.atlas".
		skinAtlas = manager.get(Assets.SKIN_PATH + "skin_0.atlas");
		spBlockAtlas = manager.get(Assets.SKIN_PATH + "sp_block_3.atlas");
		acAtlas = manager.get(Assets.SKIN_PATH + "acAtlas_2.atlas");
		topAtlas = manager.get(Assets.SKIN_PATH + "newTopAtlas.atlas");
		badgeAtlas = manager.get("animation/badge.atlas");
		badgeRegions = new TextureRegion[6][7];
		for (int i = 0; i < 6; i++) {
			// j starts at 1, so column 0 of every row stays null. The region name puts the column
			// first: badgeRegions[2][3] holds "badge3_2".
			for (int j = 1; j < 7; j++) {
				badgeRegions[i][j] = badgeAtlas.findRegion("badge" + j + "_" + i);
			}
		}

		// 局中
		handIcon = new TextureRegionDrawable(skinAtlas.findRegion("ui_hand"));

		newHighestRankIcon = new TextureRegionDrawable(topAtlas.findRegion("highest rank"));
		scoreIcon = new TextureRegionDrawable(topAtlas.findRegion("SCORE"));
		pauseIcon = new TextureRegionDrawable(topAtlas.findRegion("pause"));
		continueIcon = new TextureRegionDrawable(skinAtlas.findRegion("continue"));
		exitIcon = new TextureRegionDrawable(skinAtlas.findRegion("exit"));
		exit1Icon = new TextureRegionDrawable(skinAtlas.findRegion("EXIT-1"));
		restartIcon = new TextureRegionDrawable(skinAtlas.findRegion("restart"));

		soundIcon = new TextureRegionDrawable(skinAtlas.findRegion("sound"));
		sound2Icon = new TextureRegionDrawable(skinAtlas.findRegion("sound2"));
		closeIcon = new TextureRegionDrawable(skinAtlas.findRegion("x"));
		jianbianIcon = new TextureRegionDrawable(skinAtlas.findRegion("jianbian"));

		gameoverAtlas = manager.get(Assets.SKIN_PATH + "gameover_0.atlas");
		playIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("play"));
		scoreBoardIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("score_board"));
		starIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("star"));
		rateIcon = new TextureRegionDrawable(acAtlas.findRegion("ic_rate"));
		// An index of -1 asks the atlas for the button_YES region that has no index suffix,
		// instead of the first region with that name at any index.
		buttonYesIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("button_YES", -1));
		buttonNoIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("button_NO", -1));
		lowIcon = new TextureRegionDrawable(skinAtlas.findRegion("low_2"));
		goodIcon = new TextureRegionDrawable(skinAtlas.findRegion("GOOD"));
		greatIcon = new TextureRegionDrawable(skinAtlas.findRegion("GREAT"));
		niceIcon = new TextureRegionDrawable(skinAtlas.findRegion("NICE"));
		wonderfulIcon = new TextureRegionDrawable(skinAtlas.findRegion("WONDERFUL"));
		amazingIcon = new TextureRegionDrawable(skinAtlas.findRegion("AMAZING"));
		newIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("NEW"));
		cupIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("gameOverCup"));
		greatJob2Icon = new TextureRegionDrawable(gameoverAtlas.findRegion("Great Job 2"));
		xianIcon = new TextureRegionDrawable(skinAtlas.findRegion("xian"));
		preLightIcon = new TextureRegionDrawable(skinAtlas.findRegion("pre_light"));
		numberGlowIcon = new TextureRegionDrawable(skinAtlas.findRegion("shuzi_guang"));
		xian2Icon = new TextureRegionDrawable(skinAtlas.findRegion("xian2"));
		xian1Icon = new TextureRegionDrawable(skinAtlas.findRegion("xian1"));
		xian3Icon = new TextureRegionDrawable(skinAtlas.findRegion("xian3"));
		dianjiIcon = new TextureRegionDrawable(skinAtlas.findRegion("dianji"));
		newHighScoreIcon = new TextureRegionDrawable(skinAtlas.findRegion("NEW HIGH SCORE"));
		// Slot 0 holds the board tile, slots 1 to 7 the seven game_cube regions, and slot 8 the
		// gray cube, all from the skin atlas. Slots 9 and 10 stay null, and slots 11 to 17 are
		// filled from the sp_block atlas below.
		cubeDrawables = new TextureRegionDrawable[18];
		cubeDrawables[0] = new TextureRegionDrawable(skinAtlas.findRegion("game_board_2"));
		for (int i = 1; i < 8; i++) {
			cubeDrawables[i] = new TextureRegionDrawable(skinAtlas.findRegion("game_cube_" + i));
		}
		cubeDrawables[8] = new TextureRegionDrawable(skinAtlas.findRegion("game_gray"));
		// Slots 0 to 6 hold gem1 to gem7 from acAtlas, slots 7 to 10 stay null, and slots 11 to 17
		// get the gem_remove regions below.
		gemDrawables = new TextureRegionDrawable[18];
		for (int i = 0; i < 7; i++) {
			gemDrawables[i] = new TextureRegionDrawable(acAtlas.findRegion("gem" + (i + 1)));
		}
		// i - 10 maps slots 11 to 17 onto names 1 to 7, so cubeDrawables[13] wraps "cube3_gem".
		for (int i = 11; i < 18; i++) {
			cubeDrawables[i] = new TextureRegionDrawable(spBlockAtlas.findRegion("cube" + (i - 10) + "_gem"));
		}
		// Uses the same offset as the cube loop, so gemDrawables[11] wraps "cube1_gem_remove", the
		// removal image of the gem cube in cubeDrawables[11].
		for (int i = 11; i < 18; i++) {
			gemDrawables[i] = new TextureRegionDrawable(spBlockAtlas.findRegion("cube" + (i - 10) + "_gem_remove"));
		}
		// Nine slots each. The loop fills 1 to 7 from light_along_1..7 and light_1..7; slots 0 and
		// 8 are set after it.
		lightAlongDrawables = new TextureRegionDrawable[9];
		lightDrawables = new TextureRegionDrawable[9];
		for (int i = 1; i < 8; i++) {
			lightAlongDrawables[i] = new TextureRegionDrawable(skinAtlas.findRegion("light_along_" + i));
			lightDrawables[i] = new TextureRegionDrawable(skinAtlas.findRegion("light_" + i));
		}
		// Slots 0 and 8 reuse the first color's regions, so index 0 or 8 still finds a drawable.
		// Each slot is a separate drawable over the same region.
		lightAlongDrawables[0] = new TextureRegionDrawable(skinAtlas.findRegion("light_along_1"));
		lightAlongDrawables[8] = new TextureRegionDrawable(skinAtlas.findRegion("light_along_1"));
		lightDrawables[0] = new TextureRegionDrawable(skinAtlas.findRegion("light_1"));
		lightDrawables[8] = new TextureRegionDrawable(skinAtlas.findRegion("light_1"));

		whiteAlongIcon = new TextureRegionDrawable(skinAtlas.findRegion("white_along_0"));
		whiteIcon = new TextureRegionDrawable(skinAtlas.findRegion("white_0"));

		// game over
		scoreBoardOneIcon = new TextureRegionDrawable(skinAtlas.findRegion("score_board_1"));
		highRankBoardIcon = new TextureRegionDrawable(skinAtlas.findRegion("highrank_board"));

		scoreLabelIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("SCORE"));
		highestRankLabelIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("Highest Rank"));

		// The kuai texture is queued in queueSkinAtlases, and its filter is switched to linear at
		// the end of this method.
		kuaiRegion = new TextureRegion((Texture) manager.get("forAll/kuai2-8x8.png"));

		// These two are also looked up with index -1, so only their regions without an index
		// suffix match.
		rateUsButton = new TextureRegionDrawable(gameoverAtlas.findRegion("RATE US", -1));
		rateWordIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("rate_word", -1));

		sound1Icon = new TextureRegionDrawable(skinAtlas.findRegion("SOUND-1"));

		continue1Icon = new TextureRegionDrawable(skinAtlas.findRegion("CONTINUE-1"));

		restart1Icon = new TextureRegionDrawable(skinAtlas.findRegion("RESTART-1"));

		// zhuyishi
		warningIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("Warning"));
		// currentIcon1 and currentIcon2 are separate drawables over the same "The current" region.
		currentIcon1 = new TextureRegionDrawable(gameoverAtlas.findRegion("The current"));
		currentIcon2 = new TextureRegionDrawable(gameoverAtlas.findRegion("The current"));
		exitTextIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("EXIT"));
		areYouSureIcon = new TextureRegionDrawable(gameoverAtlas.findRegion("Are you sure"));
		// Sets the filter on the shared texture itself, so every region built from kuai2-8x8.png,
		// not only kuaiRegion, draws with linear filtering.
		kuaiRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

	}

	/**
	 * Prefix for every skeleton read in loadAnimations. queueAnimations writes the same paths as
	 * literal "animation/..." strings, so a change here must be mirrored there or the gets will
	 * throw.
	 */
	public static final String EFFECT_PATH = "animation/";

	/*
	 * all specify
	 */
	public static void loadAnimations(AssetManager manager) {
		// Mirrors the early return in queueAnimations; in small mode none of these skeletons were
		// loaded.
		if (GameState.isSmallModel) {
			return;
		}
		// spine 动画
		tanziSpine = manager.get(EFFECT_PATH + "tanzi.json", SkeletonData.class);
		caiXiaochuSpine = manager.get(EFFECT_PATH + "cai_xiaochu.json", SkeletonData.class);
		xiaochuSpine = manager.get(EFFECT_PATH + "xiaochu.json", SkeletonData.class);
		xiaochuGlowSpine = manager.get(EFFECT_PATH + "xiaochu_glow.json", SkeletonData.class);
		qingpingSpine = manager.get(EFFECT_PATH + "qingping.json", SkeletonData.class);
		goodSpine = manager.get(EFFECT_PATH + "good.json", SkeletonData.class);
		wgSpine = manager.get(EFFECT_PATH + "wg.json", SkeletonData.class);
		kfkSpine = manager.get(EFFECT_PATH + "kfk.json", SkeletonData.class);
		mapTishiSpine = manager.get(EFFECT_PATH + "map_tishi.json", SkeletonData.class);
		qiehuanSpine = manager.get(EFFECT_PATH + "qiehuan.json", SkeletonData.class);
		downloadSpine = manager.get(EFFECT_PATH + "download.json", SkeletonData.class);
		levelCompleteSpine = manager.get(EFFECT_PATH + "levelcomplet.json", SkeletonData.class);
		gameoverSpine = manager.get(EFFECT_PATH + "gameover.json", SkeletonData.class);
		winSpine = manager.get(EFFECT_PATH + "win.json", SkeletonData.class);
		winTxSpine = manager.get(EFFECT_PATH + "win_tx.json", SkeletonData.class);
		anniuLanSpine = manager.get(EFFECT_PATH + "anniu_lan.json", SkeletonData.class);
		scoreSpine = manager.get(EFFECT_PATH + "score.json", SkeletonData.class);
		fk3Spine = manager.get(EFFECT_PATH + "fk3.json", SkeletonData.class);
		hzfkSpine = manager.get(EFFECT_PATH + "hzfk.json", SkeletonData.class);
		tanchuangSpine = manager.get(EFFECT_PATH + "tanchuang.json", SkeletonData.class);
		duigouSpine = manager.get(EFFECT_PATH + "duigou.json", SkeletonData.class);
		// 图鉴
		collectionSpine = manager.get(EFFECT_PATH + "collection.json", SkeletonData.class);
		zjkSpine = manager.get(EFFECT_PATH + "zjk.json", SkeletonData.class);
		guankaCxSpine = manager.get(EFFECT_PATH + "guanka_cx.json", SkeletonData.class);

		// Must see the same GameConfig.adsLoaded value that queueAnimations saw. If the flag
		// became true in between, this get asks for a file that was never queued and throws; if it
		// became false, continueSpine is simply left unassigned.
		if (GameConfig.adsLoaded) {
			continueSpine = manager.get(EFFECT_PATH + "continue.json", SkeletonData.class);
		}
		// score
		scoreTxSpine = manager.get(EFFECT_PATH + "score_tx.json", SkeletonData.class);
		perfectSpine = manager.get(EFFECT_PATH + "perfect.json", SkeletonData.class);
		guliciSpine = manager.get(EFFECT_PATH + "gulici_b.json", SkeletonData.class);
		guliciTxSpine = manager.get(EFFECT_PATH + "gulici_tx.json", SkeletonData.class);

		// gameover
		faildSpine = manager.get(EFFECT_PATH + "faild.json", SkeletonData.class);
		welldoneSpine = manager.get(EFFECT_PATH + "welldone.json", SkeletonData.class);
		comboSpine = manager.get(EFFECT_PATH + "combo.json", SkeletonData.class);
		badgeSpine = manager.get(EFFECT_PATH + "badge.json", SkeletonData.class);
		// The particle path has no extension and must match the string queued in queueAnimations
		// character for character, because the manager keys assets by file name.
		completeParticle = manager.get("particle/completeAc/yanhua", ParticleEffect.class);
		sparkleSpine2 = manager.get(EFFECT_PATH + "target_baoshi.json", SkeletonData.class);
		fkSpine = manager.get(EFFECT_PATH + "fk.json", SkeletonData.class);
		mapEndSpine = manager.get(EFFECT_PATH + "map_end.json", SkeletonData.class);
		jiesuoHuaSpine = manager.get(EFFECT_PATH + "jiesuo_hua.json", SkeletonData.class);
		huangguanSpine = manager.get(EFFECT_PATH + "huangguan.json", SkeletonData.class);

	}

	/*
	 * queue all
	 */

	public static final String SKIN_PATH = "skin_0/";

	/**
	 * Queues the skin atlases, the two board textures, the three font atlases and the kuai
	 * texture, then blocks until these and anything else pending are loaded. After this,
	 * loadFonts' atlas reads and loadSkinAssets can run.
	 */
	public static void queueSkinAtlases(AssetManager manager) {
		Log2.log("loadAllBySkin____________" + SKIN_PATH);

		// The badge atlas is the only atlas here that sits outside SKIN_PATH, so changing the skin
		// folder does not move it.
		manager.load(SKIN_PATH + "skin_0.atlas", TextureAtlas.class);
		manager.load(SKIN_PATH + "sp_block_3.atlas", TextureAtlas.class);
		manager.load(SKIN_PATH + "acAtlas_2.atlas", TextureAtlas.class);
		manager.load(SKIN_PATH + "newTopAtlas.atlas", TextureAtlas.class);
		manager.load("animation/badge.atlas", TextureAtlas.class);
		manager.load(SKIN_PATH + "gameover_0.atlas", TextureAtlas.class);

		// TextureSettings.textureParameter gives every plain texture in this class the same
		// loading options.
		manager.load("forAll/game_board_0.png", Texture.class, TextureSettings.textureParameter);
		manager.load("forAll/dialog_board_0_skin_0.png", Texture.class, TextureSettings.textureParameter);

		// The font atlases are loaded here, while the .fnt files are queued separately in
		// queueFonts.
		manager.load("font/new_flatFontBase.atlas", TextureAtlas.class);
		manager.load("font/new_flatFont1.atlas", TextureAtlas.class);
		manager.load("font/new_flatFont2.atlas", TextureAtlas.class);

		manager.load("forAll/kuai2-8x8.png", Texture.class, TextureSettings.textureParameter);

		manager.finishLoading();
	}

	/**
	 * Only queues the six fonts on the app's shared manager and does not call finishLoading. Some
	 * later finishLoading, or a completed update loop, must run before loadFonts reads them.
	 */
	public static void queueFonts() {

		// fontParameter is shared by all six fonts, so they load with identical options.
		AppContext.getAssetManager().load("word_font/" + fontName + ".fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_20_1.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_24_2.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_24_3.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("cocos/font/DIN-Black_28_4.fnt", BitmapFont.class, TextureSettings.fontParameter);
		AppContext.getAssetManager().load("font/add_score.fnt", BitmapFont.class, TextureSettings.fontParameter);

	}

	/**
	 * Index 0 is the base atlas and 1 and 2 the numbered atlases, as assigned in loadFonts.
	 * digitDrawables uses the same indices.
	 */
	public static TextureAtlas[] fontAtlases = new TextureAtlas[3];

	/***
	 * loading动画
	 */
	public static void queueLoadingEffects(AssetManager manager) {
		// In small mode the method returns before queuing, so loadingSpine and ad2Spine are never
		// assigned by this class.
		if (GameState.isSmallModel) {
			return;
		}
		// This method reads the two spines right after its own manager.finishLoading() call. ad2.json is also
		// listed in queueEffects.
		manager.load("effect/loading.json", SkeletonData.class);
		manager.load("effect/ad/ad2.json", SkeletonData.class);
		manager.finishLoading();
		loadingSpine = manager.get("effect/loading.json", SkeletonData.class);
		ad2Spine = manager.get("effect/ad/ad2.json", SkeletonData.class);

	}

	/**
	 * Queues every skeleton that loadSpines reads, then blocks until all are loaded. Its early
	 * return uses the same flag as loadSpines, so both skip together.
	 */
	public static void queueEffects(AssetManager manager) {
		if (GameState.isSmallModel) {
			return;
		}
		manager.load("effect/click.json", SkeletonData.class);
		manager.load("effect/jiemian_z.json", SkeletonData.class);
		manager.load("effect/clear/fk.json", SkeletonData.class);
		manager.load("effect/good/tanzi.json", SkeletonData.class);
		manager.load("effect/xiaochu/xiaochu.json", SkeletonData.class);
		manager.load("effect/guang.json", SkeletonData.class);
		manager.load("effect/gameover/jiesuan_bg.json", SkeletonData.class);
		manager.load("effect/ad/ad.json", SkeletonData.class);
		// ad2.json is also queued by queueLoadingEffects, which is where ad2Spine is assigned;
		// loadSpines does not read it.
		manager.load("effect/ad/ad2.json", SkeletonData.class);
		// Queues show effects 1.json to 11.json. 1213.json and 14.json below complete the files
		// behind the 14 showSpines slots, and 1213.json is loaded once even though two slots use
		// it.
		for (int i = 0; i < 11; i++) {
			manager.load("effect/show/" + (i + 1) + ".json", SkeletonData.class);
		}
		manager.load("effect/show/1213.json", SkeletonData.class);
		manager.load("effect/show/14.json", SkeletonData.class);
		manager.load("effect/gameover/job.json", SkeletonData.class);
		manager.load("effect/gameover/high.json", SkeletonData.class);

		manager.load("effect/daily/quan.json", SkeletonData.class);
		manager.load("effect/daily/star.json", SkeletonData.class);
		manager.load("effect/daily/x_fk.json", SkeletonData.class);
		manager.finishLoading();

	}

	/**
	 * Builds the gray shader, queues every skeleton and the particle effect that loadAnimations
	 * reads, then blocks on finishLoading. A ShaderProgram compiles as soon as it is constructed,
	 * so this needs a current GL context.
	 */
	public static void queueAnimations(AssetManager manager) {
		if (GameState.isSmallModel) {
			return;
		}

		// Both shader sources are read as internal files, so they ship with the application's
		// bundled assets.
		grayShader = new ShaderProgram(Gdx.files.internal("shader/gray.vert"), Gdx.files.internal("shader/gray.frag"));

		manager.load("animation/wg.json", SkeletonData.class);
		manager.load("animation/kfk.json", SkeletonData.class);
		manager.load("animation/map_tishi.json", SkeletonData.class);
		manager.load("animation/qiehuan.json", SkeletonData.class);
		manager.load("animation/download.json", SkeletonData.class);
		manager.load("animation/levelcomplet.json", SkeletonData.class);
		manager.load("animation/gameover.json", SkeletonData.class);
		manager.load("animation/win.json", SkeletonData.class);
		manager.load("animation/win_tx.json", SkeletonData.class);
		manager.load("animation/anniu_lan.json", SkeletonData.class);
		manager.load("animation/score.json", SkeletonData.class);
		manager.load("animation/fk3.json", SkeletonData.class);
		manager.load("animation/hzfk.json", SkeletonData.class);
		manager.load("animation/tanchuang.json", SkeletonData.class);
		manager.load("animation/duigou.json", SkeletonData.class);
		// 图鉴
		manager.load("animation/collection.json", SkeletonData.class);
		manager.load("animation/zjk.json", SkeletonData.class);
		manager.load("animation/guanka_cx.json", SkeletonData.class);

		// The continue skeleton is queued only while ads are loaded, and loadAnimations checks the
		// same flag before reading it.
		if (GameConfig.adsLoaded) {
			manager.load("animation/continue.json", SkeletonData.class);
		}
		// score
		manager.load("animation/score_tx.json", SkeletonData.class);
		manager.load("animation/perfect.json", SkeletonData.class);
		manager.load("animation/gulici_b.json", SkeletonData.class);
		manager.load("animation/gulici_tx.json", SkeletonData.class);
		// gameover
		manager.load("animation/faild.json", SkeletonData.class);
		manager.load("animation/welldone.json", SkeletonData.class);
		manager.load("animation/combo.json", SkeletonData.class);
		manager.load("animation/badge.json", SkeletonData.class);
		// ParticleEffect uses the manager's particle loader, and the extensionless path is the key
		// loadAnimations must reuse.
		manager.load("particle/completeAc/yanhua", ParticleEffect.class);

		// 局中
		manager.load("animation/tanzi.json", SkeletonData.class);
		manager.load("animation/cai_xiaochu.json", SkeletonData.class);
		manager.load("animation/xiaochu.json", SkeletonData.class);
		manager.load("animation/xiaochu_glow.json", SkeletonData.class);
		manager.load("animation/qingping.json", SkeletonData.class);
		manager.load("animation/good.json", SkeletonData.class);
		manager.load("animation/map_end.json", SkeletonData.class);
		manager.load("animation/fk.json", SkeletonData.class);
		manager.load("animation/target_baoshi.json", SkeletonData.class);
		manager.load("animation/jiesuo_hua.json", SkeletonData.class);
		manager.load("animation/huangguan.json", SkeletonData.class);

		// After this call every queued animation is available, so loadAnimations can follow
		// directly.
		manager.finishLoading();
	}

	/**
	 * 加载Loading动画的相关的资源
	 */
	public static void queueLoadingAssets(AssetManager manager) {

		// Queues the backgrounds, logo, overlays, back button image and guide images, plus the CSV
		// tables and the daily table, then blocks. initLoading calls this first, and
		// loadSkinAssets later reads most of these.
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

		// Each CSV is loaded as the class given here. A loader for that type must already be
		// registered on the manager, or libGDX rejects the load.
		manager.load("data/config.csv", EntropyLevelLoader.EntropyLevelMap.class);
		manager.load("data/hardScore.csv", HardScoreLoader.HardScoreTable.class);
		manager.load("data/configB2.csv", BlockConfigLoader.BlockConfigMap.class);
		manager.load("data/hardScoreB2.csv", DifficultyLoader.DifficultyMap.class);

		manager.load("challenge/daily.csv", DailyLoader.DailyTable.class);

		// Blocking here lets initLoading read bg.png and logo.png, and lets loadSkinAssets read
		// the tables, with nothing pending on them.
		manager.finishLoading();

	}

	public static void releaseAssets(AssetManager manager) {

	}

}
