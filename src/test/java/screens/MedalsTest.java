package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalvolor.nopuzzle.MainActivity;

import app.asset.GameState;
import app.popup.BadgePopup;
import app.service.Services;
import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class MedalsTest {

    /**
     * A player with the first badge at level 2, not yet seen: home and the badge show their dots; the list shows the
     * badge's name and text and the others locked; its popup shows the level (two plain stars, three grey) and the time,
     * closes on a tap once its entry is over, and the badge counts as seen; back goes home without the dot.
     */
    @Test
    public void badgesShowLevelsDotsAndPopup() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit()
                .putInt("medalInfo.badgeLevel_0", 2).putBoolean("medalInfo.badgeUnShow_0", true)
                .putString("medalInfo.badgeUpTime_0", "2024-05-06").commit();
        GameHost<MainActivity> host = ScreenTaps.startAtHome();
        StartScreen home = (StartScreen) Services.instance.getScreen();
        assertTrue(home.redPoint.isVisible());
        host.frames(40);
        host.tap(home.badgeButton);
        MedalScreen medals = (MedalScreen) Services.instance.getScreen();
        host.frames(30);

        Group first = medals.badgeGroups[0];
        assertTrue(first.findActor("red").isVisible());
        assertEquals("Top Score", ((Label) first.findActor("f1_zi")).getText().toString());
        assertEquals("Reach a high score", ((Label) first.findActor("f2")).getText().toString());
        assertFalse(first.findActor("f1_h").isVisible());
        Group second = medals.badgeGroups[1];
        assertFalse(second.findActor("red").isVisible());
        assertEquals("Top Combo", ((Label) second.findActor("f1_h")).getText().toString());
        assertFalse(second.findActor("f2").isVisible());

        host.tap(first);
        BadgePopup popup = BadgePopup.current;
        assertSame(medals.getStage(), popup.getStage());
        assertEquals("2024-05-06", popup.timeLabel.getText().toString());
        for (int i = 0; i < 5; i++) {
            assertEquals(i >= 2, popup.stars[i].tinted);
        }
        assertTrue(popup.checks[1].getName().equals("duigou_l_1") && popup.checks[2].getName().equals("duigou_h_2"));
        host.frames(10);
        host.tap(popup);
        assertSame(popup, BadgePopup.current);
        host.frames(70);
        host.tap(popup);
        host.frames(25);
        assertNull(BadgePopup.current);
        assertNull(popup.getStage());
        assertFalse(first.findActor("red").isVisible());
        assertFalse(GameState.prefsStore.badgeUnShow[0]);

        host.tap(medals.backButton);
        home = (StartScreen) Services.instance.getScreen();
        assertFalse(home.redPoint.isVisible());
    }
}
