/*
 * Schedules six wake-up alarms, timed from local midnight today, whose broadcasts come back to
 * this receiver, and turns each broadcast into a notification carrying a randomly picked reminder
 * text. scheduleNotifications registers the alarms under request codes 0 to 5. cancelNotifications
 * removes posted notifications, then rebuilds PendingIntents with the same request code, component
 * and action so that AlarmManager can match and drop those alarms. onReceive reads the id extra,
 * builds the notification with the platform builder on Android 8.0 and later or with
 * NotificationCompat before that, and posts it under that id, so a later notification with the
 * same id replaces the earlier one.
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

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import android.support.v4.app.NotificationCompat;
import app.game.DrawableIds;
import app.game.StringIds;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Channel id and display name are used only on Android 8.0 and later, where onReceive
     * registers the channel before posting.
     */
    public String channelId = "candycrush_channel";
    public String channelName = "candycrush_channel_name";
    public String notificationColor="#53c95b";

    /**
     * Two pools for pickMessage: entries 0 and 1 serve ids below 10, and entries 2 and 3 serve ids
     * 10 and above.
     */
    public static String messages[]=new String[]{
            "Tap here to make the new highest score!",
            "Let's beat the highest score now!",
            "It's been a long time! Come back and play with fun!",
            "What's your highest score? It's time to renew it!"
    };
    /**
     * Days after today for each of the six alarms; the index into this array is also the alarm's
     * request code.
     */
    public static int dayOffsets[]=new int[]{0,1,2,3,6,13};

    public static void scheduleNotifications(Context context,boolean scheduleNextMonth,int second,int first){
        int i;
        try{
            Random r=new Random();
            long timecur=getTodayMillis();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The bound of 6 matches dayOffsets.length, and cancelNotifications loops over the
            // same six request codes.
            for(i=0;i<6;i++) {
                 long  cur;
                // 时间单位为6分钟：240个单位为一天，190个单位为19:00
                if(i==0){
                    // Only the first alarm uses the caller's first as its offset in 6-minute
                    // units; with first at 0 it lands at 19:00 today, and AlarmManager delivers an
                    // alarm whose time has already passed at once.
                    cur=((dayOffsets[i]+(scheduleNextMonth?1:0))*240+190+ first)*360000;
                }
                else {
                    // Later alarms get a random 0 to 9 units, so 19:00 to 19:54. For example, with
                    // i=1, no shift and nextInt returning 4: (1*240+190+4)*360000 = 156,240,000 ms
                    // after midnight, which is 19:24 tomorrow. scheduleNextMonth adds one day to
                    // every offset. The product is computed in int; the largest random case,
                    // 3559*360000 = 1,281,240,000, stays below Integer.MAX_VALUE.
                    cur=((dayOffsets[i]+(scheduleNextMonth?1:0))*240+190+r.nextInt(10))*360000;
                }
                long   curNotificationMillis =cur+timecur;
                // Action and component must equal those in createPendingIntent, because
                // PendingIntent matching compares them and the request code but not the extras.
                Intent intent = new Intent(context, MyReceiver.class).setAction(MainActivity.class.getName());
                // The extra is i+1, so 1 to 6, and onReceive uses it as the notification id and as
                // the pickMessage key.
                intent.putExtra("id", i+1);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getBroadcast(context, i, intent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                }
                else{
                    pendingIntent = PendingIntent.getBroadcast(context, i, intent,  PendingIntent.FLAG_UPDATE_CURRENT);

                }
                // Setting an alarm for a PendingIntent equal to an existing one replaces that
                // alarm, so calling this method again reschedules all six instead of adding more.
                alarmManager.set(AlarmManager.RTC_WAKEUP, curNotificationMillis,   pendingIntent);
                Date dd = new Date(curNotificationMillis);
                Log.i("Notification","send notify id="+i+"  Notification Time : " + dd.toString()+":dayoffset:"+(scheduleNextMonth?1:0));

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void cancelNotifications(Context context){
        //context：context对象
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, not only the scheduled ones.
            manager.cancelAll();
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Request codes 0 to 5 mirror scheduleNotifications; the extra value differs, but
            // extras are not part of the match.
            for (int i = 0; i < 6; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mgr.cancel(createPendingIntent(context, i, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_CANCEL_CURRENT));
                }
                else{
                    mgr.cancel(createPendingIntent(context, i, PendingIntent.FLAG_CANCEL_CURRENT));
                }
                Log.i("Notification","cancel notify id="+i);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the same broadcast intent as scheduleNotifications, but puts id itself in the extra
     * rather than id+1.
     */
    static public PendingIntent createPendingIntent(Context context, int id,int flags) {
        Intent intent = new Intent(context, MyReceiver.class).setAction(MainActivity.class.getName());
                intent.putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, intent,flags);
    }

    /**
     * Flips a fair coin for each pool, then returns the second pool's pick for id 10 and above and
     * the first pool's pick otherwise. Ids 1 to 6 from scheduleNotifications always get
     * messages[0] or messages[1].
     */
    static public String pickMessage(int id){
        Random r=new Random();
        String notifyString1= messages[0];
        String notifyString2= messages[2];
        int  randomt= r.nextInt(2);
        if (randomt == 1) {
            notifyString1= messages[1];
        }
        randomt= r.nextInt(2);
        if (randomt == 1) {
            notifyString2= messages[3];
        }
        if(id>=10){
            return notifyString2;
        }
        return notifyString1;
    }
    /**
     * Midnight at the start of today in the device's default time zone, in epoch milliseconds; the
     * scheduler's offsets count from this point.
     */
    public static long getTodayMillis() {
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        //设置时间为0:00
        ca.set(Calendar.HOUR_OF_DAY, 0);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        ca.set(Calendar.MILLISECOND, 0);
        return  ca.getTime().getTime();
    }
    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap for the large icon. A
     * drawable with no intrinsic size reports -1, which makes createBitmap throw into onReceive's
     * catch.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0 之后以channel为单位发通知
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel whose id already exists does not duplicate it, so this can
                // run on every broadcast.
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(context, channelId);

                // Tapping opens MainActivity; every notification shares request code 0 and so uses
                // one PendingIntent.
                Intent mIntent = new Intent(context, MainActivity.class);
                PendingIntent contentIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    contentIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);

                }
                else{
                    contentIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }
                // A broadcast without the extra yields id 0.
                int notifyId = intent.getIntExtra("id", 0);

                String appName= context.getResources().getString(StringIds.app_name);
                String notifyString = pickMessage(notifyId);
                // For ids 0 to 3 (messages.length is 4) the message is drawn a second time; ids 4
                // to 6 keep the first draw.
                if(notifyId>=0&&notifyId< messages.length)
                    notifyString= pickMessage(notifyId);
                Bitmap icon = drawableToBitmap(context.getApplicationInfo().
                        loadIcon(context.getPackageManager()));
                builder.setSmallIcon(DrawableIds.app_icon_mipmap)
                        .setLargeIcon(icon)
                        .setContentIntent(contentIntent)
                        .setContentTitle(appName)
                        .setContentText(notifyString)
                        .setColor(Color.parseColor(notificationColor));
                notificationManager.notify(notifyId, builder.build());
                Log.i("Notification","onReceive"+notifyString);
            } else {//android8.0以下仍然用以前的方法
                // This constructor takes no channel, since channels do not exist below Android
                // 8.0.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                Intent mIntent = new Intent(context, MainActivity.class);
                PendingIntent contentIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    contentIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);

                }
                else{
                    contentIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                }
                int  notifyId = intent.getIntExtra("id", 0);
                String appName= context.getResources().getString(StringIds.app_name);
                String notifyString = pickMessage(notifyId);
                if(notifyId>=0&&notifyId< messages.length)
                    notifyString= pickMessage(notifyId);
                // The large icon and accent colour are set only from Android 5.0; older versions
                // get the launcher icon and plain text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap icon = drawableToBitmap(context.getApplicationInfo().
                            loadIcon(context.getPackageManager()));
                    builder.setSmallIcon(DrawableIds.app_icon_mipmap)
                            .setLargeIcon(icon)
                            .setContentIntent(contentIntent)
                            .setContentTitle(appName)
                            .setContentText(notifyString)
                            .setColor(Color.parseColor(notificationColor));
                    notificationManager.notify(notifyId, builder.build());
                } else {
                    builder.setSmallIcon(DrawableIds.ic_launcher)//安卓5.0以下的图标
                            .setContentIntent(contentIntent)
                            .setContentTitle(appName)
                            .setContentText(notifyString);
                    notificationManager.notify(notifyId, builder.build());
                }
                Log.i("Notification","onReceive"+notifyString);
            }
        }
        catch (Exception e){
            // Errors from resources, icons or posting are logged, and no notification is shown for
            // that broadcast.
            e.printStackTrace();
        }
    }
}
