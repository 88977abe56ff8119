package app.model;

import com.badlogic.gdx.Gdx;

import app.activity.ActivityEventManager;

/**
 * One row of data/event_challenge.csv: an activity and where its theme comes from ("local" for a
 * bundled theme, else the name of the theme to download). An activity runs for durationDays from
 * its start; levelCount is the number of rows of its level table, the file that
 * ActivityEventManager.loadLevelList reads for this id.
 */
public class ActivityConfig {
    public static final int DEFAULT_DURATION_DAYS = 7;

    public String id;
    public String source;
    public int durationDays = DEFAULT_DURATION_DAYS;
    public int levelCount;

    public ActivityConfig(String id, String url) {
        this.id = id;
        this.source = url;
        int acId = Integer.parseInt(id);
        int fileIndex = acId > 3 ? (acId - 1) % 3 + 1 : acId;
        String[] lines = Gdx.files.internal(ActivityEventManager.levelFilePrefix + fileIndex + ".csv").readString("UTF-8").split("\n");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                levelCount++;
            }
        }
    }
}
