package app.asset;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.nio.charset.Charset;

import app.activity.CsvReader;
import app.screen.GameStage;
import app.solver.BestSolver;
import app.solver.BlockPicker;
import app.solver.GameConfig;
import app.solver.Sentinels;
import app.board3.BoardView;
import app.board3.FlatBase;
import app.time.DailyDateTracker;
import app.tutorial.NewPlayerGuide;
import app.medal.GameStats;
import app.log.Log2;

/**
 * Reads and writes the game's state in the "myData" preferences.
 *
 * openPreferences must be called before any other method.
 */
public abstract class GameSaveStore extends ApplicationAdapter {

	/**
	 * Null until openPreferences runs. Every read and write goes through this shared instance.
	 */
	public static Preferences myPrefs;
	public static CsvReader reader2;

	public static void readNoClickLifeNum() {
		GameState.levelMax = myPrefs.d("noClickLifeNum", 0);
		myPrefs.flush();
	}

	public static void writeShowLifeTime() {
		myPrefs.h("showLifeTime", GameState.showLifeTime);
		myPrefs.flush();
	}

	public static void readOfferNewBlockHelper() {
		// These readers run before the helper's own three keys. Each of them calls flush itself.
		readOutBlockNum();
		readListRound();
		readLastRoundType();
		readCurrRoundType();
		BestSolver.enabled = myPrefs.c("OfferNewBlockHelperA.intervene", true);
		BestSolver.pieceCount = myPrefs.d("OfferNewBlockHelperA.lastEntropy", 0);
		BestSolver.entropy = myPrefs.d("OfferNewBlockHelperA.entropyNum", 0);
	}

	public static void writeSound() {
		// The keys here must stay identical to those in readSound. "sound" holds uiScale and
		// "vibration" holds isTablet.
		myPrefs.k("sound", GameState.uiScale);
		myPrefs.j("vibration", GameState.isTablet);
		myPrefs.j("firstHasVibrationHandle", false);
		myPrefs.j("isShowUnLockRedPoint_ForVibration", GameState.isNarrowScreen);
		Log2.log("writeSound_MyGlobal.soundVolume: " + GameState.uiScale);
		myPrefs.flush();
	}

	/**
	 * One entry per offer slot, 0 to 2. Holds zeros until readOfferBlocks fills it.
	 */
	public static int[] savedOfferTypes = new int[]{0, 0, 0};

	public static void readOfferBlocks() {
		Log2.log("readOfferBlocks");
		for (int slot = 0; slot < 3; ++slot) {
			GameStage.instance.offerCanBeUsed[slot] = myPrefs.c("offerCanBeUsed_" + slot, true);
			GameStage.instance.offerBlocksHasPut[slot] = myPrefs.c("offerBlocksHasPut_" + slot, false);
			// The slot index is passed as the second argument, so each of the three slots has its
			// own value here. The keys must match writeOfferBlocks.
			savedOfferTypes[slot] = myPrefs.d("saved_offertype_" + slot, slot);
		}

		GameStage.instance.currentBlockNum = myPrefs.d("currentBlockNum", 3);
	}

	public static void writeTestsub() {
		Log2.log("writeTestsub");
		myPrefs.h("testsub_gamestart", GameConfig.minLevel);
		myPrefs.h("testsub_insert", GameConfig.maxLevel);
		myPrefs.flush();
	}

	public static void readOutBlockNum() {
		Log2.log("readOutBlockNum");
		BestSolver.outBlocks = myPrefs.d("outBlockNum", 0);
		Log2.log("outBlockNum: " + BestSolver.outBlocks);
		myPrefs.flush();
	}

	public static void writeThisDayRate() {
		myPrefs.j("thisDayRate", GameState.needsLoginReset);
		myPrefs.flush();
	}

