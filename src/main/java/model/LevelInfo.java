package model;

/**
 * Entry of a level list. A challenge level (LevelProgress.levels) has its badge ("null" for
 * none), type (a number as text), goal num, aimBlock and pool counts per gem colour and
 * preRound; a daily puzzle has its board levelFile and pictureFile.
 */
public class LevelInfo {
    public String badge;
    public String type;
    public int num;
    public int[] aimBlock;
    public int[] pool;
    public int preRound;

    public String levelFile;
    public String pictureFile;
}
