/*
 * Holds one batch of ad records together with the Android, user, AppsFlyer-style and app ids, to
 * be sent as a single body. The id fields can only be written through their setters, and this
 * class has no getters for them. Records are added to the list that getRecords returns. Each
 * AdRecordSingle gets its fixed facts from its constructor. The retry count and three A/B labels
 * are set afterwards.
 */
package com.doodlemobile.doodle_bi.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of ad records with the ids of the user they belong to, POSTed as one body.
 */
public class AdRecordRequest {
    private String androidID;
    private String userID;
    private String afID;
    private String appID;
    /**
     * Starts as an empty list, so a new request can be filled through getRecords without calling
     * setRecords first.
     */
    private List<AdRecordSingle> records = new ArrayList<>();

    public List<AdRecordSingle> getRecords() {
        return records;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to the caller's list show
     * up in this request; passing null makes getRecords return null.
     */
    public void setRecords(List<AdRecordSingle> records) {
        this.records = records;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAfID(String afID) {
        this.afID = afID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * One ad show, load, click or purchase. attempt counts the resends of a record that was not
     * yet accepted.
     */
    public static class AdRecordSingle {
        private int version;
        private int adNetwork;
        private int status;
        private int dayIndex;
        private String country;
        private float price;
        private String unitId;
        private String adId;
        private boolean loaded;
        private String sessionId;
        private String appKey;
        private String requestId;
        private String adSource;
        private String orderId;
        private String currency;
        private boolean isEmulator;
        private int sdkLevel;
        /**
         * The constructor does not set this, so every new record starts at 0; only setAttempt
         * changes it.
         */
        private int attempt;
        /**
         * The three A/B labels stay null unless their setters are called, because the constructor
         * does not take them.
         */
        private String abVersion_1;
        private String abVersion_2;
        private String abVersion_3;

        /**
         * Takes every field in declaration order except attempt and the three abVersion fields.
         */
        public AdRecordSingle(int version, int adNetwork, int status, int dayIndex, String country, float price, String unitId, String adId, boolean loaded, String sessionId, String appKey, String requestId, String adSource, String orderId, String currency, boolean isEmulator, int sdkLevel) {
            this.version = version;
            this.adNetwork = adNetwork;
            this.status = status;
            this.dayIndex = dayIndex;
            this.country = country;
            this.price = price;
            this.unitId = unitId;
            this.adId = adId;
            this.loaded = loaded;
            this.sessionId = sessionId;
            this.appKey = appKey;
            this.requestId = requestId;
            this.adSource = adSource;
            this.orderId = orderId;
            this.currency = currency;
            this.isEmulator = isEmulator;
            this.sdkLevel = sdkLevel;
        }

        public int getAttempt() {
            return attempt;
        }

        public void setAttempt(int attempt) {
            this.attempt = attempt;
        }

        public void setAbVersion_1(String abVersion) {
            this.abVersion_1 = abVersion;
        }

        public void setAbVersion_2(String abVersion) {
            this.abVersion_2 = abVersion;
        }

        public void setAbVersion_3(String abVersion) {
            this.abVersion_3 = abVersion;
        }
    }
}
