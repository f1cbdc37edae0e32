/*
 * Checks that launching the app schedules a daily reminder. It reads the next scheduled alarm and
 * checks its type, its time and its target receiver. It then fires the alarm and follows the
 * posted notification back to the home screen.
 */
package com.jalrovia.ad.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jalrovia.ad.notes.receiver.DailyAlarmReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends AppTest {

    @Test
    public void dailyAlarmPostsAReminderThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger must fall one day (86,400,000 ms) after now, within 60,000 ms either way.
        assertEquals(24 * 60 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 60 * 1000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DailyAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The receiver has to be declared in the manifest for the fired broadcast to reach it.
        assertFalse("declared in the manifest", app.getPackageManager().queryBroadcastReceivers(fired, 0).isEmpty());

        alarm.operation.send();
        // idle() lets the sent broadcast run, so the notification exists before it is read.
        idle();
        // The reminder is taken to be the first notification posted.
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        reminder.contentIntent.send();
        // Tapping the reminder starts MainHomeScreen.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainHomeScreen.class.getName(), opened.getComponent().getClassName());
    }
}
