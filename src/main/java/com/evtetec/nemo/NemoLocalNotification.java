/*
 * Schedules one-shot local notifications through AlarmManager and cancels them. schedule registers
 * a single NemoAlarmReceiver for ALARM_ACTION on first use, packs title and message into a
 * broadcast PendingIntent, and arms an RTC_WAKEUP alarm. It also writes the latest title, message
 * and time to shared preferences and keeps the PendingIntent in pendingIntentArray. cancelAll
 * clears shown notifications, cancels each stored alarm and empties the list. The Activity
 * overloads forward the application context, and the static context field holds whichever context
 * the last call passed.
 */
package com.evtetec.nemo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class NemoLocalNotification
{
    /**
     * Used both to build each alarm intent and as the receiver's filter, so the two always match.
     */
    public static String ALARM_ACTION = "NEMO_ALARM_ACTION";
    /**
     * Preferences file holding title, message and when; each schedule call overwrites the same
     * three keys, so only the latest notification is kept.
     */
    public static String PREFS_NAME = "NEMO_LOCAL_NOTIFICATION";
    private static Context context;
    private static NemoAlarmReceiver alarm_receiver = null;
    /**
     * Alarms armed by schedule in this process, kept so cancelAll can cancel them; the list is
     * held in memory only, so a new process starts with it empty.
     */
    public static ArrayList<PendingIntent> pendingIntentArray = new ArrayList<>();

    /*
        Removes shown local notifications and cancels the alarms scheduled for pending ones
     */
    public static void cancelAll(Context _context) {

        context = _context;

        // Any exception is logged and swallowed, so callers learn nothing of a failure.
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();

            if (NemoLocalNotification.pendingIntentArray.size() > 0) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                for (int i = 0; i < NemoLocalNotification.pendingIntentArray.size(); i++) {
                    Log.i("LocalNotification: cancel alarm id", String.valueOf(NemoLocalNotification.pendingIntentArray.get(i)));
                    am.cancel(NemoLocalNotification.pendingIntentArray.get(i));
                }
            }

            // Emptied after cancelling, so a second cancelAll does not cancel the same intents
            // again.
            NemoLocalNotification.pendingIntentArray.clear();
        } catch (Exception e) {
            Log.e("LocalNotification cancelAll() ERROR", e.toString());
        }
    }

    public static void cancelAll(Activity activity)
    {
        Context context = activity.getApplicationContext();
        NemoLocalNotification.cancelAll(context);
    }

    /*
        Schedules a local notification.
     */
    public static void schedule(Activity activity, String _appName, String _appMessage, long time)
    {
        Context context = activity.getApplicationContext();
        NemoLocalNotification.schedule(context, _appName, _appMessage, time);
    }

    public static void schedule(Context _context, String _appName, String _appMessage, long time)
    {
        Log.d("LOCAL PUSH", "LocalNotification schedule() start " + _appMessage + " time " + time);
        context = _context;
        try {
            IntentFilter intentFilter = new IntentFilter(NemoLocalNotification.ALARM_ACTION);

            // One receiver for ALARM_ACTION serves every scheduled alarm, so it is registered once.
            if (alarm_receiver == null) {
                alarm_receiver = new NemoAlarmReceiver();
                context.registerReceiver(alarm_receiver, intentFilter);
            }

            Intent alarmIntent = new Intent(NemoLocalNotification.ALARM_ACTION);

            Bundle bundle = new Bundle();
            bundle.putString("title", _appName);
            bundle.putString("message", _appMessage);

            alarmIntent.putExtras(bundle);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The request code is the message's hash, so two calls with the same message share one
            // PendingIntent: FLAG_UPDATE_CURRENT replaces its extras and set() replaces its alarm.
            // For example, scheduling the same message for time 1000 and then 2000 leaves only the
            // 2000 alarm, though the list holds it twice.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, _appMessage.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // time is wall-clock milliseconds since the epoch; RTC_WAKEUP wakes the device to
            // deliver the broadcast.
            am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

            SharedPreferences settings = context.getSharedPreferences(NemoLocalNotification.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("title", _appName);
            editor.putString("message", _appMessage);
            editor.putLong("when", time);
            editor.commit();

            NemoLocalNotification.pendingIntentArray.add(pendingIntent);
        }
        catch (Exception e) {
            Log.e("LocalNotification schedule() ERROR", e.toString());
        }
        Log.d("LOCAL PUSH", "LocalNotification schedule() done");
    }
}
