/*
 * Posts one of seven canned reminder notifications when an alarm broadcast arrives, and schedules
 * or cancels up to five such alarms. scheduleNotifications shuffles the message indexes and sets
 * one wake-up alarm per day offset, using request codes 0 to 4 and putting a message index in each
 * intent's "id" extra. onReceive later reads that extra to pick the title, the text and the
 * notification id. cancelNotifications clears posted notifications and rebuilds the same five
 * request codes through buildPendingIntent to remove pending alarms. Each public entry point
 * catches Exception and only prints its stack trace.
 */
package com.dalvolor.nopuzzle;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import android.support.v4.app.NotificationCompat;

public class MyReceiverB extends BroadcastReceiver {

    /**
     * The Android O+ builder is created with this same id, so its notifications go into the
     * channel made just before in onReceive.
     */
    public String channelId = "candycrush_channel";
    public String channelName = "candycrush_channel_name";

    /**
     * Character.toChars yields a surrogate pair for code points above 0xFFFF, such as most emoji
     * below, and a single char for ones like 0x2764, so each call returns a one- or two-char
     * string.
     */
    public static String codePointToString(int intValue)
    {
        char[] temp = Character.toChars(intValue);
        return new String(temp);
    }

    /**
     * Indexed in step with messages by the "id" extra. Both arrays hold seven entries, matching
     * the 0 to 6 indexes that scheduleNotifications shuffles.
     */
    public static String[] titles = {"Play a Game"+codePointToString(0x1F3AE),
            codePointToString(0x1F31F)+"Solve Now!"+codePointToString(0x1F31F),
            codePointToString(0x1F44F)+"Break Time!"+codePointToString(0x1F44F),
            codePointToString(0x1F552)+"What is the time?"+codePointToString(0x1F552),
            codePointToString(0x1F393)+"Think You Can Solve It?",
            "Will you pass it?"+codePointToString(0x1F393),
            codePointToString(0x1F339)+"Got a minute?"+codePointToString(0x1F339)
    };

    public static String[] messages = {codePointToString(0x1F3C6)+ "Let's beat the best score now!"+codePointToString(0x1F3C6),
            "New Challenge ready!"+codePointToString(0x2764),
            "Relax, unwind and enjoy the calming moments.",
            codePointToString(0x1F60E)+"Showcase skills and beat your best score!",
            codePointToString(0x1F947)+"Only 20% can exceed 3000 points"+codePointToString(0x1F947),
            "Can you solve today's puzzles?"+codePointToString(0x1F9E9),
            codePointToString(0x1F4A1)+"Block puzzles give your brain a fresh start!"+codePointToString(0x1F4A1)
    };

    /**
     * Days after today for each alarm slot: slot 0 is today at 19:00 and the rest are at 12:00.
     * The length of five sets how many shuffled messages are used and how many request codes
     * cancelNotifications clears.
     */
    public static int[] dayOffsets = {0, 1, 2, 3, 5};

