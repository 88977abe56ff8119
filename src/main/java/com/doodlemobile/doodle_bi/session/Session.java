package com.doodlemobile.doodle_bi.session;

/**
 * One BI session as sent to the server. status is 0 until the send was attempted, then 1; endTime
 * stays 0 while the session is open.
 */
public class Session {
    private String sessionID;
    private String appKey;
    private int status;
    private long startTime;
    private long endTime;
    private String abVersion;

    public Session(String sessionID, String appKey, int status, long startTime, long endTime, String abVersion) {
        this.sessionID = sessionID;
        this.appKey = appKey;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.abVersion = abVersion;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAbVersion(String abVersion) {
        this.abVersion = abVersion;
    }
}
