package util;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * The shared libGDX Json the daily-puzzle data is read with; made on first use.
 */
public class JsonProvider {
    private static Json json;

    public static Json getJson() {
        if (json == null) {
            json = new Json(JsonWriter.OutputType.json);
        }
        return json;
    }
}
