/*
 * Loads a CSV of difficulty rows into an id-keyed map through the libGDX AssetManager loader
 * steps. loadAsync parses the file into the difficultyMap field, and loadSync returns that field,
 * so the two calls share the instance state and must run in that order. getDependencies reports no
 * dependencies by returning null. Unlike the block loader, every row is read, with no marker
 * column.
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

public class DifficultyLoader extends AsynchronousAssetLoader{

    public DifficultyLoader(FileHandleResolver Resolver) {
        super(Resolver);
    }

    public static abstract class DifficultyParams extends AssetLoaderParameters{
    }

	// 存放id到难度配置的映射
    public static class DifficultyMap extends ArrayMap{
		
	}

	//配置映射表
    public DifficultyMap difficultyMap;
    
    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameters) {
        return loadDifficultiesSync(fileName, file, (DifficultyParams) parameters);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameters) {
        // Runs on a worker thread and replaces difficultyMap with a fresh map before parsing.
        parseDifficulties(manager, fileName, file, (DifficultyParams) parameters);
    }

    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameters) {
        return getDifficulties(manager, fileName, file, (DifficultyParams) parameters);
	}

    public Array loadDifficultiesSync(String fileName, FileHandle file, DifficultyParams blockConfigParams) {
        return null;
    }

    public void parseDifficulties(AssetManager manager, String fileName, FileHandle file, DifficultyParams blockConfigParams) {
        difficultyMap = new DifficultyMap();
        CsvReader reader = new CsvReader(file.read(), Charset.defaultCharset());
        try {
            reader.readHeaders();
            // The header row names the columns. The next row is thrown away unread.
            reader.skipLine();
            
			//逐行读取到配置文件末尾
			while (reader.readRecord()) {
				//解析该行内容，得到DifficultyLevel对象
				DifficultyLevel data = readDifficulty(reader);
				if (data != null){
					// Ids come from the id column. A row with an empty id is stored under 0, and a
					// repeated id overwrites the earlier row.
					difficultyMap.put(data.getId(), data);
				}
			}
        } catch (Exception e) {
            // A reader failure ends parsing. Rows already added stay in the map that loadSync
            // returns.
            e.printStackTrace();
        } finally {
            reader.close();
        }        
    }
    
    /**
     * Returns whatever loadAsync built. It is null if parsing never ran.
     */
    public DifficultyMap getDifficulties(AssetManager manager, String fileName, FileHandle file, DifficultyParams blockConfigParams) {
    	return difficultyMap;
    }

    //读取单行内容，出错时返回null
    public final DifficultyLevel readDifficulty(CsvReader reader) {

        // Empty or missing cells leave the matching field at 0.
        DifficultyLevel cfg = new DifficultyLevel();
        try {
            // 读取基础字段
            String idStr = reader.get("id");
            if (idStr != null && !idStr.equals("")) {
                cfg.setId(Integer.parseInt(idStr));
            }

			String difficultyLow =  reader.get("low");
			if (difficultyLow != null && !difficultyLow.equals("")) {
				cfg.setLow(Integer.parseInt(difficultyLow));
			}

			String difficultyMedium =  reader.get("medium");
			if (difficultyMedium != null && !difficultyMedium.equals("")) {
				cfg.setMedium(Integer.parseInt(difficultyMedium));
			}

			String difficultyHigh =  reader.get("high");
			if (difficultyHigh != null && !difficultyHigh.equals("")) {
				cfg.setHigh(Integer.parseInt(difficultyHigh));
			}

        } catch (Exception e) {
            e.printStackTrace();
			// Any unparsable number discards the whole row. The caller's null check then skips it.
			cfg = null;
        }
        return cfg;
    }
}
