package com.dalvolor.nopuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.board3.BoardView;
import app.screen.GameScreen;
import app.screen.MenuScreen;
import app.service.Services;
import app.tutorial.NewPlayerGuide;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A new player sees the splash, then the classic board set for the tutorial's first step. */
    @Test
    public void newPlayerGoesFromSplashToTutorialBoard() {
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        assertTrue(Services.instance.getScreen() instanceof GameScreen);

        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 600));
        assertEquals(0, NewPlayerGuide.guideSlot);
        assertTrue(host.until(() -> BoardView.instance.blockStates[0][2] == 1, 200));
        assertArrayEquals(new int[] {1, 1, 0, 1, 1, 1, 1, 1}, BoardView.instance.blockStates[3]);

        // a second launch from the launcher into the game's task finishes at once and leaves the game running
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
        second.destroy();
        assertSame(host.activity, MainActivity.instance);
    }
}
