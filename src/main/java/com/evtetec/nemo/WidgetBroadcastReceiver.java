/*
 * Reads a string extra from a received broadcast and, only when it equals REQUEST_QUICK_PLAY,
 * starts NemoActivity in a new task.
 */
package com.evtetec.nemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WidgetBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = WidgetBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String listItemClick = intent.getStringExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA");

        Log.d(TAG, "Click received! List Item: " + listItemClick);

        // Putting the constant first means a missing extra (null) is ignored instead of throwing.
        if("REQUEST_QUICK_PLAY".equals(listItemClick)) {
            launchQuickGame(context);
        }
    }

    private void launchQuickGame(Context context)
    {
        Intent launchGameActivityIntent = new Intent(context, NemoActivity.class);
        // Required because a receiver's context is not an Activity, and starting an activity from
        // it needs a new task.
        launchGameActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(launchGameActivityIntent);
    }
}
