/*
 * Logs each received broadcast's intent, action and data, then passes the same context and intent
 * to every receiver held in its list.
 */
package net.melderix.sdr.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class SdrInstallRefererReceiver extends BroadcastReceiver
{

	ArrayList<BroadcastReceiver> _receivers = new ArrayList<BroadcastReceiver>();

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("SDR", "SdrInstallRefererReceiver: received intend: " + intent.toString());

		Log.d("SDR", "Intent action: " + intent.getAction());
		Log.d("SDR", "Intent data: " + intent.getDataString());

		// Forward the broadcast to all registered receivers
		for (BroadcastReceiver r : _receivers)
		{
			// Receivers run synchronously in list order; an exception from one stops the rest.
			r.onReceive(context, intent);
		}
	}
	
}
