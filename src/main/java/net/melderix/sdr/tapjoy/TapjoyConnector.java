/*
 * Wraps the Tapjoy SDK so each call runs on the activity's UI thread. requestConnect issues the
 * connect request and then releases a one-shot shared lock, and setUserID waits on that lock while
 * it is still set. setUserID and showOffers return early until the connect success callback sets
 * the initialized flag, so requestConnect must be called, and must succeed, before the other calls
 * do anything.
 */
package net.melderix.sdr.tapjoy;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

public class TapjoyConnector {

	static private final String TAG = "TapjoyConnector";
	
	/**
	 * Set to null after its first notify, so later callers skip waiting entirely.
	 */
	static private Object lock = new Object();
	
	private static boolean _initialized = false;
	
	public static void requestConnect(final Activity activity, 
			                          final String appID, 
			                          final String secretKey) {
		
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
			    Hashtable <String,Object> connect_flags = new Hashtable<String,Object>();
			            
			    connect_flags.put("disable_persistent_ids", Boolean.valueOf("true"));
			            
			    TapjoyConnect.requestTapjoyConnect(activity, appID, secretKey, connect_flags,
			            new TapjoyConnectNotifier(){
			        @Override
			        public void connectFail() {
			            Log.d("TapjoyConnect", "Connection Failed");
			        }
			        @Override
			        public void connectSuccess() {
			            Log.d("TapjoyConnect", "Connection Success");
			            // Only this callback sets the flag that setUserID and showOffers check.
			            _initialized = true;
			        }
			    });
			            
			    // Wake any pending setUserID call now that the connect request has been issued
			    if (lock != null) {
	            	synchronized (lock) {
	            		lock.notify();
	            		lock = null;
	            	}
	            }	    
	    	}
	    });
	}		
		    
	public static void setUserID(final Activity activity, final String userId) {
		
		Log.d(TAG, "setUserID");
		
		// Checked on the calling thread before posting, so a call made before the connect succeeds
		// is dropped rather than queued.
		if (!_initialized) {
			Log.e(TAG,  "RequestConnect must be called before any other call.");
			return;
		}
	
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	
	            if (lock != null) {
	            	synchronized (lock) {
	            		try {
	            			lock.wait();
	            		} catch (InterruptedException e) {
	            			e.printStackTrace();
	            		}
	            	}
	            }
			        	
		        // Reached once the lock has been released or was already null; the SDK instance is
		        // fetched again on each call.
		        TapjoyConnect.getTapjoyConnectInstance().setUserID(userId);	
	    	}
	    });		
	}
	
	public static void showOffers(final Activity activity) {
		
		Log.d(TAG, "showOffers");
		
		if (!_initialized) {
			Log.e(TAG,  "RequestConnect must be called before any other call.");
			return;
		}
		
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	
		        TapjoyConnect.getTapjoyConnectInstance().showOffers();
	    	}
	    });		
	}
}
