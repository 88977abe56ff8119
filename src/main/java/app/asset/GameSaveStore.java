/*
 * Persists scattered game state as key-value pairs in one libGDX Preferences store, opened by
 * openPreferences and held in the static myPrefs that every method shares. Each write method
 * copies static fields from GameState, ScoreManager, BestSolver, GameStats and other classes into
 * keys and flushes them. The matching read method pulls the same keys back, with a default for
 * each missing one. A few methods touch live objects: the board grid through BoardView.instance,
 * the three offered blocks through GameStage.instance, and the medal table, which loadMedals
 * builds from a bundled CSV before overlaying saved progress. Read and write pairs must agree on
 * key names, since a mismatched key quietly yields the default.
 */
package app.asset;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.nio.charset.Charset;

import com.csvreader.CsvReader;
import app.screen.GameStage;
import app.solver.BestSolver;
import app.solver.BlockPicker;
import app.solver.GameConfig;
import app.solver.Sentinels;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.time.DailyDateTracker;
import app.tutorial.NewPlayerGuide;
import app.stats.GameStats;
import app.log.Log2;

/**
 * Reads and writes the game's state in the "myData" preferences.
 *
 * openPreferences must be called before any other method.
 */
public abstract class GameSaveStore extends ApplicationAdapter {

	/**
	 * Shared handle to the myData store, null until openPreferences runs; most methods here then
	 * throw NullPointerException, while the writers that test for null just return without saving.
	 */
	public static Preferences myPrefs;
	/**
	 * Holds the CSV reader only while loadMedals parses the medal table; that method closes it in
	 * its finally block.
	 */
	public static CsvReader reader2;

	/**
	 * Restores GameState.levelMax from noClickLifeNum, the key writeNoClickLifeNum fills; 0 when
	 * nothing was saved.
	 */
	public static void readNoClickLifeNum() {
		GameState.levelMax = myPrefs.getInteger("noClickLifeNum", 0);
		myPrefs.flush();
	}

	public static void writeShowLifeTime() {
		myPrefs.putInteger("showLifeTime", GameState.showLifeTime);
		myPrefs.flush();
	}

	/**
	 * Restores the solver's saved state: first the out-block count, list round and the last and
	 * current round types through their own readers, then the three OfferNewBlockHelperA values
	 * that writeOfferNewBlockHelper saves. An empty store yields enabled true and both counters 0.
	 */
	public static void readOfferNewBlockHelper() {
		readOutBlockNum();
		readListRound();
		readLastRoundType();
		readCurrRoundType();
		BestSolver.enabled = myPrefs.getBoolean("OfferNewBlockHelperA.intervene", true);
		BestSolver.pieceCount = myPrefs.getInteger("OfferNewBlockHelperA.lastEntropy", 0);
		BestSolver.entropy = myPrefs.getInteger("OfferNewBlockHelperA.entropyNum", 0);
	}

	/**
	 * Saves the volume and the two flags, and always stores firstHasVibrationHandle as false;
	 * readSound relies on that, so its one-time override applies only until the first save.
	 */
	public static void writeSound() {
		myPrefs.putFloat("sound", GameState.uiScale);
		myPrefs.putBoolean("vibration", GameState.isTablet);
		myPrefs.putBoolean("firstHasVibrationHandle", false);
		myPrefs.putBoolean("isShowUnLockRedPoint_ForVibration", GameState.isNarrowScreen);
		Log2.log("writeSound_MyGlobal.soundVolume: " + GameState.uiScale);
		myPrefs.flush();
	}

	/**
	 * Shape index saved for each of the three offer slots; readOfferBlocks uses the slot number as
	 * default, so an empty store gives 0, 1, 2.
	 */
	public static int[] savedOfferTypes = new int[]{0, 0, 0};

	/**
	 * Reads the three offer slots back into GameStage.instance, which must already exist with
	 * arrays of at least three entries. With nothing saved, every slot fits, none is placed and
	 * pendingBlocks is 3.
	 */
	public static void readOfferBlocks() {
		Log2.log("readOfferBlocks");
		for (int slot = 0; slot < 3; ++slot) {
			GameStage.instance.blockFits[slot] = myPrefs.getBoolean("offerCanBeUsed_" + slot, true);
			GameStage.instance.blockPlaced[slot] = myPrefs.getBoolean("offerBlocksHasPut_" + slot, false);
			savedOfferTypes[slot] = myPrefs.getInteger("saved_offertype_" + slot, slot);
		}

		GameStage.instance.pendingBlocks = myPrefs.getInteger("currentBlockNum", 3);
	}

