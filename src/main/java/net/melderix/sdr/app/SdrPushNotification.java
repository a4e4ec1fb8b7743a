/*
 * Sets up push through the UAirship library and buffers push results until the native side can
 * take them. setPush, setErrorMessage and setDeviceToken each store one value, replacing any
 * undelivered one. Each forwards the value at once only when SdrActivity's run state is not
 * INACTIVE; otherwise it waits for sendStoredPushInfoIfAny. reregisterForPushNotification reads
 * the static field directly, so getInstance must have run first, as SdrApplication.onCreate does.
 */
package net.melderix.sdr.app;

import android.util.Log;

import com.evtetec.nemo.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class SdrPushNotification
{
	private static SdrPushNotification instance = null;
	private Push storedPush = null;
	private String storedErrorMessage = null;
	private String storedDeviceToken = null;

	public static SdrPushNotification getInstance()
	{
		if (instance == null)
		{
			instance = new SdrPushNotification();
		}
		return instance;
	}

	public static void reregisterForPushNotification()
	{
		SdrPushNotification.instance.reregister();
	}

	private boolean appInitialized()
	{
		return SdrActivity.getRunState() != SdrActivity.RunState.INACTIVE;
	}

	public void initialize() 
	{
		// Landing first lets takeOff run again when reregister calls initialize a second time.
		if (UAirship.shared().isFlying()) 
		{
			UAirship.land();

		}

		try {

			SdrApplication app = SdrApplication.getInstance();
			
			AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(app);
			// Disable app metrics
			options.analyticsEnabled = false;

			UAirship.takeOff(app, options);

			// Notifications use the app's icon drawables and a custom layout whose icon, subject
			// and message views are found by these resource ids.
			CustomPushNotificationBuilder nb = new CustomPushNotificationBuilder();
			nb.statusBarIconDrawableId = R.drawable.icon;
			nb.layout = R.layout.notification;
			nb.layoutIconDrawableId = R.drawable.icon_notif;
			nb.layoutIconId = R.id.icon;
			nb.layoutSubjectId = R.id.subject;
			nb.layoutMessageId = R.id.message;
			
			PushManager.shared().setNotificationBuilder(nb);
		}	

		catch (Exception e)
		{
			// Failures are logged with the full stack trace and not rethrown, so application
			// startup continues without push.
			Log.e("SDR Push", "Init failed with exception: " + e.getLocalizedMessage());
			StringBuffer sb = new StringBuffer();
			for (StackTraceElement el : e.getStackTrace())
				sb.append(el.toString()).append("\n");
			Log.e("SDR Push", sb.toString());
		}
	}

	public void reregister() 
	{
		initialize();
		try {

			SdrApplication app = SdrApplication.getInstance();
			
			 // Enable push
			PushManager.enablePush();
			
		    PushManager.shared().setIntentReceiver(app.getIntentReceiverClass());

			PushPreferences prefs = PushManager.shared().getPreferences();
		    String pushId = prefs.getPushId();

		    Log.i("SDR Push", "APID: " + pushId);
			
		    // The token stored here is the push id, or "" when none has been assigned yet.
		    getInstance().setDeviceToken(app.getPushId());	
			

		}	

		catch (Exception e)
		{
			Log.e("SDR Push", "Registration failed with exception: " + e.getLocalizedMessage());
			// The error is also buffered for the native side through the same delivery path as the
			// token.
			getInstance().setErrorMessage("Registration failed with exception: " + e.getLocalizedMessage());
			StringBuffer sb = new StringBuffer();
			for (StackTraceElement el : e.getStackTrace())
				sb.append(el.toString()).append("\n");
			Log.e("SDR Push", sb.toString());
		}
	}


	public void setPush(String message, String payload, SdrActivity.RunState runState)
	{
		storedPush = new Push(message, payload, runState);
		if (appInitialized())
		{
			sendStoredPushInfoIfAny();
		}
	}
	public void setErrorMessage(String errorMsg)
	{
		storedErrorMessage = errorMsg;
		if (appInitialized())
		{
			sendStoredPushInfoIfAny();
		}
	}
	public void setDeviceToken(String deviceToken)
	{
		storedDeviceToken = deviceToken;
		if (appInitialized())
		{
			sendStoredPushInfoIfAny();
		}
	}

	/**
	 * Delivers in the order error, token, push, and clears each field after its native call so
	 * each value reaches the native side only once.
	 */
	public void sendStoredPushInfoIfAny()
	{
		if (storedErrorMessage != null)
		{
			SdrRoot.onErrorMessage(storedErrorMessage);
			storedErrorMessage = null;
		}
		if (storedDeviceToken != null)
		{
			SdrRoot.onTokenReceived(storedDeviceToken);
			storedDeviceToken = null;
		}
		if (storedPush != null)
		{
			SdrRoot.pushNotificationReceived(storedPush.getMessage(), storedPush.getPayload(), storedPush.getRunState().getNativeCode());
			storedPush = null;
		}
	}

	private static class Push
	{
		private String message;
		private String payload;
		private SdrActivity.RunState runState;

		public Push(String message, String payload, SdrActivity.RunState runState)
		{
			this.message = message;
			this.payload = payload;
			this.runState = runState;
		}

		public String getMessage()
		{
			return message;
		}

		public String getPayload()
		{
			return payload;
		}

		public SdrActivity.RunState getRunState()
		{
			return runState;
		}

	}


	 static {
	        
	    	// Loads the sdr library when this class initializes; SdrApplication loads the same
	    	// library in its own static block.
	    	System.loadLibrary("sdr");
	    }	
}