	public static void readGameStats() {
		GameState.hintCount = myPrefs.d("easyNum", 0);
		GameState.fadeCount = myPrefs.d("easyDeadNum", 0);
		GameState.winCount = myPrefs.d("randomNum", 0);
		GameState.idleCount = myPrefs.d("randomDeadNum", 0);
		GameState.freeCount = myPrefs.d("hardNum", 0);
		GameState.lockCount = myPrefs.d("hardDeadNum", 0);
		GameState.roundCount = myPrefs.d("totalNum", 0);
		GameState.playCount = myPrefs.d("totalDeadNum", 0);
		Sentinels.noValue = myPrefs.d("dramaType", -1);
		GameState.sessionStart = myPrefs.b("gameTime", 0L);
		// installTime defaults to now only when no game time was saved yet
		long installDefault = 0L;
		if (GameState.sessionStart == 0L) {
			installDefault = System.currentTimeMillis();
		}

		// Must come after sessionStart is read, because the value passed here depends on it.
		GameState.sessionTotal = myPrefs.b("installTime", installDefault);
		GameState.missStreak = myPrefs.d("curScoreBreakDeadNum", 0);
		GameState.sideStreak = myPrefs.d("curScoreEasyDeadNum", 0);
		GameState.sideStreakTwo = myPrefs.d("curScoreHardDeadNum", 0);
		// ScoreManager.score is passed as the second argument, so the result depends on whether
		// readScores ran before this.
		ScoreManager.streakA = myPrefs.d("lastCurrentScore", ScoreManager.score);
	}

	public static void writeThisFlurryCounts() {
		int day = 0;

		for(day = 0; day < 7; ++day) {
			// Same 1-to-7 key numbering as readThisFlurryCounts. dayClaimed must have at least
			// seven entries.
			myPrefs.j("ThisFlurryCount_" + (day + 1), GameState.dayClaimed[day]);
			Log2.log("ThisFlurryCount_ " + (day + 1) + ":" + GameState.dayClaimed[day]);
		}

		myPrefs.flush();
	}

	public static void readPreBlock() {
		GameState.rankStep = myPrefs.d("preBlockNum", 1);
		GameState.rankMultiplier = myPrefs.d("preBlockID", 1);
	}

	public static void writeTipNum() {
		System.out.println("writeTipNUM");
		System.out.println("MyGlobal.tipShowNum: " + GameState.bonusCount);
		myPrefs.h("tipShowNum", GameState.bonusCount);
		myPrefs.flush();
	}

	public static void readRealGameTime() {
		GameState.heightB = myPrefs.g("realGameTime", 0.0F);
	}

	public static void writeAdsMoney() {
		// Returns without saving if openPreferences has not run yet. Writers without this guard
		// throw NullPointerException in that case.
		if (myPrefs == null) {
			return;
		}

		myPrefs.k("TotalAdsMoney_new", GameState.dragX);
		myPrefs.k("adsValue", GameState.dragY);
		myPrefs.flush();
	}

	public static void readNewRecord() {
		ScoreManager.newRecordShown = myPrefs.f("new_record");
		Log2.log("read_ScoreControl.new_record: " + ScoreManager.newRecordShown);
		myPrefs.flush();
	}

