package config.data;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.csvreader.CsvReader;

import java.nio.charset.Charset;

/**
 * Loads the score-rule table (data/hardScore.csv: id, firstLimit, secondLimit, thirdLimit) into a
 * map from id to ScoreRule, the way DifficultyLoader reads its table: headers, one skipped line,
 * then the rows; a row that fails to parse is dropped.
 */
public class HardScoreLoader extends AsynchronousAssetLoader<HardScoreLoader.HardScoreTable, HardScoreLoader.HardScoreParams> {

    public HardScoreLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public static class HardScoreParams extends AssetLoaderParameters<HardScoreTable> {
    }

    /**
     * Score grades: the ids are upper score bounds, as in BlockConfigLoader.BlockConfigMap.
     */
    public static class HardScoreTable extends ArrayMap<Integer, ScoreRule> {

        /**
         * The grade of a score is the smallest id at or above it; a score above every id has grade
         * -1.
         */
        public int gradeOf(int score) {
            int grade = -1;
            for (int i = 0; i < size; i++) {
                int id = getKeyAt(i);
                if (id >= score && (grade == -1 || id < grade)) {
                    grade = id;
                }
            }
            return grade;
        }
    }

    public HardScoreTable table;

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, HardScoreParams parameter) {
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, HardScoreParams parameter) {
        table = new HardScoreTable();
        CsvReader reader = new CsvReader(file.read(), Charset.defaultCharset());
        try {
            reader.readHeaders();
            reader.skipLine();
            while (reader.readRecord()) {
                try {
                    ScoreRule rule = new ScoreRule();
                    rule.setId(Integer.parseInt(reader.get("id")));
                    rule.setFirstLimit(Integer.parseInt(reader.get("firstLimit")));
                    rule.setSecondLimit(Integer.parseInt(reader.get("secondLimit")));
                    rule.setThirdLimit(Integer.parseInt(reader.get("thirdLimit")));
                    table.put(rule.getId(), rule);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }

    @Override
    public HardScoreTable loadSync(AssetManager manager, String fileName, FileHandle file, HardScoreParams parameter) {
        return table;
    }
}
