/*
 * Picks the three blocks offered each round and labels the rule used to pick them.
 * calculateWeights reads board score and level progress, advances a bonus stage held in bonusStage
 * and bonusRemain, chooses among BlockSolver strategies with a random draw, and passes the ids
 * with a numeric round code to finishRound. finishRound turns that code into currRoundType, tracks
 * repeats, logs a block_create analytics event and shuffles the ids. resetRound clears this state
 * for a new game and saves the round fields through GameSaveManager, whose readBlockNums,
 * readCurrRoundType and readLastRoundType load them back.
 */
package app.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.game2.GameStage;
import app.solver.BlockPicker;
import app.solver.PlacementSearch;
import app.board3.BoardView;
import app.service.Services;
import app.solver.GameConfig;
import app.stats.BlockStats;

public abstract class RoundState {



    /**
     * Persisted by GameSaveManager under outBlockNum, replaceID and replaceNum.
     */
    public static int blockRoundNum = 0;
    /**
     * Only while canUseSpecial: 0 before the first bonus, 1 once progress reaches 0.48, 2 once it
     * reaches 0.88; bonusRemain counts the extra rt 4 rounds still owed at stage 2.
     */
    public static int bonusStage = 0;
    public static int bonusRemain = 0;


    public static int roundCode = 0;//本局类型编码
    public static int lastRoundCode = 0;//上局类型编码
    public static int sameRoundCount = 0;//上局相同类型局数
    public static String pendingRoundType = "";//本局类型名称
    public static String lastRoundType;
    public static String currRoundType = "none";
    public static boolean canUseSpecial = false;
    public static boolean autoStart = true;
    public static boolean useBlockName = false;
    /**
     * Copy of the last shuffled result from finishRound; -1 in every slot until the first round.
     */
    public static int[] lastRoundWeights = new int[]{-1, -1, -1};
    public static int roundScore = 0;
    public static boolean roundFlag = false;
    public static int initialOffer = 0;

    /**
     * Writes blockRoundNum and both round types to preferences right after clearing them, then
     * draws useBlockName, which picks the block or side suffix of round names, and initialOffer in
     * 0 to 2.
     */
    public static void resetRound() {
        blockRoundNum = 0;
        lastRoundType = "none";
        currRoundType = "none";
        GameSaveManager.writeBlockNums();
        GameSaveManager.writeCurrRoundType();
        GameSaveManager.writeLastRoundType();
        lastRoundCode = 0;
        sameRoundCount = 0;
        autoStart = true;
        roundFlag = false;
        bonusStage = 0;
        bonusRemain = 0;
        useBlockName = RandomHolder.getRandom().nextBoolean();
        initialOffer =  RandomHolder.getRandom().nextInt(3);
    }