	/**
	 * Stores GameConfig.minLevel and maxLevel under the testsub keys; readTestsub maps them back
	 * with -1 when absent.
	 */
	public static void writeTestsub() {
		Log2.log("writeTestsub");
		myPrefs.putInteger("testsub_gamestart", GameConfig.minLevel);
		myPrefs.putInteger("testsub_insert", GameConfig.maxLevel);
		myPrefs.flush();
	}

	/**
	 * Restores BestSolver.outBlocks from outBlockNum, 0 when absent, and logs the value.
	 */
	public static void readOutBlockNum() {
		Log2.log("readOutBlockNum");
		BestSolver.outBlocks = myPrefs.getInteger("outBlockNum", 0);
		Log2.log("outBlockNum: " + BestSolver.outBlocks);
		myPrefs.flush();
	}

	public static void writeThisDayRate() {
		myPrefs.putBoolean("thisDayRate", GameState.needsLoginReset);
		myPrefs.flush();
	}

	/**
	 * Restores the play counters written by writeGameStats, key for key; each missing counter
	 * becomes 0 and dramaType becomes -1.
	 */
	public static void readGameStats() {
		GameState.hintCount = myPrefs.getInteger("easyNum", 0);
		GameState.fadeCount = myPrefs.getInteger("easyDeadNum", 0);
		GameState.winCount = myPrefs.getInteger("randomNum", 0);
		GameState.idleCount = myPrefs.getInteger("randomDeadNum", 0);
		GameState.freeCount = myPrefs.getInteger("hardNum", 0);
		GameState.lockCount = myPrefs.getInteger("hardDeadNum", 0);
		GameState.roundCount = myPrefs.getInteger("totalNum", 0);
		GameState.playCount = myPrefs.getInteger("totalDeadNum", 0);
		Sentinels.noValue = myPrefs.getInteger("dramaType", -1);
		GameState.sessionStart = myPrefs.getLong("gameTime", 0L);
		// installTime defaults to now only when no game time was saved yet
		long installDefault = 0L;
		if (GameState.sessionStart == 0L) {
			installDefault = System.currentTimeMillis();
		}

		// Example: a store with neither key gives sessionStart 0 and sessionTotal equal to the
		// current time; a store with gameTime but no installTime gives sessionTotal 0.
		GameState.sessionTotal = myPrefs.getLong("installTime", installDefault);
		GameState.missStreak = myPrefs.getInteger("curScoreBreakDeadNum", 0);
		GameState.sideStreak = myPrefs.getInteger("curScoreEasyDeadNum", 0);
		GameState.sideStreakTwo = myPrefs.getInteger("curScoreHardDeadNum", 0);
		// The default is the in-memory ScoreManager.score, so with no lastCurrentScore saved the
		// result depends on whether readScores ran first.
		ScoreManager.streakA = myPrefs.getInteger("lastCurrentScore", ScoreManager.score);
	}

	/**
	 * Saves seven daily flags under one-based keys: index 0 goes to ThisFlurryCount_1 and index 6
	 * to ThisFlurryCount_7, so dayClaimed needs at least seven entries.
	 */
	public static void writeThisFlurryCounts() {
		int day = 0;

		for(day = 0; day < 7; ++day) {
			myPrefs.putBoolean("ThisFlurryCount_" + (day + 1), GameState.dayClaimed[day]);
			Log2.log("ThisFlurryCount_ " + (day + 1) + ":" + GameState.dayClaimed[day]);
		}

		myPrefs.flush();
	}

	/**
	 * Restores rankStep and rankMultiplier from the preBlock keys, each 1 when absent.
	 */
	public static void readPreBlock() {
		GameState.rankStep = myPrefs.getInteger("preBlockNum", 1);
		GameState.rankMultiplier = myPrefs.getInteger("preBlockID", 1);
	}

	public static void writeTipNum() {
		System.out.println("writeTipNUM");
		System.out.println("MyGlobal.tipShowNum: " + GameState.bonusCount);
		myPrefs.putInteger("tipShowNum", GameState.bonusCount);
		myPrefs.flush();
	}

	/**
	 * Restores heightB from realGameTime, the key writeRealGameTime saves; 0 when absent.
	 */
	public static void readRealGameTime() {
		GameState.heightB = myPrefs.getFloat("realGameTime", 0.0F);
	}

