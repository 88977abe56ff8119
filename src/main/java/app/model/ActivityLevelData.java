package app.model;

import model.LevelInfo;

/**
 * One level of an activity, a row of data/ac_child_data/activity_child_N.csv: data names the level
 * file (activityLevel/activity_level_N/data), collect the badge ("null" for none), type the goal
 * type, aim_points the score goal, aim_color1..7 the gem goals per colour, pool the special
 * blocks per colour (";"-separated) and pre_round the rounds before specials appear.
 */
public class ActivityLevelData extends LevelInfo {
    public String id;
    public String data;
    public String collect;
    public String show;

    public ActivityLevelData(String id, String data, String collect, String show, String type, String aimPoints, String[] aimColors, String pool, String preRound) {
        this.id = id;
        this.data = data;
        this.collect = collect;
        this.show = show;
        this.badge = collect;
        this.type = type;
        this.num = Integer.parseInt(aimPoints);
        this.aimBlock = new int[aimColors.length];
        for (int i = 0; i < aimColors.length; i++) {
            this.aimBlock[i] = Integer.parseInt(aimColors[i]);
        }
        String[] counts = pool.split(";");
        this.pool = new int[counts.length];
        for (int i = 0; i < counts.length; i++) {
            this.pool[i] = Integer.parseInt(counts[i]);
        }
        this.preRound = Integer.parseInt(preRound);
    }
}
