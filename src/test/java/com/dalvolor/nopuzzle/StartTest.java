package com.dalvolor.nopuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }
}
