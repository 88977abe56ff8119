/*
 * Holds one row of block settings: a count, entropy probabilities and the inf values, plus one
 * block list per score tier. The static blockLimits table gives the tier thresholds, and its last
 * entry, Integer.MAX_VALUE, is the open-ended top tier. blockArrays has one slot per threshold, so
 * the two stay the same length.
 */
package config.data;

public class BlockConfigData{
	//分数档次表，记录用来提取对应配置项的关键字的档位值。

	public static int[] blockLimits={300,500,700,1000,1400,1800,2200,2500,3000,3800,4500,5200,6000,6800,7600,8400,Integer.MAX_VALUE};
	// 本期方块数量
	public int BlockNum;

	// 熵值减少的概率
	public float entropySubPro;

    public float infA;

    public float infB;

    public float infC;

    // 消除熵的概率起始值
	public float entropySubLimits;

	// 增加熵的概率起始值
	public float entropyAddLimits;

	//各档次的方块配置
	public int[][] blockArrays=new int[blockLimits.length][];
	/**
	 * The index is the tier position in blockLimits, 0 to 16. A slot with no value in the file
	 * stays null.
	 */
	public void setBlockArray(int index, int[] Array) {
	    this.blockArrays[index] = Array;
   	}


	//第几个熵关
	public int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	// 增加熵的概率起始值
	public void setEntropyAddLimits(float entropyAddLimits) {
		this.entropyAddLimits = entropyAddLimits;
	}

	// 消除熵的概率起始值
	public void setEntropySubLimits(float entropySubLimits) {
		this.entropySubLimits = entropySubLimits;
	}

	public void setBlockNum(int blockNum) {
		BlockNum = blockNum;
	}
	public void setEntropySubPro(float entropySubPro) {
		this.entropySubPro = entropySubPro;
	}
	public void setInfA(float infA) {
		this.infA = infA;
	}
	public void setInfB(float infB) {
		this.infB = infB;
	}
	public void setInfC(float infC) {
		this.infC = infC;
	}

}
