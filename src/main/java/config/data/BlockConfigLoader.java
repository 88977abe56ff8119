/*
 * Loads a CSV of block settings into an id-keyed map through the libGDX AssetManager loader flow.
 * The manager calls getDependencies first, then loadAsync on a worker thread, then loadSync on the
 * render thread. Here getDependencies reports no dependencies, loadAsync parses the file into the
 * configMap field, and loadSync returns that same map. The configMap field carries the result
 * between loadAsync and loadSync, so one loader instance parses one file at a time.
 * findConfigForScore then picks a row by score from the map.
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

public class BlockConfigLoader extends AsynchronousAssetLoader{

    public BlockConfigLoader(FileHandleResolver Resolver) {
        super(Resolver);
    }

    public static abstract class BlockConfigParams extends AssetLoaderParameters{
    }

	// 存放id到配置对象的映射
    public static class BlockConfigMap extends ArrayMap{
		
		//根据分数匹配最接近的档次，返回对应的配置对象
		public BlockConfigData findConfigForScore(int score) {

			// 收集所有大于0的 id（即：有效配置项）
			Array<Integer> sortedKeys = new Array<>();
			// Only positive ids count as score tiers. Rows whose id column was empty keep id 0 and
			// are left out here.
			for (int i = 0; i < this.size; i++) {
				if ((Integer) this.getKeyAt(i) > 0)
				{
					sortedKeys.add((Integer) this.getKeyAt(i));
				}
			}
			// 排序（默认升序）
			sortedKeys.sort();

			// 遍历有效 key，找到第一个大于等于 score 的 key
			for (int key : sortedKeys) {
				// Ids are treated as score thresholds, and the smallest id at or above the score
				// wins. With ids 300, 500 and 700, a score of 450 gets id 500 and a score of 700
				// gets id 700. A score of 800 finds no match and falls to the entry stored under
				// 500. ArrayMap.get returns null if no such entry exists.
				if (key >= score) {
					return (BlockConfigData) this.get(key);
				}
			}

			// 否则返回500档的配置项
			return (BlockConfigData) this.get(500);
		}
	}

	//配置映射表
    public BlockConfigMap configMap;
    
    /**
     * A null result tells the AssetManager that this asset has no dependencies.
     */
    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameters) {
        return loadConfigsSync(fileName, file, (BlockConfigParams) parameters);
    }

    /**
     * Runs off the render thread. It fills configMap, which loadSync then hands back.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameters) {
        parseBlockConfigs(manager, fileName, file, (BlockConfigParams) parameters);
    }

    /**
     * Returns the map built during loadAsync, so it must run after it.
     */
    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameters) {
        return getLoadedConfigs(manager, fileName, file, (BlockConfigParams) parameters);
	}

    public Array loadConfigsSync(String fileName, FileHandle file, BlockConfigParams blockConfigParams) {
        return null;
    }

    /**
     * Each call replaces configMap, so a second load does not merge with the first.
     */
    public void parseBlockConfigs(AssetManager manager, String fileName, FileHandle file, BlockConfigParams blockConfigParams) {
        configMap = new BlockConfigMap();
        // Decodes with the platform default charset, so non-ASCII header or cell text depends on
        // the device encoding.
        CsvReader reader = new CsvReader(file.read(), Charset.defaultCharset());
        try {
            reader.readHeaders();
            // The first row becomes the column names for reader.get(name). The row right after it
            // is discarded without being parsed.
            reader.skipLine();
            
			//逐行读取到配置文件末尾
			while (reader.readRecord()) {
				//只解析*列内容为*的行
				String first = reader.get("*");
				// Rows whose "*" column is not exactly "*" are skipped, so only marked rows become
				// settings.
				if (!"*".equals(first)) continue;
				
				//开始解析该行内容，得到BlockConfigData对象
				BlockConfigData data = readBlockConfig(reader);
				if (data != null){
					// Keys are the boxed ids. A later row with the same id replaces the earlier
					// one.
					configMap.put(data.getId(), data);
				}
			}
        } catch (Exception e) {
            // A read error stops the loop. Rows parsed before it stay in configMap, and the map is
            // still returned.
            e.printStackTrace();
        } finally {
            reader.close();
        }        
    }
    
    /**
     * The parameters are ignored and the shared field is returned. It is null if loadAsync never
     * ran.
     */
    public BlockConfigMap getLoadedConfigs(AssetManager manager, String fileName, FileHandle file, BlockConfigParams blockConfigParams) {
    	return configMap;
    }

    //读取单行内容
    public final BlockConfigData readBlockConfig(CsvReader reader) {

        // Fields whose column is missing or empty keep Java defaults: 0 for numbers and null for
        // block lists.
        BlockConfigData cfg = new BlockConfigData();
        // A parse error abandons the remaining columns. The partly filled object is still returned
        // and stored, because cfg is never set to null.
        try {
            // 读取基础字段
            String idStr = reader.get("id");
            if (idStr != null && !idStr.equals("")) {
                cfg.setId(Integer.parseInt(idStr));
            }

			// 读取基础字段
			String BlockNumstr =  reader.get("BlockNum");
			if (BlockNumstr != null && !BlockNumstr.equals("")) {
				cfg.setBlockNum(Integer.parseInt(BlockNumstr));
			}

			// 读取基础字段
			String entropySubProStr =  reader.get("entropySubPro");
			if (entropySubProStr != null && !entropySubProStr.equals("")) {
				cfg.setEntropySubPro(Float.parseFloat(entropySubProStr));
			}

			// 读取基础字段
			String infA_Str =  reader.get("infA");
			if (infA_Str != null && !infA_Str.equals("")) {
				cfg.setInfA(Float.parseFloat(infA_Str));
			}

			// 读取基础字段
			String infB_Str =  reader.get("infB");
			if (infB_Str != null && !infB_Str.equals("")) {
				cfg.setInfB(Float.parseFloat(infB_Str));
			}

			// 读取基础字段
			String infC_Str =  reader.get("infC");
			if (infC_Str != null && !infC_Str.equals("")) {
				cfg.setInfC(Float.parseFloat(infC_Str));
			}


			// 读取基础字段
			String entropySubLimits =  reader.get("entropySubLimits");
			if (entropySubLimits != null && !entropySubLimits.equals("")) {
				cfg.setEntropySubLimits(Float.parseFloat(entropySubLimits));
			}

			// 读取基础字段
			String entropyAddLimits =  reader.get("entropyAddLimits");
			if (entropyAddLimits != null && !entropyAddLimits.equals("")) {
				cfg.setEntropyAddLimits(Float.parseFloat(entropyAddLimits));
			}

			//读取blockArray_*配置项
			for (int i=0;i< BlockConfigData.blockLimits.length;i++)
			{
				String entropyArray = null ;
				// Finite tiers read a column named from the threshold. The top tier reads
				// "blockArray_Max" instead.
				if(BlockConfigData.blockLimits[i] != Integer.MAX_VALUE)
				{
					// The threshold comes from EntropyLevelData.entropyLimits, which holds the
					// same values as blockLimits. Tier 0 therefore reads column "blockArray_300".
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
						// Cell values are one-based and stored zero-based. For example, "1,4,7"
						// becomes {0, 3, 6}. A blank or spaced entry such as "1, 4" throws and
						// ends the row.
						entropyArray2[j1] = Integer.parseInt(parts[j1]) - 1;
					}
					cfg.setBlockArray(i,entropyArray2);
				}
			}

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cfg;
    }
}
