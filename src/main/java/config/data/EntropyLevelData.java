/*
 * Holds one entropy stage row: add and remove block counts, probability values, digit arrays, and
 * one block list per score tier. The static entropyLimits table lists the tier thresholds, ending
 * in Integer.MAX_VALUE for the top tier. blockArrays is sized from it, and the loader uses the
 * same table to name the blockArray_ columns.
 */
package config.data;

public class EntropyLevelData {

    public static int[] entropyLimits={300,500,700,1000,1400,1800,2200,2500,3000,3800,4500,5200,6000,6800,7600,8400,Integer.MAX_VALUE};

    //第几个熵关
    public int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    //减少熵时的方块数量
    public int BlockNum;
    public void setBlockNum(int BlockNum) {
        this.BlockNum = BlockNum;
    }
    //减少熵的概率起始值
    public float entropySubPro;
    public void setEntropySubPro(float entropySubPro) {
        this.entropySubPro = entropySubPro;
    }
    //减少熵时的熵数组
    public int[] entropySubArray;
    /**
     * Each element is one digit from the source cell.
     */
    public void setEntropySubArray(int[] array) {
        this.entropySubArray = array;
    }
    //增加熵时的方块数量
    public int entropyAddBlockNum;
    public void setEntropyAddBlockNum(int BlockNum) {
        this.entropyAddBlockNum = BlockNum;
    }
    //增加熵的概率起始值
    public float entropySubLimits;
    /**
     * EntropyLevelLoader fills this from the entropyAddLimits column.
     */
    public void setEntropySubLimits(float entropySubLimits) {
        this.entropySubLimits = entropySubLimits;
    }
    //增加熵时的熵数组
    public int[] entropyAddArray;
    public void setEntropyAddArray(int[] array) {
        this.entropyAddArray = array;
    }

    //多组方块配置
    public int[][] blockArrays=new int[entropyLimits.length][];
    /**
     * Index i matches entropyLimits[i], from 0 to 16. Tiers without data stay null.
     */
    public void setBlockArray(int index, int[] Array) {
        this.blockArrays[index] = Array;
    }
}
