/*
 * Parses a CSV of entropy stages into an id-keyed map for the libGDX AssetManager. getDependencies
 * returns null, so there are no dependencies. loadAsync builds levelMap on a worker thread, and
 * loadSync later returns that same field, so the calls must come in that order on one instance.
 * Each record becomes an EntropyLevelData through readEntropyLevel. Rows that fail to parse come
 * back as null and are left out of the map.
 */
package config.data;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.csvreader.CsvReader;

import java.nio.charset.Charset;

public class EntropyLevelLoader extends AsynchronousAssetLoader{

    public EntropyLevelLoader(FileHandleResolver Resolver) {
        super(Resolver);
    }

    public static abstract class EntropyLevelParams extends AssetLoaderParameters{
    }

	// 存放第几个熵值阶段的静态参数表
    public static class EntropyLevelMap extends ArrayMap{
		
	}

	//配置映射表
    public EntropyLevelMap levelMap;
    
    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameters) {
        // Null means no other assets need loading first.
        return loadLevelsSync(fileName, file, (EntropyLevelParams) parameters);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameters) {
        parseEntropyLevels(manager, fileName, file, (EntropyLevelParams) parameters);
    }

    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameters) {
        return getEntropyLevels(manager, fileName, file, (EntropyLevelParams) parameters);
	}

    public Array loadLevelsSync(String fileName, FileHandle file, EntropyLevelParams entropyLevelParams) {
        return null;
    }


    /**
     * The map is recreated on every call, so earlier results are not kept.
     */
    public void parseEntropyLevels(AssetManager manager, String fileName, FileHandle file, EntropyLevelParams entropyLevelParams) {
        levelMap = new EntropyLevelMap();
        CsvReader reader = new CsvReader(file.read(), Charset.defaultCharset());
        try {
            reader.readHeaders();
            // After the header row sets the column names, the next row is skipped.
            reader.skipLine();
            
			//逐行读取到配置文件末尾
			while (reader.readRecord()) {
				//解析该行内容，得到EntropyLevelData对象
				EntropyLevelData data = readEntropyLevel(reader);
				// A repeated id overwrites the earlier entry. An empty id stores the row under 0.
				if (data != null){
					levelMap.put(data.getId(), data);
				}
			}
        } catch (Exception e) {
            // On a read error the loop stops, keeping the rows already stored.
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }
    
    public EntropyLevelMap getEntropyLevels(AssetManager manager, String fileName, FileHandle file, EntropyLevelParams entropyLevelParams) {
    	return levelMap;
    }

    //读取单行内容，出错时返回null
    public final EntropyLevelData readEntropyLevel(CsvReader reader) {

        EntropyLevelData cfg = new EntropyLevelData();
        try {

            // 读取基础字段 id
            String idStr = reader.get("id");
            if (idStr != null && !idStr.equals("")) {
                cfg.setId(Integer.parseInt(idStr));
            }

			// 读取基础字段 减少熵时的方块数量
			String entropySubBlockNum =  reader.get("entropySubBlockNum");
			if (entropySubBlockNum != null && !entropySubBlockNum.equals("")) {
				cfg.setBlockNum(Integer.parseInt(entropySubBlockNum));
			}

			// 读取基础字段 减少熵的概率起始值
			String entropySubProStr =  reader.get("entropySubLimits");
			// The entropySubLimits column goes into entropySubPro. No entropySubPro column is
			// read.
			if (entropySubProStr != null && !entropySubProStr.equals("")) {
				cfg.setEntropySubPro(Float.parseFloat(entropySubProStr));
			}

			// 读取基础字段 减少熵时的熵数组
			String entropySubArray =  reader.get("entropySubArray");
			if (entropySubArray != null && !entropySubArray.equals("")) {

				char[] characters = entropySubArray.toCharArray(); // 转成 char[]
				int[] result = new int[characters.length];
				// Each character becomes one element. "1205" gives {1, 2, 0, 5}, and any
				// non-digit, such as a comma, becomes 0, so "1,2" gives {1, 0, 2}.
				for (int i = 0; i < characters.length; i++) {
					char c = characters[i];
					if (c >= '0' && c <= '9') {
						result[i] = c - '0';
					} else {
						result[i] = 0;
					}
				}

				cfg.setEntropySubArray(result);
			}

			// 读取基础字段 增加熵时的方块数量
			String entropyAddBlockNum =  reader.get("entropyAddBlockNum");
			if (entropyAddBlockNum != null && !entropyAddBlockNum.equals("")) {
				cfg.setEntropyAddBlockNum(Integer.parseInt(entropyAddBlockNum));
			}

			// 读取基础字段 增加熵的概率起始值
			String entropyAddLimits =  reader.get("entropyAddLimits");
			if (entropyAddLimits != null && !entropyAddLimits.equals("")) {
				// The entropyAddLimits column is stored in the entropySubLimits field.
				cfg.setEntropySubLimits(Float.parseFloat(entropyAddLimits));
			}

			// 读取基础字段 增加熵时的熵数组
			String entropyAddArray =  reader.get("entropyAddArray");
			if (entropyAddArray != null && !entropyAddArray.equals("")) {

				char[] characters = entropyAddArray.toCharArray(); // 转成 char[]
				int[] result = new int[characters.length];
				// Same digit-per-character conversion as the remove array, with non-digits mapped
				// to 0.
				for (int i = 0; i < characters.length; i++) {
					char c = characters[i];
					if (c >= '0' && c <= '9') {
						result[i] = c - '0';
					} else {
						result[i] = 0;
					}
				}

				cfg.setEntropyAddArray(result);
			}

			//读取blockArray_*配置项
			for (int i=0;i< EntropyLevelData.entropyLimits.length;i++)
			{
				String entropyArray = null ;
				// Only the last, Integer.MAX_VALUE tier reads "blockArray_Max". The others read
				// "blockArray_" plus the threshold, such as "blockArray_8400".
				if(EntropyLevelData.entropyLimits[i] != Integer.MAX_VALUE)
				{
					entropyArray =  reader.get("blockArray_" + String.valueOf(EntropyLevelData.entropyLimits[i]));
				}
				else
				{
					entropyArray =  reader.get("blockArray_Max");
				}

				if (entropyArray != null && !entropyArray.equals(""))
				{
					String[] parts = entropyArray.split(",");
					int []entropyArray2=new int[parts.length];
					for (int j1 = 0; j1 < parts.length; j1++)
					{
						// The file stores one-based values, so "2,5" becomes {1, 4}. Any
						// non-numeric entry throws and discards the row.
						entropyArray2[j1] = Integer.parseInt(parts[j1]) - 1;
					}
					cfg.setBlockArray(i,entropyArray2);
				}
			}

        } catch (Exception e) {
            e.printStackTrace();
			// Returning null makes parseEntropyLevels skip the row instead of storing a partial
			// one.
			cfg = null;
        }
        return cfg;
    }
}
