package com.zd.bean;

/**
 * Collection record of the activities (acData/collectData, acData/unShowCollectData), saved and
 * read with libGDX Json. A won challenge level puts its badge in both (app.game2.GameStage.win).
 */
public class CollectBean {
    /** Badges of won challenge levels, in the order they were won. */
    public java.util.ArrayList<String> badges = new java.util.ArrayList<>();

    public void putBadge(String badge) {
        badges.add(badge);
    }
}
