package game.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalvolor.nopuzzle.MainActivity;
import com.qs.block.challenge.bean.DailyGameData;

import app.popup.HomeSettingsDialog;
import app.progress.ScoreHud;
import app.screen.MenuScreen;
import app.service.Services;
import app.time.DailyDateTracker;
import app.ui.overlay.AnimatedResultOverlay;
import host.GameHost;
import t7.Piece;
import ui.dialog.DailyDialog;
import ui.dialog.ExitChallengeDialog;

/**
 * The daily puzzle from the start: the calendar opened from the classic game's settings, today's picture puzzle
 * (challenge/levels/1.json, as the challenge unlocks today), undo, the solution and the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPuzzleTest {
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    GameHost<MainActivity> host;

    @Before
    public void resetTracker() {
        // A fresh process: the tracker reads the day's flag from this test's preferences, and no settings dialog is
        // left over from another test's last frames.
        DailyDateTracker.instance = null;
        HomeSettingsDialog.current = null;
    }

    SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).edit()
                .putInt("currentGuideStep", 2).putLong("unlockChallengeTime", System.currentTimeMillis());
    }

    void start() {
        host = new GameHost<>(MainActivity.class);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen, 600));
        host.frames(30);
    }

    /** Opens the settings from the classic HUD and their daily puzzle entry: the calendar. */
    DailyDialog openCalendar() {
        host.tap(ScoreHud.instance.hudGroup);
        assertTrue(host.until(() -> HomeSettingsDialog.current != null, 30));
        host.frames(20);
        host.tap(HomeSettingsDialog.current.findActor("daily_Panel_show"));
        assertTrue(host.until(() -> DailyDialog.instance != null, 5));
        host.frames(15);
        return DailyDialog.instance;
    }

    DailyChallengeScreen play() {
        start();
        host.tap(openCalendar().dialogRoot.findActor("play"));
        assertTrue(Services.instance.getScreen() instanceof DailyChallengeScreen);
        host.frames(10);
        return DailyChallengeScreen.current;
    }

    /**
     * Drags the first piece of the tray so that it lands dx, dy cells from its place in the picture. The dragged
     * piece closes 0.55 of its gap to a point 150 above the finger each frame: the finger comes to rest 150 below the
     * target, so that the piece is on it when the finger lifts.
     */
    void drag(int dx, int dy) {
        DailyChallengeScreen screen = DailyChallengeScreen.current;
        Piece piece = screen.pieceTray.pieces.first();
        Vector2 from = screen.pieceTray.localToStageCoordinates(new Vector2(screen.pieceTray.firstSlotX, screen.pieceTray.getHeight() / 2));
        Vector2 to = screen.board.maskedBoard.localToStageCoordinates(new Vector2((piece.data.x1 + dx) * 53 + piece.getWidth() / 2,
                (piece.data.y1 + dy) * 53 + piece.getHeight() / 2)).sub(0, 150);
        Stage stage = screen.getStage();
        stage.stageToScreenCoordinates(from);
        stage.stageToScreenCoordinates(to);
        host.drag(from.x, from.y, to.x, to.y, 10);
    }

    String tray() {
        StringBuilder ids = new StringBuilder();
        for (Piece piece : DailyChallengeScreen.current.pieceTray.pieces) {
            ids.append(piece.data.id).append(' ');
        }
        return ids.toString().trim();
    }

    /** Today ringed, done days starred, the countdown to 00:00:01 kept while today is open; close. */
    @Test
    public void calendarShowsTodayDoneDaysAndCountdown() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        int done = today == 1 ? 2 : 1;
        Calendar doneDay = (Calendar) now.clone();
        doneDay.set(Calendar.DAY_OF_MONTH, done);
        prefs().putBoolean(new SimpleDateFormat("yyyy-MM-dd").format(doneDay.getTime()), true).commit();
        start();
        // As if the tracker had last read the clock an hour ago: it follows the clock before the calendar counts.
        DailyDateTracker.getInstance().calendar.add(Calendar.HOUR_OF_DAY, -1);
        DailyDialog dialog = openCalendar();

        Group todayCell = dialog.dayCells[today];
        assertTrue(todayCell.findActor("ring").isVisible());
        assertEquals("" + today, ((Label) todayCell.findActor("ring_date")).getText().toString());
        assertFalse(todayCell.findActor("star").isVisible());
        assertTrue(dialog.dayCells[done].findActor("star").isVisible());
        assertFalse(dialog.dayCells[done].findActor("date").isVisible());
        int other = today == 3 ? 4 : 3;
        assertTrue(dialog.dayCells[other].findActor("date").isVisible());
        assertFalse(dialog.dayCells[other].findActor("star").isVisible());
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), ((Group) dialog.findActor("week1")).getChildren().size
                + ((Group) dialog.findActor("week2")).getChildren().size + ((Group) dialog.findActor("week3")).getChildren().size
                + ((Group) dialog.findActor("week4")).getChildren().size + ((Group) dialog.findActor("week5")).getChildren().size
                + ((Group) dialog.findActor("week6")).getChildren().size);

        // Today open: play shows, the countdown runs hidden.
        assertTrue(dialog.dialogRoot.findActor("play").isVisible());
        Label countdown = dialog.dialogRoot.findActor("time_countdown");
        assertFalse(countdown.isVisible());
        String[] hms = countdown.getText().toString().split(":");
        Calendar midnight = (Calendar) now.clone();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 1);
        long left = (midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        long shown = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        assertTrue(shown + " vs " + left, Math.abs(shown - left) <= 5);

        host.tap(dialog.findActor("btn_close"));
        host.frames(30);
        assertNull(dialog.getParent());
        assertNull(DailyDialog.instance);
        assertSame(MenuScreen.instance.primaryInput, Gdx.input.getInputProcessor());
    }

    /**
     * The picture's pieces in the tray; a piece dropped near its place snaps there, a drop over tiles that
     * take none is refused, a placement takes the pieces it covers off the board, undo puts the board back.
     */
    @Test
    public void piecesSnapReplaceAndUndo() {
        prefs().commit();
        DailyChallengeScreen screen = play();
        assertEquals(TODAY, screen.dateKey);
        assertEquals(0, screen.stageIndex);
        assertEquals("0 1 2 3 4 5 6 7 8 9 10 11", tray());
        // Piece 3 of level 1 covers six cells of a 3x3 box; each cell a cube and the picture's part under it.
        Piece three = screen.pieceTray.pieces.get(3);
        assertEquals(12, three.getChildren().size);
        assertEquals(3 * 53, three.getWidth(), 0);

        drag(0, 0);
        assertEquals("1 2 3 4 5 6 7 8 9 10 11", tray());
        assertEquals(0, screen.board.grid[0][6]);
        assertEquals(0, screen.board.grid[3][7]);
        drag(0, 0);
        assertEquals(1, screen.board.grid[4][7]);
        // Piece 2 (from (2,4) to (4,6)) one cell right would cover the cube tile at (3,5): refused.
        drag(1, 0);
        assertEquals("2 3 4 5 6 7 8 9 10 11", tray());
        assertEquals(2, DailyGameData.instance.storedStates.size);
        // One cell up it covers pieces 0 and 1, which go back to the tray whole.
        drag(0, 1);
        assertEquals("0 1 3 4 5 6 7 8 9 10 11", tray());
        assertEquals(2, screen.board.grid[2][7]);
        assertEquals(2, screen.board.grid[2][5]);
        assertEquals(-1, screen.board.grid[0][6]);
        assertEquals(-1, screen.board.grid[7][6]);
        assertFalse(screen.board.pieces[0].isVisible());

        host.tap(screen.getStage().getRoot().findActor("undo"));
        assertEquals("2 3 4 5 6 7 8 9 10 11", tray());
        assertEquals(0, screen.board.grid[0][6]);
        assertEquals(1, screen.board.grid[7][6]);
        assertEquals(0, screen.board.grid[2][7]);
        assertEquals(-1, screen.board.grid[2][5]);
        assertTrue(screen.board.pieces[0].isVisible());
        assertFalse(screen.board.pieces[2].isVisible());
        assertEquals(2, DailyGameData.instance.storedStates.size);
    }

    /**
     * The first solution (the guided one) plays the puzzle again, the day already done; the second shows the
     * result overlay and then the calendar with today starred, play gone and the countdown showing.
     */
    @Test
    public void solvingMarksTheDayDone() {
        prefs().commit();
        DailyChallengeScreen first = play();
        assertTrue(first.hintView.hasParent());
        for (int i = 0; i < 12; i++) {
            drag(0, 0);
        }
        assertTrue(first.solved);
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0);
        assertTrue(saved.getBoolean(TODAY, false));
        assertTrue(host.until(() -> DailyChallengeScreen.current != first, 300));
        DailyChallengeScreen again = DailyChallengeScreen.current;
        assertNotSame(first, again);
        assertEquals(first.stageIndex, again.stageIndex);
        assertEquals(1, saved.getInt("challengeGuide", 0));
        assertNull(again.hintView);

        for (int i = 0; i < 12; i++) {
            drag(0, 0);
        }
        assertTrue(again.resultOverlay instanceof AnimatedResultOverlay);
        assertTrue(host.until(() -> Services.instance.getScreen() instanceof MenuScreen && DailyDialog.instance != null, 300));
        DailyDialog calendar = DailyDialog.instance;
        host.frames(5);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(calendar.dayCells[today].findActor("star").isVisible());
        assertFalse(calendar.dayCells[today].findActor("ring").isVisible());
        assertFalse(calendar.dialogRoot.findActor("play").isVisible());
        assertTrue(calendar.dialogRoot.findActor("return_tom").isVisible());
        assertTrue(calendar.dialogRoot.findActor("time_countdown").isVisible());
        // The gray play button takes no touch: the day is not played again.
        host.tap(calendar.dialogRoot.findActor("play_gray"));
        host.frames(5);
        assertTrue(Services.instance.getScreen() instanceof MenuScreen);
    }

    /** Back (button or key) mid-puzzle asks; no and close stay, yes leaves for the classic game. */
    @Test
    public void leavingMidPuzzleAsksFirst() {
        prefs().putInt("challengeGuide", 1).commit();
        DailyChallengeScreen screen = play();
        drag(0, 0);

        host.tap(screen.getStage().getRoot().findActor("back"));
        host.frames(20);
        ExitChallengeDialog dialog = find(screen);
        host.tap(dialog.findActor("btn_no"));
        assertNull(dialog.getParent());
        assertSame(screen, Services.instance.getScreen());
        assertEquals("1 2 3 4 5 6 7 8 9 10 11", tray());

        host.key(KeyEvent.KEYCODE_BACK);
        host.frames(20);
        dialog = find(screen);
        host.tap(dialog.findActor("btn_close"));
        assertNull(dialog.getParent());
        assertSame(screen, Services.instance.getScreen());

        host.key(KeyEvent.KEYCODE_BACK);
        host.frames(20);
        host.tap(find(screen).findActor("btn_yes"));
        assertTrue(Services.instance.getScreen() instanceof MenuScreen);
        assertNull(DailyChallengeScreen.current);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("myData", 0).getBoolean(TODAY, false));
    }

    static ExitChallengeDialog find(DailyChallengeScreen screen) {
        for (Actor actor : screen.getStage().getActors()) {
            if (actor instanceof ExitChallengeDialog) {
                return (ExitChallengeDialog) actor;
            }
        }
        return null;
    }
}
