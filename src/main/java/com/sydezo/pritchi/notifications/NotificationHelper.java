/*
 * Schedules, cancels and delivers a once-a-day reminder. scheduleNotification sets a repeating
 * wake-up alarm whose PendingIntent targets Receiver; when it fires, Receiver makes the channel
 * and posts a notification whose tap starts MainActivity with EXTRA_OPENED_FROM_MESSAGE. The
 * auto-start helpers look Build.MANUFACTURER up in AUTO_START_SCREENS and start the matching
 * settings activity.
 */
package com.sydezo.pritchi.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

/**
 * The daily reminder: a repeating alarm whose receiver posts a notification that opens the app,
 * and the auto-start settings that some makers' phones need for the alarm to fire.
 */
public class NotificationHelper
{
    private static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed ID, so a new reminder replaces one still showing rather than adding a second.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Maker, then the package and activity of that maker's auto-start settings screen.
     */
    private static final String[][] AUTO_START_SCREENS = {
        { "xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity" },
        { "oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity" },
        { "vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity" },
        { "letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity" },
        { "honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity" },
    };

    private static PendingIntent getAlarmIntent(Context ctx)
    {
        // Every call builds an equal PendingIntent (same request code 0 and same target), which is
        // what lets cancelNotification find the alarm that scheduleNotification set.
        return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, Receiver.class), PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleNotification(Context ctx)
    {
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // The first firing is one interval after now, then every INTERVAL_DAY: scheduled at 9:00,
        // it first fires at 9:00 the next day. setRepeating is inexact on newer Android, so each
        // firing may drift.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, getAlarmIntent(ctx));
    }

    public static void cancelNotification(Context ctx)
    {
        AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(ctx));
    }

    private static String[] getAutoStartScreen()
    {
        for (String[] screen : AUTO_START_SCREENS)
        {
            // Case is ignored when matching the first column, and the first matching row wins;
            // null means no row matches.
            if (screen[0].equalsIgnoreCase(Build.MANUFACTURER))
            {
                return screen;
            }
        }
        return null;
    }

    public static boolean isAutoStartAvailable()
    {
        return getAutoStartScreen() != null;
    }

    public static void openAutoStartSettings(Context ctx)
    {
        // Expects a matching row; isAutoStartAvailable tells whether there is one.
        String[] screen = getAutoStartScreen();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(screen[1], screen[2]));
        ctx.startActivity(intent);
    }

    /**
     * Posts the reminder; tapping it opens MainActivity marked as opened from the message.
     */
    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            NotificationManager manager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating one whose ID already exists changes
            // nothing, so it is done on each delivery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        ctx.getString(R.string.show_notify), NotificationManager.IMPORTANCE_DEFAULT));
            }

            Intent open = new Intent(ctx, MainActivity.class);
            open.putExtra(MainActivity.EXTRA_OPENED_FROM_MESSAGE, true);
            // FLAG_UPDATE_CURRENT puts this intent's extra into any earlier PendingIntent with the
            // same request code.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // setAutoCancel removes the notification once it is tapped.
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(ctx, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setContentTitle(ctx.getString(R.string.app_name))
                    .setContentText(ctx.getString(R.string.notify_text))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
