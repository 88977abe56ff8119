/*
 * Checks the app's reminder scheduling against Robolectric's alarm and notification shadows.
 * MainActivity's start arms six MyReceiver alarms, MyReceiverB.scheduleNotifications arms its own
 * set, and TwiceReceiver is reached by direct broadcasts. In each case the test fires an alarm or
 * sends a broadcast, idles the main looper so the receiver runs, and then reads the posted
 * notification by its id. assertSixAlarms and assertOpensGame hold the checks that more than one
 * test needs.
 */
package com.dalvolor.nopuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {
    /**
     * Millisecond spans that turn alarm trigger times back into day and hour offsets.
     */
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Midnight today in the default time zone, the base from which every expected trigger time is
     * measured.
     */
    static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Slot i's alarm: id i+1, on day offset+1 after today at 19:00 plus 0–9 six-minute steps (slot 0 at 19:00). */
    void assertSixAlarms() {
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        assertEquals(6, list.size());
        // Day offsets by slot, so slot 4 rings 7 days after today and slot 5 rings 14 days after.
        int[] days = {1, 2, 3, 4, 7, 14};
        for (int i = 0; i < 6; i++) {
            ScheduledAlarm alarm = list.get(i);
            // The saved intent behind the alarm's PendingIntent shows which receiver it targets
            // and which id it carries.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MyReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("id", 0));
            // What is left after taking away the day and the 19:00 base must be whole six-minute
            // steps. For example, a slot-3 alarm on day 4 at 19:18 leaves 18 minutes, three steps,
            // and passes.
            long offset = alarm.triggerAtTime - midnight() - days[i] * DAY - 19 * HOUR;
            assertTrue("slot " + i + " at +" + offset, offset % (6 * MINUTE) == 0 && offset >= 0 && offset <= 54 * MINUTE);
            if (i == 0) assertEquals(0, offset);
        }
    }

    /** Start sets the six alarms; a fired one posts its reminder, which opens the game; the next start clears it and sets them again. */
    @Test
    public void startSchedulesRemindersAndFiredOnePostsNotification() {
        GameHost<MainActivity> host = new GameHost<>(MainActivity.class);
        assertSixAlarms();

        // Slot 2's alarm carries id 3, so notification 3 is the one it should post.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(2));
        // The receiver runs on the main looper, so the queue has to be idled before the
        // notification can be read.
        shadowOf(Looper.getMainLooper()).idle();
        // A fired alarm leaves the shadow's schedule, so five of the six remain.
        assertEquals(5, alarms.getScheduledAlarms().size());
        Notification n = shadowOf(notifications).getNotification(3);
        assertEquals("No Puzzle", shadowOf(n).getContentTitle());
        // The text must be one of the receiver's first two messages.
        assertTrue(Arrays.asList(MyReceiver.messages[0], MyReceiver.messages[1]).contains(shadowOf(n).getContentText().toString()));
        assertOpensGame(n);

        // A pause and resume act as the next start: the reminder is cancelled and all six alarms
        // are armed again.
        host.pause();
        host.resume();
        assertNull(shadowOf(notifications).getNotification(3));
        assertSixAlarms();
    }
    void assertOpensGame(Notification n) {
        assertEquals("candycrush_channel", n.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The content intent must be immutable as well as open MainActivity.
        assertTrue(n.contentIntent.isImmutable());
    }

    /** MyReceiverB's alarms (19:00 today while ahead, then 12:00 on days 1, 2, 3, 5) each post the title and text of their id. */
    @Test
    public void myReceiverBPostsTheReminderOfItsAlarm() {
        MyReceiverB.scheduleNotifications(app);
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        // Today's 19:00 alarm is set only while that time is still ahead, so the count is 5 before
        // 19:00 and 4 after.
        assertEquals(System.currentTimeMillis() < midnight() + 19 * HOUR ? 5 : 4, list.size());
        ScheduledAlarm last = list.get(list.size() - 1);
        // The last alarm falls at noon on day 5 whichever case holds.
        assertEquals(midnight() + 5 * DAY + 12 * HOUR, last.triggerAtTime);
        // The id extra indexes both titles and messages and is also the id of the posted
        // notification.
        int id = shadowOf(last.operation).getSavedIntent().getIntExtra("id", -1);

        alarms.fireAlarm(last);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications).getNotification(id);
        assertEquals(MyReceiverB.titles[id], shadowOf(n).getContentTitle());
        assertEquals(MyReceiverB.messages[id], shadowOf(n).getContentText());
        assertOpensGame(n);
    }

    /**
     * Sends TwiceReceiver an explicit broadcast whose action is MainActivity's class name and
     * whose extras are the given values. It then idles the main looper so onReceive has run before
     * the caller checks anything.
     */
    void sendTwice(int type, int requestCode, long showTime) {
        app.sendBroadcast(new Intent(app, TwiceReceiver.class).setAction(MainActivity.class.getName())
                .putExtra("type", type).putExtra("requestCode", requestCode).putExtra("showTime", showTime));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** TwiceReceiver posts a tip with the top score and re-arms itself a week on; type 1 stays quiet within two days of the exit; type 0 is not re-armed. */
    @Test
    public void twiceReceiverPostsTipAndRearmsWeekly() {
        long now = System.currentTimeMillis();
        // Seeds the top score that the tip embeds and an exit time of now, which type 1 compares
        // against.
        app.getSharedPreferences("myData", 0).edit().putInt("topScore_8", 4321).putLong("exitTime", now).commit();
        sendTwice(2, 102, now - HOUR);
        ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // The re-armed alarm rings one week after the given showTime, now minus one hour plus
        // seven days.
        assertEquals(now - HOUR + 7 * DAY, next.triggerAtTime);
        assertTrue(next.operation.isImmutable());
        Intent again = shadowOf(next.operation).getSavedIntent();
        assertEquals(TwiceReceiver.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("type", 0));
        assertEquals(102, again.getIntExtra("requestCode", 0));
        assertEquals(now - HOUR + 7 * DAY, again.getLongExtra("showTime", 0));
        Notification n = shadowOf(notifications).getNotification(2);
        assertEquals("No Puzzle", shadowOf(n).getContentTitle());
        String text = shadowOf(n).getContentText().toString();
        // The text must equal one of notificationMessages with /topScore/ replaced by the seeded
        // 4321.
        assertTrue(text, Arrays.stream(TwiceReceiver.notificationMessages).anyMatch(m -> m.replace("/topScore/", "4321").equals(text)));
        assertOpensGame(n);

        // The exit was just now, within two days, so type 1 posts nothing but is still re-armed,
        // bringing the schedule to two alarms. Type 0 then posts without adding a third.
        sendTwice(1, 101, now);
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(2, alarms.getScheduledAlarms().size());
        sendTwice(0, 100, now);
        assertNotNull(shadowOf(notifications).getNotification(0));
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
