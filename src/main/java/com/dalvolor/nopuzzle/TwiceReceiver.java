/*
 * Posts recurring reminder notifications driven by weekly repeating alarms. Each alarm broadcast
 * carries a type, a request code and a scheduled time. onReceive first rearms that alarm a whole
 * number of weeks later through scheduleAlarm, then may skip a type 1 notification based on the
 * stored exit time, and otherwise shows a notification whose text pickMessage chooses. Alarms are
 * told apart by request code, and cancelAll2 rebuilds matching PendingIntents through
 * buildPendingIntent to clear a fixed set of them along with any shown notifications.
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
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Random;

public class TwiceReceiver extends BroadcastReceiver {
    /**
     * Channel id and user-visible channel name, used only on Android O and later, where every
     * notification must name a channel.
     */
    String channelId = "candycrush_channel";
    String channelName = "candycrush_channel_name";
    /**
     * Accent colour in #RRGGBB form, parsed by Color.parseColor to tint notifications on Lollipop
     * and later.
     */
    String accentColor = "#53c95b";
    /**
     * Pool that pickMessage draws from; the literal /topScore/ is replaced by the saved best
     * score, and entries without it are shown unchanged.
     */
    public static String[] notificationMessages = new String[] {
        "HIGHEST SCORE:/topScore/ Tap here to renew it!",
        "Tired of work?It's time for a break!Come back and play with fun!",
        "Only\"No-Anxiety\"can eliminate all blocks.",
        "Game Tips!Clearing the entire board will earn you 300 POINTS!Come and try!",
        "Game Tips!The more blocks you destroy at once,the more points you have.Come and try!",
        "Game Tips!Always be prepared for difficult pieces!Come and try!",
        "Simple rules but hard to master! Ready to play?",
        "90% of players can't beat 10K score.Can you?",
        "Anytime,Anywhere,Come take the challenge and Exercise your brain!",
        "Play some Block Puzzle to add some fun to the life!",
        "Are you a Block Puzzle master?Prove it!Break your high score!",

    };

    //用于计算时间段，1小时，1天，1周对应的毫秒数
    private static long hourMillis = 3600 * 1000L;
    /**
     * dayMillis is 86,400,000 ms and weekMillis is 604,800,000 ms, the step scheduleAlarm adds to
     * move an alarm exactly seven days on.
     */
    private static long dayMillis = 24 * hourMillis;
    private static long weekMillis = 7 * dayMillis;

    //一周的7个时间段的第一个推送时间段
    private static long[] firstShowTimes = new long[]{
            12 * hourMillis + (hourMillis / 2),
            12 * hourMillis + (hourMillis / 2),
            12 * hourMillis + (hourMillis / 2),
            12 * hourMillis + (hourMillis / 2),
            12 * hourMillis + (hourMillis / 2),
            12 * hourMillis + (hourMillis / 2),
            12 * hourMillis + (hourMillis / 2),
    };
    //一周的7个时间段的第二个推送时间段
    private static long[] laterShowTimes = new long[]{
            16 * hourMillis,
            16 * hourMillis,
            17 * hourMillis + (hourMillis / 2),
            20 * hourMillis + (hourMillis / 2),
            20 * hourMillis + (hourMillis / 2),
            20 * hourMillis + (hourMillis / 2),
            20 * hourMillis + (hourMillis / 2),
    };

    /**
     * The alarm is rearmed before anything else, so the next weekly alarm stays in place even when
     * this notification is suppressed or building it throws.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("zreveiver onReceiver begin!");
        try {
            // A missing type reads as 0, which scheduleAlarm never reschedules, and the type also
            // becomes the notification id.
            int type = intent.getIntExtra("type", 0);
            int requestCode = intent.getIntExtra("requestCode", 0);
            long showTime = intent.getLongExtra("showTime", System.currentTimeMillis());
            scheduleAlarm(context, type, requestCode, showTime);

            //获取退出时间
            SharedPreferences settingsData = context.getSharedPreferences("myData", 0);
            // When nothing has been saved, exitTime is 0 and firstLaunch is false, so the
            // suppression check below runs.
            long exitTime = settingsData.getLong("exitTime", 0);
            boolean firstLaunch = settingsData.getBoolean("firstLaunch", false);
            //第一次启动，不可能存在今日内点击过，所以直接启动创建通知
            if (!firstLaunch) {
                // Truncates the exit time to local midnight of that day, so the window below
                // counts from the start of the exit day rather than the exact exit moment.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(exitTime);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                //退出当天零点起两天内，不发送类型1的通知
                if (showTime - c.getTimeInMillis() < dayMillis * 2 && type == 1) {
                    return;
                }
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second channel, so
                // running this on every broadcast is harmless.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder mNotificationBuilder = new Notification.Builder(context, channelId);
                // Request code 0 with FLAG_UPDATE_CURRENT gives every notification one shared
                // PendingIntent that opens MainActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                //获取应用名称
                String notificationTitle = context.getResources().getString(R.string.app_name);
                String notificationText = pickMessage(settingsData);
                mNotificationBuilder
                        .setSmallIcon(R.mipmap.app_icon_mipmap)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(pendingIntent)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationText)
                        .setColor(Color.parseColor(accentColor));
                // The notification id is the alarm type, so a new notification of the same type
                // replaces the one still shown, while different types stack.
                notificationManager.notify(type, mNotificationBuilder.build());//发起通知
            } else {
                // Releases before O have no channels, so the compat builder is created without a
                // channel id.
                NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                //获取应用名称
                String notificationTitle = context.getResources().getString(R.string.app_name);
                String notificationText = pickMessage(settingsData);
                // Only Lollipop and later get the large icon and the accent colour; older releases
                // get the launcher icon as the small icon and plain text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mNotificationBuilder.setSmallIcon(R.mipmap.app_icon_mipmap)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setContentIntent(pendingIntent)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText)
                            .setColor(Color.parseColor(accentColor));
                    notificationManager.notify(type, mNotificationBuilder.build());//发起通知
                } else {
                    mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText);
                    notificationManager.notify(type, mNotificationBuilder.build());//发起通知
                }
            }
            System.out.println("zreveiver onReceiver success!");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("zreveiver onReceiver fail!");
        }
    }

    /**
     * Picks a message uniformly with a fresh Random on each call and fills in the score stored
     * under topScore_8, or 0 if there is none; a stored 5230, for example, turns the first entry
     * into "HIGHEST SCORE:5230 Tap here to renew it!".
     */
    static String pickMessage(SharedPreferences settingsData) {
        Random random = new Random();
        return notificationMessages[random.nextInt(notificationMessages.length)].replaceAll("/topScore/", settingsData.getInt("topScore_8", 0) + "");
    }

    /**
     * Type 0 is never rescheduled.
     */
    private static void scheduleAlarm(Context context, int type, int requestCode, long showTime) {
        if (type == 0) {
            return;
        }
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            int i = 0;
            //计算下一个闹钟时间，至少为下周的时间内
            while (showTime < System.currentTimeMillis()) {
                showTime += weekMillis;
                i++;
            }
            // Uses the same component, action and package as buildPendingIntent. Extras are not
            // part of PendingIntent matching, so a PendingIntent built there with the same request
            // code refers to this alarm.
            Intent intent = new Intent(context, TwiceReceiver.class).setAction(MainActivity.class.getName());
            intent.setPackage(TwiceReceiver.class.getPackage().getName());
            intent.putExtra("type", type);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("showTime", showTime);
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras
            // with the new showTime, so each code has at most one pending alarm.
            PendingIntent pendingIntentBR = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

            // RTC_WAKEUP reads showTime as wall-clock time and wakes the device when the alarm
            // fires.
            am.set(AlarmManager.RTC_WAKEUP, showTime, pendingIntentBR);

            System.out.println("zreveiver add after success!");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("zreveiver add after fail!");
        }
    }

    /**
     * Clears all of the app's shown notifications, then cancels alarms for request codes 100 to
     * 107, 110, and 120 to 170 in steps of 10; alarms scheduled under any other code are left
     * alone.
     */
    public static void cancelAll2(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(buildPendingIntent(context, 100, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 101, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 102, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 103, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 104, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 105, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 106, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 107, PendingIntent.FLAG_CANCEL_CURRENT));

            am.cancel(buildPendingIntent(context, 110, PendingIntent.FLAG_CANCEL_CURRENT));

            am.cancel(buildPendingIntent(context, 120, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 130, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 140, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 150, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 160, PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(buildPendingIntent(context, 170, PendingIntent.FLAG_CANCEL_CURRENT));
            System.out.println("zreveiver cancel success!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the broadcast PendingIntent with the same target, action and package as
     * scheduleAlarm, adding FLAG_IMMUTABLE on M and later; the caller's flag decides how an
     * existing PendingIntent is handled.
     */
    public static PendingIntent buildPendingIntent(Context context, int requestCode, int flag) {
        Intent intent = new Intent(context, TwiceReceiver.class).setAction(MainActivity.class.getName());
        intent.setPackage(TwiceReceiver.class.getPackage().getName());
        return PendingIntent.getBroadcast(context, requestCode, intent, flag | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }
}
