package com.dalvolor.nopuzzle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;

import app.dialog.RateDialog;
import app.screen.ClassicPlay;
import app.screen.MenuScreen;
import game.playground.PlayGround;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class BackgroundReturnTest {

    /**
     * Back in the classic game after more than 60 s away, the resume countdown dims the board and holds the drags
     * until it has played; a shorter absence resumes at once. The activity asks the ad helper's canShowAd() first,
     * which holds while the rate prompt is due.
     */
    @Test
    public void longAbsencePlaysTheResumeCountdown() {
        ClassicPlay.savedRound().commit();
        GameHost<MainActivity> host = ClassicPlay.start();
        RateDialog.setRateEnabled(true);
        // the return from the splash's interstitial, which the activity skips
        host.pause();
        host.resume();

        host.pause();
        host.resume();
        host.frames(2);
        assertFalse(PlayGround.loading);

        host.pause();
        MainActivity.lastPauseTime -= 61_000;
        host.resume();
        host.frames(2);
        assertTrue(PlayGround.loading);
        assertTrue(PlayGround.instance.countdown.isVisible() && PlayGround.instance.countdown.hasParent());
        assertSame(MenuScreen.instance.secondaryInput, Gdx.input.getInputProcessor());
        assertTrue(host.until(() -> !PlayGround.loading, 200));
        assertFalse(PlayGround.instance.countdown.isVisible());
        assertSame(MenuScreen.instance.primaryInput, Gdx.input.getInputProcessor());
    }
}
