package com.zd.bean;

/**
 * Saved progress of one time-limited activity, kept by id in ActivityEventManager.acTimeInfos
 * (acData/acTimeInfosData): its start time and the level reached.
 */
public class AcTimeInfo {
    public int id;
    public long startTime;
    public int level;

    /** For Json reading. */
    public AcTimeInfo() {
    }

    public AcTimeInfo(int id, long startTime, int level) {
        this.id = id;
        this.startTime = startTime;
        this.level = level;
    }
}
