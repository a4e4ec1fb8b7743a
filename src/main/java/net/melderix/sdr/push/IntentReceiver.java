/*
 * Sorts push-service broadcasts by action. A received or opened push goes to SdrPushNotification
 * with its alert, a JSON payload of its other string extras and the current SdrActivity run state.
 * An opened push also brings the app to the front. A finished registration passes on either the
 * push id or the error text.
 */
package net.melderix.sdr.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.urbanairship.push.PushManager;

import net.melderix.sdr.app.SdrActivity;
import net.melderix.sdr.app.SdrPushNotification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's broadcasts and hands pushes, push ids and registration errors to
 * SdrPushNotification.
 */
public class IntentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.i("SDR Push", "Received intent: " + action);

		if (PushManager.ACTION_PUSH_RECEIVED.equals(action) || PushManager.ACTION_NOTIFICATION_OPENED.equals(action))
		{
			// The run state is read when the push arrives, so a push that comes before the first
			// frame carries INACTIVE.
			SdrPushNotification.getInstance().setPush(intent.getStringExtra(PushManager.EXTRA_ALERT),
					payload(intent.getExtras()), SdrActivity.getRunState());

			if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action))
			{
				// The package's launch intent starts the activity the manifest marks as launcher;
				// NEW_TASK is needed because a receiver has no task.
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
		}
		else if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action))
		{
			// A missing validity extra counts as a failed registration.
			if (intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false))
			{
				SdrPushNotification.getInstance().setDeviceToken(intent.getStringExtra(PushManager.EXTRA_APID));
			}
			else
			{
				SdrPushNotification.getInstance().setErrorMessage(intent.getStringExtra(PushManager.EXTRA_REGISTRATION_ERROR));
			}
		}
	}

	/**
	 * The push's own string extras, alert and push id aside, as one JSON object.
	 */
	private static String payload(Bundle extras)
	{
		// Example: extras holding the alert, the push id, a String level="3" and an Integer
		// count=5 give {"level":"3"}; key order in the result is not fixed.
		JSONObject json = new JSONObject();
		for (String key : extras.keySet())
		{
			Object value = extras.get(key);
			if (value instanceof String && !key.equals(PushManager.EXTRA_ALERT) && !key.equals(PushManager.EXTRA_PUSH_ID))
			{
				try
				{
					json.put(key, value);
				}
				catch (JSONException e)
				{
					Log.e("SDR Push", "Payload key skipped: " + key);
				}
			}
		}
		return json.toString();
	}
}
