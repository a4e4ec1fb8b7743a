/*
 * Turns an alarm broadcast carrying title and message extras into a notification on its own
 * channel, and tapping that notification starts NemoActivity in a new task.
 */
package com.evtetec.nemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the local notification that NemoLocalNotification scheduled; tapping it opens the game.
 */
public class NemoAlarmReceiver extends BroadcastReceiver
{
    private static final String CHANNEL_ID = "nemo_local_notification";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with the same settings does nothing, so running
        // this on every alarm only creates it the first time.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

        Intent openGame = new Intent(context, NemoActivity.class);
        // A receiver has no task of its own, so starting an activity from here needs
        // FLAG_ACTIVITY_NEW_TASK.
        openGame.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with the same component gives every notification the same PendingIntent;
        // only the notification text differs.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openGame, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notif)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // The id is the message's hash, so a later alarm with the same message replaces the
        // earlier notification instead of adding one; setAutoCancel removes it once tapped.
        nm.notify(message.hashCode(), notification);
    }
}
