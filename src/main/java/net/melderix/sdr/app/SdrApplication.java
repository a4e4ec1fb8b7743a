/*
 * Application subclass that loads the native libraries when the class initializes, records itself
 * as a static instance and starts push setup when it is created. Subclasses pass in the intent
 * receiver class that push registration later installs.
 */
package net.melderix.sdr.app;

import android.app.Application;
import android.util.Log;

import com.urbanairship.push.PushManager;

import net.melderix.sdr.push.IntentReceiver;

public class SdrApplication extends Application {

	private Class<? extends IntentReceiver> _intentReceiverClass;
	
	private static SdrApplication _instance;

	static {
		System.loadLibrary("AmazonGamesJni");
		System.loadLibrary("sdr");
	}

	protected SdrApplication(Class<? extends SdrActivity> activityClass, Class<? extends IntentReceiver> intentReceiverClass)
	{
		super();
		_intentReceiverClass = intentReceiverClass;
		// Set in the constructor so that getInstance already works when onCreate initializes push,
		// which reads it.
		_instance = this;
	}
	
	public Class<? extends IntentReceiver> getIntentReceiverClass() 
	{
		return _intentReceiverClass;
	}
	
	public static SdrApplication getInstance()
	{
		return _instance;
	}
	
    @Override  
    public void onLowMemory() { 
        Log.e("SDR", "------ LOW MEMORY WARNING!!!");
    }
    
    @Override
    public void onCreate() {
		super.onCreate();
		SdrPushNotification.getInstance().initialize();
	}
	
	public String getPushId() {
		String apid = PushManager.shared().getPreferences().getPushId();
		// Returns "" rather than null when no push id has been assigned yet.
		return apid != null ? apid : "";
	}
}
