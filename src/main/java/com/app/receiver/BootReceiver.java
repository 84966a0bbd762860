/*
 * Schedules broadcasts to AlarmReceiver through AlarmManager on the elapsed-time clock, waking the
 * device, with the first five minutes ahead and then every five minutes. setAlarm and cancelAlarm
 * build matching PendingIntents, so cancelAlarm finds the alarm that setAlarm armed, and a second
 * setAlarm replaces the first.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Arms and cancels the repeating alarm that makes AlarmReceiver send the GPS track every five
 * minutes, and arms it again after a reboot.
 */
public class BootReceiver extends BroadcastReceiver {
    private static final long INTERVAL = 5 * 60 * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            setAlarm(context);
    }

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Since API 19, repeating alarms are inexact, so the system may batch them and shift the
        // five-minute spacing.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
                alarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        // The same request code 0 and the same target give the same PendingIntent each time;
        // FLAG_UPDATE_CURRENT reuses it instead of creating another.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