    /**
     * Builds the next round's three block ids: starts from three BlockPicker.randomBlock ids,
     * then, unless BlockStats.stage is 64, replaces them with the result of one BlockSolver
     * strategy chosen by rt, roundScore and a random draw r4, and hands the ids and roundCode to
     * finishRound.
     */
    public static int[] calculateWeights() {
        int[] weights;
        roundScore = BlockSolver.scoreState();
        float currProgress = GameStage.getInstance().getProgress();
        System.out.println("calculateWeights : " + roundScore);

        // Solver flags are cleared on every call; only the code-1 branches set restrictToFirst and
        // filterByClear again before solving.
        BlockSolver.filterByClear = false;
        BlockSolver.restrictToFirst = false;
        BlockSolver.tieBreakBlock = false;
        BlockSolver.mutexFound = false;
        roundFlag = false;
        // lastRoundType takes the previous round's type here, before finishRound writes the new
        // one into currRoundType.
        lastRoundType = currRoundType;
        currRoundType = "random";
        pendingRoundType = "random";
        weights = new int[]{1, 1, 1};
        roundCode = 0;

        canUseSpecial = GameConfig.enableSound;
        int rt = 0;
        // Trace with canUseSpecial true: progress 0.5 at stage 0 gives stage 1 and rt 3; a later
        // round at 0.9 gives stage 2, bonusRemain 2 and rt 4; the next two rounds also use rt 4
        // while bonusRemain drops to 1, then 0; after that rt is 2 at 0.88 or above and 1 below.
        // With canUseSpecial false, bonusStage never leaves 0.
        if (currProgress >= 0.48f && bonusStage == 0&&canUseSpecial) {
            bonusStage = 1;
            rt = 3;
        }else if (currProgress >= 0.88f &&bonusStage == 1&&canUseSpecial) {
            bonusStage = 2;
            bonusRemain = 2;
            rt = 4;
        }else if (bonusStage == 2&&bonusRemain>0){
            --bonusRemain;
            rt = 4;
        } else {
            if (currProgress >= 0.88f){
                rt = 2;
            }else {
                rt = 1;
            }
        }
        for (int i = 0; i < 3; ++i) {
            weights[i] = BlockPicker.randomBlock();
        }
        // Set before the strategy choice, so every solver call below runs with the ids
        // PlacementSearch returned for the current board.
        BlockSolver.excludedIds = PlacementSearch.findPlayableIds();
        // At stage 64 the ids stay random and roundCode stays 0; up to five rerolls of the third
        // id try to break a triple match, but after five all three may still be equal.
        if (BlockStats.stage == 64) {
            for (int i = 0; i < 5; i++) {
                if (weights[2] == weights[0] && weights[2] == weights[1]) {
                    weights[2] = BlockPicker.randomBlock();
                }
            }
            pendingRoundType = "random";
            System.out.println("myk_________"+"random");
        } else {
            // r4 is uniform in [0, 1), so a test of at most 0.7 passes about 70% of the time and
            // at most 0.3 about 30%.
            float r4 = RandomHolder.getRandom().nextFloat();
            String se = " b";
            // rt 3 and rt 4 share the same table. Worked case: rt 3, roundScore 250, r4 0.5 takes
            // the last else, so solveHard runs with roundCode 4 and finishRound copies
            // pendingRoundType wy into currRoundType.
            switch (rt) {
                case 1:
                    if (roundScore <= 200) {
                        if (r4 <= 0.7f) {
                            pendingRoundType = "blb";
                            weights = BlockSolver.solveHybrid(BoardView.instance.blockStates, true);
                            System.out.println("myk_________" + "遍历边");
                            roundCode = 3;
                        } else {
                            BlockSolver.restrictToFirst = true;
                            BlockSolver.filterByClear = true;
                            weights = BlockSolver.solveWithTimeLimit(BoardView.instance.blockStates, false);
                            // For code 1 this string is not read by finishRound, which builds
                            // currRoundType from useBlockName instead.
                            pendingRoundType = "sz" + (useBlockName?" k":se) + " kxc";
                            System.out.println("myk_________" + "熵增可消除");
                            roundCode = 1;
                        }
                    } else {
                        pendingRoundType = "blbE";
                        weights = BlockSolver.searchSolution(BoardView.instance.blockStates, true);
                        System.out.println("myk_________" + "填空消除");
                        roundCode = 10;
                    }
                    break;

                case 2:
                    if (roundScore <= 200) {
                        if (r4 <= 0.7f) {
                            pendingRoundType = "blbE";
                            weights = BlockSolver.searchSolution(BoardView.instance.blockStates, true);
                            System.out.println("myk_________" + "填空消除");
                            roundCode = 10;
                        } else {
                            BlockSolver.restrictToFirst = true;
                            BlockSolver.filterByClear = true;
                            weights = BlockSolver.solveWithTimeLimit(BoardView.instance.blockStates, false);
                            pendingRoundType = "sz" + (useBlockName?" k":se) + " kxc";
                            System.out.println("myk_________" + "熵增可消除");
                            roundCode = 1;
                        }
                    } else if (roundScore <= 310) {
                        pendingRoundType = "blbE";
                        weights = BlockSolver.searchSolution(BoardView.instance.blockStates, true);
                        System.out.println("myk_________" + "填空消除");
                        roundCode = 10;
                    } else if (r4 <= 0.7f) {
                        pendingRoundType = "blbE";
                        weights = BlockSolver.searchSolution(BoardView.instance.blockStates, true);
                        System.out.println("myk_________" + "填空消除");
                        roundCode = 10;
                    } else {
                        pendingRoundType = "hc";
                        weights = BlockSolver.solveMutex(BoardView.instance.blockStates);
                        System.out.println("myk_________" + "互斥");
                        roundCode = 8;
                    }
                    break;

                case 3:
                    if (roundScore <= 200) {
                        if (r4 <= 0.7f) {
                            pendingRoundType = "blb";
                            weights = BlockSolver.solveHybrid(BoardView.instance.blockStates, true);
                            System.out.println("myk_________" + "遍历边");
                            roundCode = 3;
                        } else {
                            BlockSolver.restrictToFirst = true;
                            BlockSolver.filterByClear = true;
                            weights = BlockSolver.solveWithTimeLimit(BoardView.instance.blockStates, false);
                            pendingRoundType = "sz" + (useBlockName?" k":se) + " kxc";
                            System.out.println("myk_________" + "熵增可消除");
                            roundCode = 1;
                        }
                    } else if (r4 <= 0.3f) {
                        pendingRoundType = "blbE";
                        weights = BlockSolver.searchSolution(BoardView.instance.blockStates, true);
                        System.out.println("myk_________" + "填空消除");
                        roundCode = 10;
                    } else {
                        pendingRoundType = "wy";
                        roundCode = 4;
                        weights = BlockSolver.solveHard(BoardView.instance.blockStates);
                        System.out.println("myk_________" + "唯一解");
                    }
                    break;

                case 4:
                    if (roundScore <= 200) {
                        if (r4 <= 0.7f) {
                            pendingRoundType = "blb";
                            weights = BlockSolver.solveHybrid(BoardView.instance.blockStates, true);
                            System.out.println("myk_________" + "遍历边");
                            roundCode = 3;
                        } else {
                            BlockSolver.restrictToFirst = true;
                            BlockSolver.filterByClear = true;
                            weights = BlockSolver.solveWithTimeLimit(BoardView.instance.blockStates, false);
                            pendingRoundType = "sz" + (useBlockName?" k":se) + " kxc";
                            System.out.println("myk_________" + "熵增可消除");
                            roundCode = 1;
                        }
                    } else if (r4 <= 0.3f) {
                        pendingRoundType = "blbE";
                        weights = BlockSolver.searchSolution(BoardView.instance.blockStates, true);
                        System.out.println("myk_________" + "填空消除");
                        roundCode = 10;
                    } else {
                        pendingRoundType = "wy";
                        roundCode = 4;
                        weights = BlockSolver.solveHard(BoardView.instance.blockStates);
                        System.out.println("myk_________" + "唯一解");
                    }
                    break;
            }
        }
        return finishRound(weights, roundCode);
    }

