/*
 * Parses the daily-puzzle CSV into a DailyTable for the AssetManager. loadAsync builds a new table
 * in the table field, and loadSync returns that same object. Each row keeps only its levelFile and
 * pictureFile; the id column is not read.
 */
package challenge;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.csvreader.CsvReader;

import java.nio.charset.Charset;

import model.LevelInfo;

/**
 * Loads the daily-puzzle table (challenge/daily.csv: id, levelFile, pictureFile; the line after
 * the headers is a note and is skipped). Day n of the daily challenge plays levels.get(n), with n
 * taken modulo count.
 */
public class DailyLoader extends AsynchronousAssetLoader<DailyLoader.DailyTable, DailyLoader.DailyParams> {

    public DailyLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public static class DailyParams extends AssetLoaderParameters<DailyTable> {
    }

    public static class DailyTable {
        public Array<LevelInfo> levels = new Array<LevelInfo>();
        public int count;

        /**
         * Index must lie in 0..count-1, or Array.get throws.
         */
        public LevelInfo get(int index) {
            return levels.get(index);
        }
    }

    public DailyTable table;

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, DailyParams parameter) {
        // Null tells the manager the table needs no other asset loaded first.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, DailyParams parameter) {
        table = new DailyTable();
        CsvReader reader = new CsvReader(file.read(), Charset.forName("UTF-8"));
        try {
            reader.readHeaders();
            // The row right after the headers is the note line, so it is dropped before records
            // are read.
            reader.skipLine();
            while (reader.readRecord()) {
                LevelInfo info = new LevelInfo();
                info.levelFile = reader.get("levelFile");
                info.pictureFile = reader.get("pictureFile");
                table.levels.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader.close();
        }
        // Set after the loop, so count equals the rows actually added. For example, 30 data rows
        // give count 30, and day 31 maps to index 31 % 30 = 1.
        table.count = table.levels.size;
    }

    @Override
    public DailyTable loadSync(AssetManager manager, String fileName, FileHandle file, DailyParams parameter) {
        return table;
    }
}
