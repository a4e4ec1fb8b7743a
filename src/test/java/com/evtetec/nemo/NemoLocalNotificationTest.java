/*
 * Schedules local notifications through NemoLocalNotification and checks the alarm, the stored
 * preferences, the notification posted when the alarm fires, and what cancelAll clears. Scheduling
 * twice checks that a later request replaces the earlier one.
 */
package com.evtetec.nemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NemoLocalNotificationTest
{
    @Test
    public void scheduledNotificationIsShownAtItsTimeAndOpensTheGameUntilCancelled()
    {
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        long at = System.currentTimeMillis() + 60000;
        NemoLocalNotification.schedule(activity, "Nemo", "Your energy is full", at - 1000);
        // Scheduling again replaces the earlier request, so only the later time survives.
        NemoLocalNotification.schedule(activity, "Nemo", "Your energy is full", at);

        // One receiver serves every alarm.
        assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof NemoAlarmReceiver).count());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // One alarm, not two: the second schedule replaced the first.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // RTC_WAKEUP is wall-clock time that wakes the device, matching the currentTimeMillis base
        // used for at.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());
        // The last scheduled title, message and time are kept in preferences under PREFS_NAME.
        SharedPreferences stored = activity.getSharedPreferences(NemoLocalNotification.PREFS_NAME, 0);
        assertEquals("Nemo", stored.getString("title", null));
        assertEquals("Your energy is full", stored.getString("message", null));
        assertEquals(at, stored.getLong("when", 0));

        alarms.fireAlarm(alarm);
        // Firing only queues the broadcast; idling the main looper delivers it to
        // NemoAlarmReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Nemo", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tap target is NemoActivity, read from the intent saved inside the PendingIntent.
        assertEquals(NemoActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        NemoLocalNotification.schedule(activity, "Nemo", "Come back", at + 5000);
        // cancelAll removes both the posted notification and the alarm just scheduled.
        NemoLocalNotification.cancelAll(activity);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