	/**
	 * The null check lets this run before openPreferences without throwing; in that case nothing
	 * is saved.
	 */
	public static void writeAdsMoney() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putFloat("TotalAdsMoney_new", GameState.dragX);
		myPrefs.putFloat("adsValue", GameState.dragY);
		myPrefs.flush();
	}

	/**
	 * The one-argument getBoolean yields false when new_record was never written.
	 */
	public static void readNewRecord() {
		ScoreManager.newRecordShown = myPrefs.getBoolean("new_record");
		Log2.log("read_ScoreControl.new_record: " + ScoreManager.newRecordShown);
		myPrefs.flush();
	}

	/**
	 * Same null guard as writeAdsMoney; stores spawnCount under TotalClassicCount.
	 */
	public static void writeTotalClassicCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putInteger("TotalClassicCount", GameState.spawnCount);
		myPrefs.flush();
	}

	/**
	 * topScore_8 is copied into both ScoreManager.topScore and GameStats.topScore; if loadMedals
	 * runs after this, it replaces GameStats.topScore from its own MedalInfo.topScore key.
	 */
	public static void readScores() {
		ScoreManager.score = myPrefs.getInteger("score", 0);
		GameStats.topScore = ScoreManager.topScore = myPrefs.getInteger("topScore_8", 0);
		ScoreManager.lives = myPrefs.getInteger("begin_topScore", 0);
		ScoreManager.bestRound = myPrefs.getInteger("last_topScore_b", 0);
		System.out.println("begin_top-------------->" + ScoreManager.lives);
	}

	public static void writeTotalGameCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putInteger("TotalGameCount", GameState.lastLevel);
		myPrefs.flush();
	}

	public static void readShowLifeTime() {
		GameState.showLifeTime = myPrefs.getInteger("showLifeTime", 0);
		myPrefs.flush();
	}

	public static void writeTotalDailyCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putInteger("TotalDailyCount", GameState.dayStreak);
		myPrefs.flush();
	}

	/**
	 * Loads volume and flags, then may force a one-time override. Example: with sessionCount 50
	 * and firstHasVibrationHandle never stored (default true), isTablet becomes false and
	 * isNarrowScreen true, and writeSound saves firstHasVibrationHandle false, so later calls keep
	 * the stored values.
	 */
	public static void readSound() {
		GameState.uiScale = myPrefs.getFloat("sound", 1.0F);
		GameState.isTablet = myPrefs.getBoolean("vibration", true);
		GameState.isNarrowScreen = myPrefs.getBoolean("isShowUnLockRedPoint_ForVibration", false);
		if (GameConfig.sessionCount < 100) {
			if (myPrefs.getBoolean("firstHasVibrationHandle", true)) {
				GameState.isTablet = false;
				GameState.isNarrowScreen = true;
				writeSound();
			}
		} else if (GameConfig.sessionCount == 100 && !myPrefs.getBoolean("version100AB_2", false) && myPrefs.getBoolean("firstHasVibrationHandle", true)) {
			GameState.isTablet = false;
			GameState.isNarrowScreen = true;
			writeSound();
		}

		Log2.log("readSound_MyGlobal.soundVolume: " + GameState.uiScale);
	}

	public static void writeTotalOutBlockNum() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putInteger("TotalOutBlockNum", GameState.tapCount);
		myPrefs.flush();
	}

	public static void readTestsub() {
		Log2.log("readTestsub");
		GameConfig.minLevel = myPrefs.getInteger("testsub_gamestart", -1);
		GameConfig.maxLevel = myPrefs.getInteger("testsub_insert", -1);
		Log2.log("testsub_gamestart: " + GameConfig.minLevel);
		Log2.log("testsub_insert: " + GameConfig.maxLevel);
		myPrefs.flush();
	}

	public static void writeTotalSettlementCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putInteger("TotalSettlementCount", GameState.moveCount);
		myPrefs.flush();
	}

	/**
	 * Mirrors writeThisFlurryCounts with the same one-based keys; days never saved read as false.
	 */
	public static void readThisFlurryCounts() {
		int day = 0;

		for(day = 0; day < 7; ++day) {
			GameState.dayClaimed[day] = myPrefs.getBoolean("ThisFlurryCount_" + (day + 1), false);
		}

	}

	/**
	 * Saves both play-time totals together; readTotalGameTime restores them, with 660 as the
	 * default for TotalGameTime and 0 for TotalRealGameTime.
	 */
	public static void writeTotalGameTime() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putFloat("TotalGameTime", GameState.totalGameTime);
		myPrefs.putFloat("TotalRealGameTime", GameState.heightC);
		myPrefs.flush();
	}

	public static void readThisDayRate() {
		GameState.needsLoginReset = myPrefs.getBoolean("thisDayRate", false);
	}

	/**
	 * Stores lastTopScore under last_topScore_8; readLastTopScore falls back to the current
	 * topScore when the key is absent.
	 */
	public static void writeLastTopScores() {
		Log2.log("writelastTopScores" + ScoreManager.lastTopScore);
		myPrefs.putInteger("last_topScore_8", ScoreManager.lastTopScore);
		myPrefs.flush();
	}

	public static void readTipNum() {
		System.out.println("readTipNUM");
		GameState.bonusCount = myPrefs.getInteger("tipShowNum", 0);
		System.out.println("MyGlobal.tipShowNum: " + GameState.bonusCount);
	}

	public static void readAdsMoney() {
		GameState.dragX = myPrefs.getFloat("TotalAdsMoney_new", 0.0F);
		GameState.dragY = myPrefs.getFloat("adsValue", 0.0F);
		System.out.println("TotalAdsMoney" + GameState.dragX);
	}

	/**
	 * Like the other Total readers below, restores one counter with 0 as default and prints it to
	 * standard output.
	 */
	public static void readTotalClassicCount() {
		GameState.spawnCount = myPrefs.getInteger("TotalClassicCount", 0);
		System.out.println("TotalClassicCount" + GameState.spawnCount);
	}

	public static void readTotalGameCount() {
		GameState.lastLevel = myPrefs.getInteger("TotalGameCount", 0);
		System.out.println("TotalGameCount" + GameState.lastLevel);
	}

	public static void readTotalDailyCount() {
		GameState.dayStreak = myPrefs.getInteger("TotalDailyCount", 0);
		System.out.println("TotalDailyCount" + GameState.dayStreak);
	}

	public static void readTotalOutBlockNum() {
		GameState.tapCount = myPrefs.getInteger("TotalOutBlockNum", 0);
		System.out.println("TotalOutBlockNum" + GameState.tapCount);
	}

	public static void readTotalSettlementCount() {
		GameState.moveCount = myPrefs.getInteger("TotalSettlementCount", 0);
		System.out.println("TotalSettlementCount" + GameState.moveCount);
	}

	public static void readTotalGameTime() {
		GameState.totalGameTime = myPrefs.getFloat("TotalGameTime", 660.0F);
		GameState.heightC = myPrefs.getFloat("TotalRealGameTime", 0.0F);
	}

	/**
	 * Sets key to true and flushes before asking DailyDateTracker to refresh, so the refresh runs
	 * after the flag is persisted; getFlag reads such keys with false as default.
	 */
	public static void setFlag(String key) {
		myPrefs.putBoolean(key, true);
		myPrefs.flush();
		DailyDateTracker.getInstance().refreshHasDateValue();
	}

	public static void writeChallengeGuide(int step) {
		myPrefs.putInteger("challengeGuide", step);
		myPrefs.flush();
	}

	public static void writeABTest() {
		System.out.println("writeABTest");
		System.out.println("MyGlobal.writeABTest: " + GameState.dayIndex);
		myPrefs.putInteger("ABTest", GameState.dayIndex);
		myPrefs.flush();
	}

	/**
	 * Writes the three counters, and writes the fifteen per-index flags only when unlockedDays
	 * holds exactly fifteen entries; otherwise the stored flags stay as they were.
	 */
	public static void writeAfCounts() {
		myPrefs.putInteger("af_insert_num", GameState.tapBonusCount);
		myPrefs.putInteger("af_gameover_num", GameState.gameOverCount);
		myPrefs.putInteger("af_top_score", GameState.bestScoreEver);
		if (GameState.unlockedDays != null && GameState.unlockedDays.length == 15) {
			for (int index = 0; index < 15; ++index) {
				myPrefs.putBoolean("af_insert_numAndRevenue_" + index, GameState.unlockedDays[index]);
			}
		}

		myPrefs.flush();
	}

	public static void writeBreakCount() {
		myPrefs.putInteger("BreakCount", GameState.comboLevel);
		myPrefs.flush();
	}

	public static void writeComboCounts() {
		myPrefs.putInteger("combo_timecnt", GameState.shownReminders);
		myPrefs.putInteger("combo_total", GameState.extraLives);
		myPrefs.flush();
	}

	public static void writeCurrGradeTop(int gradeTop) {
		myPrefs.putInteger("currGradeTop", gradeTop);
		myPrefs.flush();
	}

	public static void writeCurrRoundType() {
		Log2.log("writeCurrRoundType");
		myPrefs.putString("currRoundType", BestSolver.lastStatus);
		myPrefs.flush();
	}

	/**
	 * Copies loginMillisNow into firstLoginMillis as well as into the store, so memory and storage
	 * agree without a later readFirstLogInTime.
	 */
	public static void writeFirstLogInTime() {
		GameState.firstLoginMillis = GameState.loginMillisNow;
		myPrefs.putLong("firstLogInTime", GameState.loginMillisNow);
		myPrefs.flush();
	}

	public static void writeGameLost() {
		Log2.log("writeGameLost");
		myPrefs.putBoolean("isLost", GameState.isLastGameOver);
		myPrefs.flush();
	}

	public static boolean getFlag(String key) {
		return myPrefs.getBoolean(key, false);
	}

	/**
	 * Saves the board as two ordinals per cell, read from BoardView.instance; every cell in the
	 * gridSize by gridSize grid must be non-null.
	 */
	public static void writeGameState() {
		Log2.log("writeGameState");

		for(int row = 0; row < GameState.gridSize; ++row) {
			for(int col = 0; col < GameState.gridSize; ++col) {
				// Ordinals, not names, are written. readGameState must walk the same gridSize by
				// gridSize grid with the same key pattern, for example singleBlockState_2_5 for
				// row 2, column 5.
				myPrefs.putInteger("singleBlockState_" + row + "_" + col, BoardView.instance.blocks[row][col].fill.ordinal());
				myPrefs.putInteger("singleBlockColor_" + row + "_" + col, BoardView.instance.blocks[row][col].side.ordinal());
			}
		}

		myPrefs.flush();
	}

	public static int getChallengeGuide() {
		return myPrefs.getInteger("challengeGuide", 0);
	}

	public static void writeIsRate() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putBoolean("isRate", true);
		myPrefs.flush();
	}

	public static long getUnlockChallengeTime() {
		return myPrefs.getLong("unlockChallengeTime", 0L);
	}

	public static void writeLastRoundScore() {
		myPrefs.putInteger("lastRoundScore", ScoreManager.streakB);
		myPrefs.flush();
	}

	/**
	 * Opens or creates the myData store; every other method works through the handle set here.
	 */
	public static void openPreferences() {
		myPrefs = Gdx.app.getPreferences("myData");
	}

	public static void writeLastRoundType() {
		Log2.log("writeLastRoundType");
		myPrefs.putString("lastRoundType", BestSolver.lastInfo);
		myPrefs.flush();
	}

	/**
	 * Builds a new GameStats table and fills its names, texts, values and animation names row by
	 * row from the bundled CSV. It then overlays badge progress and medal totals from the store.
	 */
	public static void loadMedals() {
		GameState.prefsStore = new GameStats();

		try {
			reader2 = new CsvReader(Gdx.files.internal("data/block_achievement.csv").read(), Charset.defaultCharset());
			int row = 0;
			reader2.readHeaders();

			while(reader2.readRecord()) {
				GameState.prefsStore.achieveNames[row] = reader2.get("achieve_name");
				GameState.prefsStore.achieveTexts[row] = reader2.get("text");
				// The value column must hold at least five semicolon-separated integers, for
				// example 10;20;50;100;200 fills levels 0 to 4. Fewer parts or a non-number
				// throws, which the catch below reports, and no further rows are read.
				String[] values = reader2.get("value").split(";");

				for(int level = 0; level < 5; ++level) {
					GameState.prefsStore.achieveValues[row][level] = Integer.parseInt(values[level]);
				}

				GameState.prefsStore.animate1[row] = reader2.get("animate1");
				GameState.prefsStore.animate2[row] = reader2.get("animate2");
				++row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			reader2.close();
		}

		// Runs whether or not the CSV loaded; missing badge keys give level 0, unshown flag false
		// and an empty time string.
		for(int badge = 0; badge < GameStats.badgeCount; ++badge) {
			GameState.prefsStore.badgeLevels[badge] = myPrefs.getInteger("medalInfo.badgeLevel_" + badge, 0);
			GameState.prefsStore.badgeUnShow[badge] = myPrefs.getBoolean("medalInfo.badgeUnShow_" + badge, false);
			GameState.prefsStore.badgeUpTimes[badge] = myPrefs.getString("medalInfo.badgeUpTime_" + badge, "");
		}

		GameState.prefsStore.medalUnShow = myPrefs.getBoolean("medalInfo.medalUnShow", false);
		GameStats.topScore = myPrefs.getInteger("MedalInfo.topScore", 0);
		GameStats.topCombo = myPrefs.getInteger("MedalInfo.topCombo", 0);
		GameStats.currTopCombo = myPrefs.getInteger("MedalInfo.currTopCombo", 0);
		GameStats.acWin = myPrefs.getInteger("MedalInfo.acWin", 0);
		GameStats.activeDays = myPrefs.getInteger("MedalInfo.activeDays", 0);
		GameStats.multiClear = myPrefs.getInteger("MedalInfo.multiClear", 0);
		GameStats.blockClear = myPrefs.getInteger("MedalInfo.blockClear", 0);
		GameStats.gamePlay = myPrefs.getInteger("MedalInfo.gamePlay", 0);
		GameStats.lastActiveDay = myPrefs.getString("MedalInfo.lastActiveDay", "");
	}

	public static void writeListRound() {
		myPrefs.putInteger("listRound", BlockPicker.listRound);
		myPrefs.putInteger("listRound3", BlockPicker.listRound3);
		myPrefs.flush();
	}

	public static void readAfCounts() {
		GameState.tapBonusCount = myPrefs.getInteger("af_insert_num", 0);
		GameState.gameOverCount = myPrefs.getInteger("af_gameover_num", 0);
		GameState.bestScoreEver = myPrefs.getInteger("af_top_score", 0);
		// Always allocates a fresh fifteen-entry array, so the length check in writeAfCounts
		// passes after this read.
		GameState.unlockedDays = new boolean[15];

		for (int index = 0; index < 15; ++index) {
			GameState.unlockedDays[index] = myPrefs.getBoolean("af_insert_numAndRevenue_" + index, false);
		}

	}

	public static void writeLogInTime() {
		myPrefs.putLong("logInTime", GameState.loginMillisNow);
		myPrefs.flush();
	}

	/**
	 * Defaults to 1 rather than 0 when BreakCount is absent.
	 */
	public static void readBreakCount() {
		GameState.comboLevel = myPrefs.getInteger("BreakCount", 1);
	}

	public static void writeMainStartTime() {
		myPrefs.putLong("mainStartTime", GameState.lastLoginMillis);
		myPrefs.flush();
	}

	public static void readComboCounts() {
		GameState.shownReminders = myPrefs.getInteger("combo_timecnt", 0);
		GameState.extraLives = myPrefs.getInteger("combo_total", 0);
	}

	/**
	 * Mirrors the overlay part of loadMedals and needs the prefsStore that method creates. The key
	 * prefixes medalInfo and MedalInfo differ in case, and both must stay as they are for the two
	 * methods to match.
	 */
	public static void writeMedals() {
		for (int badge = 0; badge < GameStats.badgeCount; ++badge) {
			myPrefs.putInteger("medalInfo.badgeLevel_" + badge, GameState.prefsStore.badgeLevels[badge]);
			myPrefs.putBoolean("medalInfo.badgeUnShow_" + badge, GameState.prefsStore.badgeUnShow[badge]);
			myPrefs.putString("medalInfo.badgeUpTime_" + badge, GameState.prefsStore.badgeUpTimes[badge]);
		}

		myPrefs.putBoolean("medalInfo.medalUnShow", GameState.prefsStore.medalUnShow);
		myPrefs.putInteger("MedalInfo.topScore", GameStats.topScore);
		myPrefs.putInteger("MedalInfo.topCombo", GameStats.topCombo);
		myPrefs.putInteger("MedalInfo.currTopCombo", GameStats.currTopCombo);
		myPrefs.putInteger("MedalInfo.acWin", GameStats.acWin);
		myPrefs.putInteger("MedalInfo.activeDays", GameStats.activeDays);
		myPrefs.putInteger("MedalInfo.multiClear", GameStats.multiClear);
		myPrefs.putInteger("MedalInfo.blockClear", GameStats.blockClear);
		myPrefs.putInteger("MedalInfo.gamePlay", GameStats.gamePlay);
		myPrefs.putString("MedalInfo.lastActiveDay", GameStats.lastActiveDay);
		myPrefs.flush();
	}

	public static int getCurrGradeTop() {
		return myPrefs.getInteger("currGradeTop", 0);
	}

	public static void writeNewPlayerGuide() {
		Log2.log("writeNewPlayerGuide");
		Log2.log("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
		myPrefs.putInteger("currentGuideStep", NewPlayerGuide.guideSlot);
		myPrefs.flush();
	}

	/**
	 * Restores BestSolver.lastStatus, the string writeCurrRoundType stores; absent means the text
	 * none.
	 */
	public static void readCurrRoundType() {
		Log2.log("readCurrRoundType");
		BestSolver.lastStatus = myPrefs.getString("currRoundType", "none");
		Log2.log("currRoundType: " + BestSolver.lastStatus);
		myPrefs.flush();
	}

	public static void writeNoClickLifeNum() {
		myPrefs.putInteger("noClickLifeNum", GameState.levelMax);
		myPrefs.flush();
	}

	public static void readFirstLogInTime() {
		GameState.firstLoginMillis = myPrefs.getLong("firstLogInTime", 0L);
	}

	/**
	 * Stores the three fields that readOfferNewBlockHelper reads last; the out-block, list round
	 * and round-type values are saved by their own writers.
	 */
	public static void writeOfferNewBlockHelper() {
		myPrefs.putBoolean("OfferNewBlockHelperA.intervene", BestSolver.enabled);
		myPrefs.putInteger("OfferNewBlockHelperA.lastEntropy", BestSolver.pieceCount);
		myPrefs.putInteger("OfferNewBlockHelperA.entropyNum", BestSolver.entropy);
		myPrefs.flush();
	}

	public static void readGameLost() {
		Log2.log("readGameLost");
		// With no saved value, isLastGameOver defaults to true.
		GameState.isLastGameOver = myPrefs.getBoolean("isLost", true);
		Log2.log("isLastGameOver: " + GameState.isLastGameOver);
		myPrefs.flush();
	}

	/**
	 * Saves the fit and placed flags for all three slots, but a shape index only for slots whose
	 * block is non-null; a null slot keeps whatever index was saved before.
	 */
	public static void writeOfferBlocks() {
		Log2.log("writeOfferBlocks");

		for(int slot = 0; slot < 3; ++slot) {
			myPrefs.putBoolean("offerCanBeUsed_" + slot, GameStage.instance.blockFits[slot]);
			myPrefs.putBoolean("offerBlocksHasPut_" + slot, GameStage.instance.blockPlaced[slot]);
			if (GameStage.instance.blocks[slot] != null) {
				myPrefs.putInteger("saved_offertype_" + slot, GameStage.instance.blocks[slot].shapeIndex);
			}
		}

		myPrefs.putInteger("currentBlockNum", GameStage.instance.pendingBlocks);
		myPrefs.flush();
	}

	/**
	 * Rebuilds each cell from the two stored ordinals, mapped back with values(). An ordinal
	 * beyond an enum's size throws ArrayIndexOutOfBoundsException, so FillState and TileColor must
	 * keep the constant order used when writing. Missing keys give ordinal 0 for both.
	 */
	public static void readGameState() {
		Log2.log("readGameState");

		for(int row = 0; row < GameState.gridSize; ++row) {
			for(int col = 0; col < GameState.gridSize; ++col) {
				int ordinal = myPrefs.getInteger("singleBlockState_" + row + "_" + col, 0);
				BoardView.instance.blocks[row][col].setFill(FlatBase.FillState.values()[ordinal]);
				ordinal = myPrefs.getInteger("singleBlockColor_" + row + "_" + col, 0);
				BoardView.instance.blocks[row][col].setSide(GameState.TileColor.values()[ordinal]);
				// A zero-duration scaleTo sets the base and overlay to tuneDecayB on their next
				// act instead of animating.
				BoardView.instance.blocks[row][col].base.addAction(Actions.scaleTo(GameState.tuneDecayB, GameState.tuneDecayB, 0.0F));
				BoardView.instance.blocks[row][col].overlay.addAction(Actions.scaleTo(GameState.tuneDecayB, GameState.tuneDecayB, 0.0F));
			}
		}

		// Runs only after every cell has been restored, so the snapshot covers the whole
		// gridSize by gridSize board.
		BoardView.instance.saveBlockStates();
	}

	/**
	 * Stores GameState.isReviewing under onLife.
	 */
	public static void writeOnLife() {
		myPrefs.putBoolean("onLife", GameState.isReviewing);
		myPrefs.flush();
	}

	public static void readLogInTime() {
		// Yields -1 when no logInTime was saved.
		GameState.loginMillisPrev = myPrefs.getLong("logInTime", -1L);
	}

	public static void writeOutBlockNum() {
		Log2.log("writeOutBlockNum");
		myPrefs.putInteger("outBlockNum", BestSolver.outBlocks);
		myPrefs.flush();
	}

	public static void readLastRoundScoreFlags() {
		ScoreManager.streakB = myPrefs.getInteger("lastRoundScore", 0);
	}

	/**
	 * Counterpart of readGameStats; it also stamps exitTime with the current time on each call.
	 */
	public static void writeGameStats() {
		myPrefs.putInteger("easyNum", GameState.hintCount);
		myPrefs.putInteger("easyDeadNum", GameState.fadeCount);
		myPrefs.putInteger("randomNum", GameState.winCount);
		myPrefs.putInteger("randomDeadNum", GameState.idleCount);
		myPrefs.putInteger("hardNum", GameState.freeCount);
		myPrefs.putInteger("hardDeadNum", GameState.lockCount);
		myPrefs.putInteger("totalNum", GameState.roundCount);
		myPrefs.putInteger("totalDeadNum", GameState.playCount);
		myPrefs.putInteger("dramaType", Sentinels.noValue);
		myPrefs.putLong("gameTime", GameState.sessionStart);
		myPrefs.putLong("installTime", GameState.sessionTotal);
		myPrefs.putLong("exitTime", System.currentTimeMillis());
		myPrefs.putInteger("curScoreBreakDeadNum", GameState.missStreak);
		myPrefs.putInteger("curScoreEasyDeadNum", GameState.sideStreak);
		myPrefs.putInteger("curScoreHardDeadNum", GameState.sideStreakTwo);
		myPrefs.putInteger("lastCurrentScore", ScoreManager.streakA);
		myPrefs.flush();
	}

	/**
	 * Restores BestSolver.lastInfo from lastRoundType, the text none when absent.
	 */
	public static void readLastRoundType() {
		Log2.log("readOutBlockNum");
		BestSolver.lastInfo = myPrefs.getString("lastRoundType", "none");
		Log2.log("lastRoundType: " + BestSolver.lastInfo);
		myPrefs.flush();
	}

	public static void writePreBlock() {
		myPrefs.putInteger("preBlockNum", GameState.rankStep);
		myPrefs.putInteger("preBlockID", GameState.rankMultiplier);
		myPrefs.flush();
	}

	/**
	 * The default is the in-memory topScore, so calling this after readScores makes a missing key
	 * equal the loaded top score.
	 */
	public static void readLastTopScore() {
		ScoreManager.lastTopScore = myPrefs.getInteger("last_topScore_8", ScoreManager.topScore);
	}

	/**
	 * Saves three of the values readTimers restores; mainStartTime is stored separately by
	 * writeMainStartTime.
	 */
	public static void writeProtectionTime() {
		myPrefs.putLong("protectionTime", GameState.reminderGapMillis);
		myPrefs.putFloat("currGamePlayTime", GameState.animProgress);
		myPrefs.putFloat("lastRoundTime", GameState.lastRoundTime);
		myPrefs.flush();
	}

	/**
	 * Restores BlockPicker.listRound, 0 when absent.
	 */
	public static void readListRound() {
		BlockPicker.listRound = myPrefs.getInteger("listRound", 0);
		myPrefs.flush();
	}

	public static void writeRealGameTime() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.putFloat("realGameTime", GameState.heightB);
		myPrefs.flush();
	}

	/**
	 * Restores the main start time, 0 when absent, and three timers whose defaults are their
	 * current in-memory values, so missing keys leave those fields unchanged.
	 */
	public static void readTimers() {
		GameState.lastLoginMillis = myPrefs.getLong("mainStartTime", 0L);
		GameState.reminderGapMillis = myPrefs.getLong("protectionTime", GameState.reminderGapMillis);
		GameState.animProgress = myPrefs.getFloat("currGamePlayTime", GameState.animProgress);
		GameState.lastRoundTime = myPrefs.getFloat("lastRoundTime", GameState.lastRoundTime);
	}

	public static void writeNewRecord() {
		myPrefs.putBoolean("new_record", ScoreManager.newRecordShown);
		Log2.log("write_ScoreControl.new_record: " + ScoreManager.newRecordShown);
		myPrefs.flush();
	}

	public static void readNewPlayerGuide() {
		Log2.log("readNewPlayerGuide");
		NewPlayerGuide.guideSlot = myPrefs.getInteger("currentGuideStep", 0);
		Log2.log("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
		System.out.println("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
	}

	/**
	 * Counterpart of readScores, key for key.
	 */
	public static void writeScores() {
		Log2.log("writeScores");
		myPrefs.putInteger("score", ScoreManager.score);
		myPrefs.putInteger("topScore_8", ScoreManager.topScore);
		myPrefs.putInteger("begin_topScore", ScoreManager.lives);
		myPrefs.putInteger("last_topScore_b", ScoreManager.bestRound);
		System.out.println("put begin top score---------------->" + ScoreManager.lives);
		myPrefs.flush();
	}
}
