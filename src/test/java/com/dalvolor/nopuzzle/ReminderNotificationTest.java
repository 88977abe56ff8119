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
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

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
        int[] days = {1, 2, 3, 4, 7, 14};
        for (int i = 0; i < 6; i++) {
            ScheduledAlarm alarm = list.get(i);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MyReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("id", 0));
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

        alarms.fireAlarm(alarms.getScheduledAlarms().get(2));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications).getNotification(3);
        assertNotNull(n);
        assertEquals("candycrush_channel", n.getChannelId());
        assertEquals("No Puzzle", shadowOf(n).getContentTitle());
        assertTrue(Arrays.asList(MyReceiver.messages[0], MyReceiver.messages[1]).contains(shadowOf(n).getContentText().toString()));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        host.pause();
        host.resume();
        assertNull(shadowOf(notifications).getNotification(3));
        assertSixAlarms();
    }
}
