package net.melderix.adcolony;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

//============================================================
/**
 * This class interfaces with the AdColony SDK to provide video advertising
 * functionality.
 * 
 * This class uses native C++ video playback callbacks, so the code is positioned
 * to be multi zone with callbacks to the specified zone listener on the native side.
 * 
 */
public class AdColonyProxy implements AdColonyAdListener, AdColonyV4VCListener,
		AdColonyAdAvailabilityListener 
{
	private static Activity mActivity = null;
	private static String mAppVersion = null;
	private static String mStoreType = null;
	private static AdColonyProxy mInstance = null;
	
	// Native C++ listeners.
	private static long mVideoPlaybackNativeListener = 0;
	/**
	 * Filled by the constructor, so init must run before any listener is added or removed, or
	 * these calls throw on null.
	 */
	private static ArrayList<Long> mAvailabilityChangeNativeListeners;
	
	// The ad zone for the ad player.
	private static String mZoneId = null;

	//============================================================
	//
	public AdColonyProxy() {
		mAvailabilityChangeNativeListeners = new ArrayList<Long>();
	}

	//============================================================
	//
	public static void init(Activity activity, String appVersion, String storeType) {
		Log.e("AdColonyProxy", "init");
		// A new instance also replaces the listener list, so calling init again drops every native
		// availability listener already registered.
		mInstance = new AdColonyProxy();
		// Hold on to activity, we may need it again.
		mActivity = activity;
		mAppVersion = appVersion;
		mStoreType = storeType;
	}
	
	//============================================================
	//
	public static void setCustomId(final String customId) {
		Log.e("AdColonyProxy", "setCustomId=" + customId);
        // Runs asynchronously on the UI thread, so the custom ID may not be set yet when this
        // returns.
        mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdColony.setCustomID(customId);
			}
		});		
	}

	//============================================================
	//
	public static void configure(final String appId, final String zoneIds){
		Log.e("AdColonyProxy", "configure appId=" + appId + " zoneIds=" + zoneIds);

		// Zone IDs arrive as one comma-separated string, e.g. "z1,z2" becomes two zones; an empty
		// string yields one empty zone ID.
		final String[] zoneIdsArray = zoneIds.split(",");
		final String options = "version:" + mAppVersion + ",store:" + mStoreType;

        mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AdColony.configure(mActivity, options, appId, zoneIdsArray);

				// Force device into landscape for android, if we are not on a tablet.
				if (!AdColony.isTablet()) {
					mActivity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

				// Registering here, after configure, means availability and reward callbacks only
				// reach this instance once configure has run on the UI thread.
				AdColony.addV4VCListener(mInstance);
				AdColony.addAdAvailabilityListener(mInstance);

			}
		});
	}
	
	//============================================================
	// Queries the zone status on the UI thread and waits for the result.
	public static boolean isVideoAvailable(final String zoneId){
		boolean returnValue = false;
		Log.e("AdColonyProxy", "isVideoAvailable zoneId=" + zoneId);

		// Execute this in the UI thread so we don't get an exception. On some devices this call
		// fails saying it can't find the current activity if it is not called in UI thread.
		FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
			public String call() throws Exception {
				return AdColony.statusForZone(zoneId);
			}		
		});
		// The task runs on the UI thread and get() blocks until it finishes; called from the UI
		// thread itself, runOnUiThread runs it at once, so this does not deadlock.
		mActivity.runOnUiThread(futureResult);

		try{
			String status = futureResult.get();

			if (status != null){
				// Any other status, a null status, or a failure in get() leaves the result false.
				returnValue = status.equals("active"); // "active" means ad can be presented.
			}
		} catch (Exception ex) {
			Log.e("AdColonyProxy", "isVideoAvailable " + ex.getMessage());
		}
		
		return returnValue;
	}
	
	//============================================================
	//
	public static void playVideoAdForZone(String zoneId, 
			final boolean withV4VCPrePopup,
			final boolean andV4VCPostPopup, long nativeListener)
	{
		Log.e("AdColonyProxy", "playVideoAdForZone zoneId=" + zoneId);
		// Zone and listener are static, so a second play request before the first ad's callbacks
		// arrive redirects those callbacks to the newer zone and listener.
		mZoneId = zoneId;
		mVideoPlaybackNativeListener = nativeListener;
		
		// Must run this on UI thread, or can cause exception.
		mActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// Create the ad player for selected zone.
				AdColonyV4VCAd ad = new AdColonyV4VCAd(mZoneId);
				ad.withListener(mInstance);
				
				if (withV4VCPrePopup){
					ad.withConfirmationDialog();
				}
				if (andV4VCPostPopup){
					ad.withResultsDialog();
				}
				
				// Show the ad and handle reward(s).
				ad.show();
			}
		});
	}
	
	//============================================================
	//
	public static void onPauseActivity() {
		Log.e("AdColonyProxy", "onPauseActivity");
		if (mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					AdColony.pause();
				}
			});
		}
	}
	
	//============================================================
	//
	public static void onResumeActivity() {
		Log.e("AdColonyProxy", "onResumeActivity");		
		if (mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					AdColony.resume(mActivity);
				}
			});
		}
	}

	//============================================================
	//
    public static void addAdAvailabilityListener(long nativeListenerToAdd, boolean unused /*ignored*/) {
		Log.e("AdColonyProxy", "addAdAvailabilityListener");
		// Duplicates are kept, so adding the same listener twice means it is called twice per
		// change.
		mAvailabilityChangeNativeListeners.add(new Long(nativeListenerToAdd));
    }

	//============================================================
	//
    public static void removeAdAvailabilityListener(long nativeListenerToRemove, boolean unused /*ignored*/) {
		Log.e("AdColonyProxy", "removeAdAvailabilityListener");
		// Removes only the first matching entry; remove(Object) is chosen because the argument is
		// a Long, not an index.
		mAvailabilityChangeNativeListeners.remove(new Long(nativeListenerToRemove));
	}
	
	//============================================================
	//
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		Log.e("AdColonyProxy", "onAdColonyV4VCReward zoneId=" + mZoneId +
			" currencyname=" + reward.name() + " success=" + reward.success() + " amount=" + reward.amount());

		// Reports to whichever native listener the last play request set; before any play request
		// it is 0.
		adColonyV4VCReward(mVideoPlaybackNativeListener, reward.success(), reward.name(), 
				reward.amount(), mZoneId);
	}
	
	//============================================================
	public void onAdColonyAdStarted(AdColonyAd ad) {
		Log.e("AdColonyProxy", "onAdColonyAdStarted zoneId=" + mZoneId);

		adColonyAdStartedInZone(mVideoPlaybackNativeListener, mZoneId);
	}

	//============================================================
	//
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		Log.e("AdColonyProxy", "onAdColonyAdAttemptFinished zoneId=" + mZoneId + " shown=" + ad.shown());

		adColonyAdAttemptFinished(mVideoPlaybackNativeListener, ad.shown(), mZoneId);
	}

	//============================================================
	//
	public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
		Log.e("AdColonyProxy", "onAdColonyAdAvailabilityChange zoneId=" + zoneId + " available=" + available);

		// Iterating while a listener is added or removed on another thread can throw
		// ConcurrentModificationException, since the list is unsynchronized.
		for (Long nativeListener : mAvailabilityChangeNativeListeners){
			adColonyAdAvailabilityChange(nativeListener, available, zoneId);
		}
	}
	
	//------------------------------------------------------------
	// Native callback that gets passed a native listener so it knows which
	// ad player listener to call back.
	private native void adColonyV4VCReward(long nativeListener, boolean success, 
			String currencyName, int amount, String zoneId);
	private native void adColonyAdAttemptFinished(long nativeListener, boolean shown, String zoneId);
	private native void adColonyAdStartedInZone(long nativeListener, String zoneId);
	private native void adColonyAdAvailabilityChange(long nativeListener, boolean available, String zoneId);
}
