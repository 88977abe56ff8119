package app.solver;

import java.util.ArrayList;
import java.util.List;

import app.activity.RandomHolder;
import app.asset.CsvDataLoader;

/**
 * Candidate ids for the piece searches, from the columns of data/block_class.csv. Each list method
 * returns a new list that the caller may shuffle or trim.
 */
public abstract class BlockPicker {
    /** Which of the four szkx columns szIds hands out; saved as "listRound". */
    public static int listRound;
    public static int listRound3;
    /** szIds calls on the current column; the column moves on after three. */
    public static int updateCount;

    /** One id from the "random" column. */
    public static int randomId() {
        List ids = CsvDataLoader.randomBlockIds;
        return (Integer) ids.get(RandomHolder.getRandom().nextInt(ids.size()));
    }

    public static int randomBlock() {
        return randomId();
    }

    /** The szkx column of this round: szkx_1 to szkx_4 in turn. */
    public static List<Integer> szIds() {
        List[] columns = { CsvDataLoader.szkx1Ids, CsvDataLoader.szkx2Ids, CsvDataLoader.szkx3Ids, CsvDataLoader.szkx4Ids };
        List<Integer> ids = new ArrayList<>(columns[listRound % 4]);
        if (++updateCount >= 3) {
            updateCount = 0;
            listRound++;
        }
        return ids;
    }

    public static List<Integer> blbIds() {
        return new ArrayList<>(CsvDataLoader.allBlockIds);
    }

    public static List<Integer> wyIds() {
        return new ArrayList<>(CsvDataLoader.largeBlockIds);
    }

    public static List timedCandidates() {
        return szIds();
    }

    public static List hybridCandidates() {
        return blbIds();
    }

    public static List hardCandidates() {
        return wyIds();
    }
}
