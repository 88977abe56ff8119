/*
 * Singleton created by init that holds saved DailyGameState entries plus the current level's
 * texture and block size, both of which StageData writes. dispose frees the texture only while
 * TimeFlags.enabled is true.
 */
package com.qs.block.challenge.bean;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

import app.time.TimeFlags;

public class DailyGameData {
    public static DailyGameData instance;
    public Array<DailyGameState> storedStates = new Array<DailyGameState>();
    public float boardscale;
    public int blocksize;
    public Texture gameTexture;

    public static void init() {
        instance = new DailyGameData();
    }

    public void dispose() {
        if (TimeFlags.enabled) {
            gameTexture.dispose();
        }
    }
}