    /**
     * A missing "id" extra falls back to message 0. An index outside 0 to 6 throws, which the
     * catch below absorbs, so no notification is shown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists with this id does not reset the user's
                // settings for it, so repeating this on every broadcast does no harm.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder notificationBuilder = new Notification.Builder(context, channelId);
                PendingIntent pendingIntent;
                Intent contentIntent = new Intent(context, MainActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                int id = intent.getIntExtra("id", 0);
                String title = titles[id];
                String message = messages[id];
                Bitmap largeIcon = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
                notificationBuilder.setSmallIcon(R.mipmap.app_icon_mipmap).setLargeIcon(largeIcon).setContentIntent(pendingIntent).setContentTitle(title).setContentText(message).setColor(Color.parseColor(accentColor));
                // The message index doubles as the notification id, so a later alarm carrying the
                // same message replaces the earlier notification instead of adding another.
                notificationManager.notify(id, notificationBuilder.build());
                Log.i("Notification", "onReceive" + message);
            } else {
                // Before Android O there are no channels, so the compat builder is used without a
                // channel id.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                PendingIntent pendingIntent;
                Intent contentIntent = new Intent(context, MainActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                int id = intent.getIntExtra("id", 0);
                String title = titles[id];
                String message = messages[id];
                // The large icon and accent colour are set only from Lollipop on. Older devices
                // get just the launcher small icon, the title and the text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap largeIcon = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
                    notificationBuilder.setSmallIcon(R.mipmap.app_icon_mipmap).setLargeIcon(largeIcon).setContentIntent(pendingIntent).setContentTitle(title).setContentText(message).setColor(Color.parseColor(accentColor));
                    notificationManager.notify(id, notificationBuilder.build());
                } else {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pendingIntent).setContentTitle(title).setContentText(message);
                    notificationManager.notify(id, notificationBuilder.build());
                }
                Log.i("Notification", "onReceive" + message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the app icon into a new ARGB_8888 bitmap at its intrinsic size for use as the large
     * icon. A drawable reporting no intrinsic size (-1) makes createBitmap throw, and onReceive's
     * catch then handles it.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reusing request codes 0 to 4 with FLAG_UPDATE_CURRENT means a repeated call replaces the
     * alarms in the same slots rather than adding new ones.
     */
    public static void scheduleNotifications(Context context) {
        try {
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i <= 6; i++) {
                list.add(i);
            }
            // Only the first five shuffled indexes are used, so one schedule shows five distinct
            // messages out of the seven.
            Collections.shuffle(list, new Random());
            long todayMidnightMillis = getTodayMidnightMillis();
            // today's reminder fires at 19:00, later ones at 12:00 on the offset days
            long todayNotificationTime = todayMidnightMillis + (19 * 3600 * 1000);
            // If 19:00 has already passed today, slot 0 is skipped below and only four alarms are
            // set.
            boolean todayNotificationTimeSoon = todayNotificationTime > System.currentTimeMillis();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < dayOffsets.length; i++) {
                if (i == 0 && !todayNotificationTimeSoon) continue;
                long notificationTime = todayNotificationTime;
                if (i != 0) {
                    // Example: dayOffsets[2] is 2, giving (2*24+12)*3600*1000 = 216,000,000 ms
                    // after today's midnight, which is noon the day after tomorrow. The largest
                    // offset, 5, gives 475,200,000, which still fits in int arithmetic before it
                    // is widened to long.
                    notificationTime = todayMidnightMillis + ((dayOffsets[i] * 24 + 12) * 3600 * 1000);
                }
                Intent intent = new Intent(context, MyReceiverB.class).setAction(MainActivity.class.getName());
                // The extra carries the shuffled message index, not the slot i. The slot serves
                // only as the request code.
                intent.putExtra("id", list.get(i));
                PendingIntent broadcast;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    broadcast = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }else {
                    broadcast = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // RTC_WAKEUP uses wall-clock time and wakes the device. On newer Android versions
                // set() does not guarantee exact delivery.
                alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime, broadcast);
                Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(notificationTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelNotifications(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, not only those from this receiver.
            notificationManager.cancelAll();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < dayOffsets.length; i++) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // The rebuilt intent carries id = slot rather than the shuffled index. Intent
                    // matching ignores extras, so the request code, action and component are what
                    // tie it to the scheduled alarm.
                    PendingIntent pendingIntent = buildPendingIntent(context, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.cancel(pendingIntent);
                }else{
                    PendingIntent pendingIntent = buildPendingIntent(context, i, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager.cancel(pendingIntent);
                }
                Log.i("Notification", "cancel notify id=" + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msgId serves both as the request code and as the "id" extra.
     */
    public static PendingIntent buildPendingIntent(Context context, int msgId, int flags) {
        Intent intent = new Intent(context, MyReceiverB.class)
                .setAction(MainActivity.class.getName())
                .putExtra("id", msgId);
        return PendingIntent.getBroadcast(context, msgId, intent, flags);
    }

    /**
     * Uses the default calendar, so midnight is in the device's current time zone. All alarm times
     * are fixed millisecond offsets from this value.
     */
    public static long getTodayMidnightMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Passed to Color.parseColor for the notification accent. A value it cannot parse would throw
     * inside onReceive and be swallowed there.
     */
    public String accentColor = "#53c95b";

}