	public static void writeTotalClassicCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.h("TotalClassicCount", GameState.spawnCount);
		myPrefs.flush();
	}

	public static void readScores() {
		ScoreManager.score = myPrefs.d("score", 0);
		// The same stored value is assigned to both GameStats.topScore and ScoreManager.topScore.
		GameStats.topScore = ScoreManager.topScore = myPrefs.d("topScore_8", 0);
		ScoreManager.lives = myPrefs.d("begin_topScore", 0);
		// "last_topScore_b" is not the "last_topScore_8" key used by readLastTopScore and
		// writeLastTopScores.
		ScoreManager.bestRound = myPrefs.d("last_topScore_b", 0);
		System.out.println("begin_top-------------->" + ScoreManager.lives);
	}

	public static void writeTotalGameCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.h("TotalGameCount", GameState.lastLevel);
		myPrefs.flush();
	}

	public static void readShowLifeTime() {
		GameState.showLifeTime = myPrefs.d("showLifeTime", 0);
		myPrefs.flush();
	}

	public static void writeTotalDailyCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.h("TotalDailyCount", GameState.dayStreak);
		myPrefs.flush();
	}

	public static void readSound() {
		GameState.uiScale = myPrefs.g("sound", 1.0F);
		GameState.isTablet = myPrefs.c("vibration", true);
		GameState.isNarrowScreen = myPrefs.c("isShowUnLockRedPoint_ForVibration", false);
		// Below session 100 the override depends only on "firstHasVibrationHandle". At exactly 100
		// it also depends on "version100AB_2". Above 100 it never runs.
		if (GameConfig.sessionCount < 100) {
			if (myPrefs.c("firstHasVibrationHandle", true)) {
				GameState.isTablet = false;
				GameState.isNarrowScreen = true;
				// writeSound stores false under "firstHasVibrationHandle", the same key checked
				// above, so this override is tied to that stored value.
				writeSound();
			}
		} else if (GameConfig.sessionCount == 100 && !myPrefs.c("version100AB_2", false) && myPrefs.c("firstHasVibrationHandle", true)) {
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

		myPrefs.h("TotalOutBlockNum", GameState.tapCount);
		myPrefs.flush();
	}

	public static void readTestsub() {
		Log2.log("readTestsub");
		GameConfig.minLevel = myPrefs.d("testsub_gamestart", -1);
		GameConfig.maxLevel = myPrefs.d("testsub_insert", -1);
		Log2.log("testsub_gamestart: " + GameConfig.minLevel);
		Log2.log("testsub_insert: " + GameConfig.maxLevel);
		myPrefs.flush();
	}

	public static void writeTotalSettlementCount() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.h("TotalSettlementCount", GameState.moveCount);
		myPrefs.flush();
	}

	public static void readThisFlurryCounts() {
		int day = 0;

		for(day = 0; day < 7; ++day) {
			// Keys are numbered 1 to 7 while the array is indexed 0 to 6, so dayClaimed[0] maps to
			// ThisFlurryCount_1.
			GameState.dayClaimed[day] = myPrefs.c("ThisFlurryCount_" + (day + 1), false);
		}

	}

	public static void writeTotalGameTime() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.k("TotalGameTime", GameState.heightA);
		myPrefs.k("TotalRealGameTime", GameState.heightC);
		myPrefs.flush();
	}

	public static void readThisDayRate() {
		GameState.needsLoginReset = myPrefs.c("thisDayRate", false);
	}

	public static void writeLastTopScores() {
		Log2.log("writelastTopScores" + ScoreManager.lastTopScore);
		myPrefs.h("last_topScore_8", ScoreManager.lastTopScore);
		myPrefs.flush();
	}

	public static void readTipNum() {
		System.out.println("readTipNUM");
		GameState.bonusCount = myPrefs.d("tipShowNum", 0);
		System.out.println("MyGlobal.tipShowNum: " + GameState.bonusCount);
	}

	public static void readAdsMoney() {
		GameState.dragX = myPrefs.g("TotalAdsMoney_new", 0.0F);
		GameState.dragY = myPrefs.g("adsValue", 0.0F);
		System.out.println("TotalAdsMoney" + GameState.dragX);
	}

	public static void readTotalClassicCount() {
		GameState.spawnCount = myPrefs.d("TotalClassicCount", 0);
		System.out.println("TotalClassicCount" + GameState.spawnCount);
	}

	public static void readTotalGameCount() {
		GameState.lastLevel = myPrefs.d("TotalGameCount", 0);
		System.out.println("TotalGameCount" + GameState.lastLevel);
	}

	public static void readTotalDailyCount() {
		GameState.dayStreak = myPrefs.d("TotalDailyCount", 0);
		System.out.println("TotalDailyCount" + GameState.dayStreak);
	}

	public static void readTotalOutBlockNum() {
		GameState.tapCount = myPrefs.d("TotalOutBlockNum", 0);
		System.out.println("TotalOutBlockNum" + GameState.tapCount);
	}

	public static void readTotalSettlementCount() {
		GameState.moveCount = myPrefs.d("TotalSettlementCount", 0);
		System.out.println("TotalSettlementCount" + GameState.moveCount);
	}

	public static void readTotalGameTime() {
		GameState.heightA = myPrefs.g("TotalGameTime", 660.0F);
		GameState.heightC = myPrefs.g("TotalRealGameTime", 0.0F);
	}

	public static void setFlag(String key) {
		myPrefs.j(key, true);
		myPrefs.flush();
		// Runs after flush, so the tracker refresh happens once the new flag has been persisted.
		DailyDateTracker.getInstance().refreshHasDateValue();
	}

	public static void writeChallengeGuide(int step) {
		myPrefs.h("challengeGuide", step);
		myPrefs.flush();
	}

	public static void writeABTest() {
		System.out.println("writeABTest");
		System.out.println("MyGlobal.writeABTest: " + GameState.dayIndex);
		myPrefs.h("ABTest", GameState.dayIndex);
		myPrefs.flush();
	}

	public static void writeAfCounts() {
		myPrefs.h("af_insert_num", GameState.tapBonusCount);
		myPrefs.h("af_gameover_num", GameState.gameOverCount);
		myPrefs.h("af_top_score", GameState.bestScoreEver);
		// The 15 flags are written only when the array exists and has exactly 15 entries.
		// Otherwise their stored keys keep older values.
		if (GameState.unlockedDays != null && GameState.unlockedDays.length == 15) {
			for (int index = 0; index < 15; ++index) {
				myPrefs.j("af_insert_numAndRevenue_" + index, GameState.unlockedDays[index]);
			}
		}

		myPrefs.flush();
	}

	public static void writeBreakCount() {
		myPrefs.h("BreakCount", GameState.comboLevel);
		myPrefs.flush();
	}

	public static void writeComboCounts() {
		myPrefs.h("combo_timecnt", GameState.shownReminders);
		myPrefs.h("combo_total", GameState.extraLives);
		myPrefs.flush();
	}

	public static void writeCurrGradeTop(int gradeTop) {
		myPrefs.h("currGradeTop", gradeTop);
		myPrefs.flush();
	}

	public static void writeCurrRoundType() {
		Log2.log("writeCurrRoundType");
		myPrefs.a("currRoundType", BestSolver.lastStatus);
		myPrefs.flush();
	}

	public static void writeFirstLogInTime() {
		// Also updates the in-memory copy, so readFirstLogInTime is not needed afterwards.
		GameState.firstLoginMillis = GameState.loginMillisNow;
		myPrefs.e("firstLogInTime", GameState.loginMillisNow);
		myPrefs.flush();
	}

	public static void writeGameLost() {
		Log2.log("writeGameLost");
		myPrefs.j("isLost", GameState.soundsOn);
		myPrefs.flush();
	}

	public static boolean getFlag(String key) {
		return myPrefs.c(key, false);
	}

	public static void writeGameState() {
		Log2.log("writeGameState");

		for(int row = 0; row < GameState.tuneSpeedA; ++row) {
			for(int col = 0; col < GameState.tuneSpeedA; ++col) {
				// Ordinals, not names, are written. readGameState must walk the same tuneSpeedA by
				// tuneSpeedA grid with the same key pattern, for example singleBlockState_2_5 for
				// row 2, column 5.
				myPrefs.h("singleBlockState_" + row + "_" + col, BoardView.instance.blocks[row][col].fillState.ordinal());
				myPrefs.h("singleBlockColor_" + row + "_" + col, BoardView.instance.blocks[row][col].blockColor.ordinal());
			}
		}

		myPrefs.flush();
	}

	public static int getChallengeGuide() {
		return myPrefs.d("challengeGuide", 0);
	}

	public static void writeIsRate() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.j("isRate", true);
		myPrefs.flush();
	}

	public static long getUnlockChallengeTime() {
		return myPrefs.b("unlockChallengeTime", 0L);
	}

	public static void writeLastRoundScore() {
		myPrefs.h("lastRoundScore", ScoreManager.streakB);
		myPrefs.flush();
	}

	public static void openPreferences() {
		myPrefs = Gdx.a.F("myData");
	}

	public static void writeLastRoundType() {
		Log2.log("writeLastRoundType");
		myPrefs.a("lastRoundType", BestSolver.lastInfo);
		myPrefs.flush();
	}

	public static void loadMedals() {
		GameState.medalInfo = new GameStats();

		try {
			reader2 = new CsvReader(Gdx.e.a("data/block_achievement.csv").o(), Charset.defaultCharset());
			int row = 0;
			reader2.readHeaders();

			// row counts CSV records from 0. The medal arrays need at least as many slots as the
			// file has records, or the index goes out of range.
			while(reader2.readRecord()) {
				GameState.medalInfo.achieveNames[row] = reader2.get("achieve_name");
				GameState.medalInfo.achieveTexts[row] = reader2.get("text");
				String[] values = reader2.get("value").split(";");

				for(int level = 0; level < 5; ++level) {
					// Each "value" field needs at least five semicolon-separated integers, such as
					// "1;5;10;20;50". A shorter or non-numeric field throws, which ends the loop
					// at that record. Rows already read are kept, and the preference reads below
					// still run.
					GameState.medalInfo.achieveValues[row][level] = Integer.parseInt(values[level]);
				}

				GameState.medalInfo.animate1[row] = reader2.get("animate1");
				GameState.medalInfo.animate2[row] = reader2.get("animate2");
				++row;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes whichever reader is held in reader2 at that point.
			reader2.close();
		}

		for(int badge = 0; badge < GameStats.badgeCount; ++badge) {
			GameState.medalInfo.badgeLevels[badge] = myPrefs.d("medalInfo.badgeLevel_" + badge, 0);
			GameState.medalInfo.badgeUnShow[badge] = myPrefs.c("medalInfo.badgeUnShow_" + badge, false);
			GameState.medalInfo.badgeUpTimes[badge] = myPrefs.i("medalInfo.badgeUpTime_" + badge, "");
		}

		GameState.medalInfo.medalUnShow = myPrefs.c("medalInfo.medalUnShow", false);
		// This also sets GameStats.topScore, which readScores sets from "topScore_8". Whichever of
		// the two methods runs last decides the value.
		GameStats.topScore = myPrefs.d("MedalInfo.topScore", 0);
		GameStats.topCombo = myPrefs.d("MedalInfo.topCombo", 0);
		GameStats.currTopCombo = myPrefs.d("MedalInfo.currTopCombo", 0);
		GameStats.acWin = myPrefs.d("MedalInfo.acWin", 0);
		GameStats.activeDays = myPrefs.d("MedalInfo.activeDays", 0);
		GameStats.multiClear = myPrefs.d("MedalInfo.multiClear", 0);
		GameStats.blockClear = myPrefs.d("MedalInfo.blockClear", 0);
		GameStats.gamePlay = myPrefs.d("MedalInfo.gamePlay", 0);
		GameStats.lastActiveDay = myPrefs.i("MedalInfo.lastActiveDay", "");
	}

	public static void writeListRound() {
		// readListRound reads "listRound" only.
		myPrefs.h("listRound", BlockPicker.listRound);
		myPrefs.h("listRound3", BlockPicker.listRound3);
		myPrefs.flush();
	}

	public static void readAfCounts() {
		GameState.tapBonusCount = myPrefs.d("af_insert_num", 0);
		GameState.gameOverCount = myPrefs.d("af_gameover_num", 0);
		GameState.bestScoreEver = myPrefs.d("af_top_score", 0);
		// Always replaces the array with a fresh 15-entry one, matching the length writeAfCounts
		// requires.
		GameState.unlockedDays = new boolean[15];

		for (int index = 0; index < 15; ++index) {
			GameState.unlockedDays[index] = myPrefs.c("af_insert_numAndRevenue_" + index, false);
		}

	}

	public static void writeLogInTime() {
		myPrefs.e("logInTime", GameState.loginMillisNow);
		myPrefs.flush();
	}

	public static void readBreakCount() {
		GameState.comboLevel = myPrefs.d("BreakCount", 1);
	}

	public static void writeMainStartTime() {
		myPrefs.e("mainStartTime", GameState.lastLoginMillis);
		myPrefs.flush();
	}

	public static void readComboCounts() {
		GameState.shownReminders = myPrefs.d("combo_timecnt", 0);
		GameState.extraLives = myPrefs.d("combo_total", 0);
	}

	public static void writeMedals() {
		for (int badge = 0; badge < GameStats.badgeCount; ++badge) {
			myPrefs.h("medalInfo.badgeLevel_" + badge, GameState.medalInfo.badgeLevels[badge]);
			myPrefs.j("medalInfo.badgeUnShow_" + badge, GameState.medalInfo.badgeUnShow[badge]);
			// Paired with the "badgeUpTime_" reads in loadMedals. Keys use lowercase "medalInfo."
			// for badges and capital "MedalInfo." for the totals, and both spellings must be kept.
			myPrefs.a("medalInfo.badgeUpTime_" + badge, GameState.medalInfo.badgeUpTimes[badge]);
		}

		myPrefs.j("medalInfo.medalUnShow", GameState.medalInfo.medalUnShow);
		myPrefs.h("MedalInfo.topScore", GameStats.topScore);
		myPrefs.h("MedalInfo.topCombo", GameStats.topCombo);
		myPrefs.h("MedalInfo.currTopCombo", GameStats.currTopCombo);
		myPrefs.h("MedalInfo.acWin", GameStats.acWin);
		myPrefs.h("MedalInfo.activeDays", GameStats.activeDays);
		myPrefs.h("MedalInfo.multiClear", GameStats.multiClear);
		myPrefs.h("MedalInfo.blockClear", GameStats.blockClear);
		myPrefs.h("MedalInfo.gamePlay", GameStats.gamePlay);
		myPrefs.a("MedalInfo.lastActiveDay", GameStats.lastActiveDay);
		myPrefs.flush();
	}

	public static int getCurrGradeTop() {
		return myPrefs.d("currGradeTop", 0);
	}

	public static void writeNewPlayerGuide() {
		Log2.log("writeNewPlayerGuide");
		Log2.log("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
		myPrefs.h("currentGuideStep", NewPlayerGuide.guideSlot);
		myPrefs.flush();
	}

	public static void readCurrRoundType() {
		Log2.log("readCurrRoundType");
		// "none" is the second argument here and in readLastRoundType, paired with
		// writeCurrRoundType and writeLastRoundType.
		BestSolver.lastStatus = myPrefs.i("currRoundType", "none");
		Log2.log("currRoundType: " + BestSolver.lastStatus);
		myPrefs.flush();
	}

	public static void writeNoClickLifeNum() {
		myPrefs.h("noClickLifeNum", GameState.levelMax);
		myPrefs.flush();
	}

	public static void readFirstLogInTime() {
		GameState.firstLoginMillis = myPrefs.b("firstLogInTime", 0L);
	}

	public static void writeOfferNewBlockHelper() {
		myPrefs.j("OfferNewBlockHelperA.intervene", BestSolver.enabled);
		myPrefs.h("OfferNewBlockHelperA.lastEntropy", BestSolver.pieceCount);
		myPrefs.h("OfferNewBlockHelperA.entropyNum", BestSolver.entropy);
		myPrefs.flush();
	}

	public static void readGameLost() {
		Log2.log("readGameLost");
		GameState.isLastGameOver = myPrefs.c("isLost", true);
		Log2.log("isLastGameOver: " + GameState.isLastGameOver);
		myPrefs.flush();
	}

	public static void writeOfferBlocks() {
		Log2.log("writeOfferBlocks");

		for(int slot = 0; slot < 3; ++slot) {
			myPrefs.j("offerCanBeUsed_" + slot, GameStage.instance.offerCanBeUsed[slot]);
			myPrefs.j("offerBlocksHasPut_" + slot, GameStage.instance.offerBlocksHasPut[slot]);
			// An empty slot leaves its previously stored offer type untouched, so readOfferBlocks
			// can return the type from an earlier save.
			if (GameStage.instance.offerBlocks[slot] != null) {
				myPrefs.h("saved_offertype_" + slot, GameStage.instance.offerBlocks[slot].offerType);
			}
		}

		myPrefs.h("currentBlockNum", GameStage.instance.currentBlockNum);
		myPrefs.flush();
	}

	public static void readGameState() {
		Log2.log("readGameState");

		for(int row = 0; row < GameState.tuneSpeedA; ++row) {
			for(int col = 0; col < GameState.tuneSpeedA; ++col) {
				int ordinal = myPrefs.d("singleBlockState_" + row + "_" + col, 0);
				// Cells are stored as enum ordinals, so reordering or removing FillState or
				// TileColor constants changes the meaning of saved boards. An ordinal outside the
				// enum's range throws ArrayIndexOutOfBoundsException here.
				BoardView.instance.blocks[row][col].setFill(FlatBase.FillState.values()[ordinal]);
				ordinal = myPrefs.d("singleBlockColor_" + row + "_" + col, 0);
				// Colors use the same ordinal scheme as fill states, with TileColor.values() as
				// the table.
				BoardView.instance.blocks[row][col].setSide(GameState.TileColor.values()[ordinal]);
				BoardView.instance.blocks[row][col].base.addAction(Actions.B(GameState.tuneDecayB, GameState.tuneDecayB, 0.0F));
				BoardView.instance.blocks[row][col].overlay.addAction(Actions.B(GameState.tuneDecayB, GameState.tuneDecayB, 0.0F));
			}
		}

		// Runs only after every cell has been restored, so the snapshot covers the whole
		// tuneSpeedA by tuneSpeedA board.
		BoardView.instance.saveBlockStates();
	}

	public static void writeOnLife() {
		myPrefs.j("onLife", GameState.isReviewing);
		myPrefs.flush();
	}

	public static void readLogInTime() {
		GameState.loginMillisPrev = myPrefs.b("logInTime", -1L);
	}

	public static void writeOutBlockNum() {
		Log2.log("writeOutBlockNum");
		myPrefs.h("outBlockNum", BestSolver.outBlocks);
		myPrefs.flush();
	}

	public static void readLastRoundScoreFlags() {
		ScoreManager.streakB = myPrefs.d("lastRoundScore", 0);
	}

	public static void writeGameStats() {
		myPrefs.h("easyNum", GameState.hintCount);
		myPrefs.h("easyDeadNum", GameState.fadeCount);
		myPrefs.h("randomNum", GameState.winCount);
		myPrefs.h("randomDeadNum", GameState.idleCount);
		myPrefs.h("hardNum", GameState.freeCount);
		myPrefs.h("hardDeadNum", GameState.lockCount);
		myPrefs.h("totalNum", GameState.roundCount);
		myPrefs.h("totalDeadNum", GameState.playCount);
		myPrefs.h("dramaType", Sentinels.noValue);
		myPrefs.e("gameTime", GameState.sessionStart);
		myPrefs.e("installTime", GameState.sessionTotal);
		// The current clock is stamped on every call, not only when the game exits.
		myPrefs.e("exitTime", System.currentTimeMillis());
		myPrefs.h("curScoreBreakDeadNum", GameState.missStreak);
		myPrefs.h("curScoreEasyDeadNum", GameState.sideStreak);
		myPrefs.h("curScoreHardDeadNum", GameState.sideStreakTwo);
		myPrefs.h("lastCurrentScore", ScoreManager.streakA);
		myPrefs.flush();
	}

	public static void readLastRoundType() {
		Log2.log("readOutBlockNum");
		BestSolver.lastInfo = myPrefs.i("lastRoundType", "none");
		Log2.log("lastRoundType: " + BestSolver.lastInfo);
		myPrefs.flush();
	}

	public static void writePreBlock() {
		myPrefs.h("preBlockNum", GameState.rankStep);
		myPrefs.h("preBlockID", GameState.rankMultiplier);
		myPrefs.flush();
	}

	public static void readLastTopScore() {
		// ScoreManager.topScore is passed as the second argument, so readScores should run before
		// this. Note that "last_topScore_8" and "last_topScore_b" are separate keys.
		ScoreManager.lastTopScore = myPrefs.d("last_topScore_8", ScoreManager.topScore);
	}

	public static void writeProtectionTime() {
		myPrefs.e("protectionTime", GameState.reminderGapMillis);
		myPrefs.k("currGamePlayTime", GameState.animProgress);
		myPrefs.k("lastRoundTime", GameState.lastRoundTime);
		myPrefs.flush();
	}

	public static void readListRound() {
		BlockPicker.listRound = myPrefs.d("listRound", 0);
		myPrefs.flush();
	}

	public static void writeRealGameTime() {
		if (myPrefs == null) {
			return;
		}

		myPrefs.k("realGameTime", GameState.heightB);
		myPrefs.flush();
	}

	public static void readTimers() {
		GameState.lastLoginMillis = myPrefs.b("mainStartTime", 0L);
		// Each of these three passes the field's current value as the second argument, so a value
		// set before this call matters.
		GameState.reminderGapMillis = myPrefs.b("protectionTime", GameState.reminderGapMillis);
		GameState.animProgress = myPrefs.g("currGamePlayTime", GameState.animProgress);
		GameState.lastRoundTime = myPrefs.g("lastRoundTime", GameState.lastRoundTime);
	}

	public static void writeNewRecord() {
		myPrefs.j("new_record", ScoreManager.newRecordShown);
		Log2.log("write_ScoreControl.new_record: " + ScoreManager.newRecordShown);
		myPrefs.flush();
	}

	public static void readNewPlayerGuide() {
		Log2.log("readNewPlayerGuide");
		NewPlayerGuide.guideSlot = myPrefs.d("currentGuideStep", 0);
		Log2.log("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
		System.out.println("NewPlayerGuide.currentStep: " + NewPlayerGuide.guideSlot);
	}

	public static void writeScores() {
		Log2.log("writeScores");
		myPrefs.h("score", ScoreManager.score);
		myPrefs.h("topScore_8", ScoreManager.topScore);
		myPrefs.h("begin_topScore", ScoreManager.lives);
		myPrefs.h("last_topScore_b", ScoreManager.bestRound);
		System.out.println("put begin top score---------------->" + ScoreManager.lives);
		myPrefs.flush();
	}
}
