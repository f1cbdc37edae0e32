/*
 * Posts one reminder notification each time its broadcast arrives; tapping it opens
 * MainHomeScreen. On Android O and later it first creates the notification channel, which does
 * nothing when the channel already exists. Because the notification id is always 1, a new reminder
 * replaces one still showing.
 */
package com.jalrovia.ad.notes.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalrovia.ad.notes.MainHomeScreen;
import com.jalrovia.ad.notes.R;

/**
 * Fired by the alarm that MainHomeScreen.registerAlarm sets: posts a reminder that opens the app.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every reminder.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, MainHomeScreen.class), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_star_black_24dp)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Write today's note")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