    /**
     * Records a round: counts consecutive rounds with the same code, maps the code to
     * currRoundType, logs analytics, shuffles the ids in place and keeps a copy. weights needs at
     * least three entries, and only the first three are used.
     */
    public static int[] finishRound(int[] weights, int code) {

        // Example: codes 10, 10, 4 give sameRoundCount 1, 2, then 1 again with lastRoundCode 4;
        // after class load both start at 0, so a first code-0 round counts as 1.
        if (code == lastRoundCode) ++sameRoundCount;
        else {
            lastRoundCode = code;
            sameRoundCount = 1;
        }
        // A code with no case leaves currRoundType as it was; only code 4 takes its name from
        // pendingRoundType.
        switch (code) {
            case 0:
                currRoundType = "random";
                break;
            case 1:
                currRoundType = "increase_clear_" + (useBlockName ? "block" : "side");
                break;
            case 2:
                currRoundType = "increase_place_" + (useBlockName ? "block" : "side");
                break;
            case 3:
                currRoundType = "reduction_side";
                break;
            case 4:
                currRoundType = pendingRoundType;
                break;
            case 5:
                currRoundType = "szmini";
                break;
            case 6:
                currRoundType = "cutCombo";
                break;
            case 7:
                currRoundType = "blbPlus";
                break;
            case 8:
                currRoundType = "hc";
                break;
            case 9:
                currRoundType = "random_nodie";
                break;
            case 10:
                currRoundType = "blbE";
                break;
        }

        // Whole seconds since dayStartTime, or 0 while dayStartTime is 0; for example 90500 ms
        // elapsed logs 90.
        long timeCost = ActivityEventManager.dayStartTime == 0 ? 0l : (System.currentTimeMillis() - ActivityEventManager.dayStartTime) / 1000;

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("theme_id", ActivityEventManager.currAcId + "");
        eventMap.put("level_id", ActivityEventManager.currLevel + "");
        eventMap.put("block_round", blockRoundNum + "");
        eventMap.put("time_cost", timeCost + "");
        eventMap.put("rule_pre", lastRoundType + "");
        eventMap.put("rule", currRoundType + "");
        Services.analyticsLogger.logBqMap("block_create", eventMap);

        System.out.println("lastRoundType:" + lastRoundType);
        System.out.println("currRoundType:" + currRoundType);

        ArrayList<Integer> first = new ArrayList<>();
        first.add(weights[0]);
        first.add(weights[1]);
        first.add(weights[2]);
        // Collections.shuffle draws from its own Random rather than RandomHolder, so this order
        // does not depend on the shared generator.
        Collections.shuffle(first);

        weights[0] = first.get(0);
        weights[1] = first.get(1);
        weights[2] = first.get(2);
        // Cloned because the returned array is the caller's own array mutated in place, so later
        // edits to it do not change lastRoundWeights.
        lastRoundWeights = weights.clone();
        return weights;
    }
}
