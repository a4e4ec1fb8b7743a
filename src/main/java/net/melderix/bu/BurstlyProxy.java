/*
 * Bridges native code to the Burstly ad SDK. Static request methods queue SDK work onto the host
 * activity's UI thread, and each requested ad gets its own proxy instance that forwards SDK
 * callbacks to native functions with a stored listener handle. setActivity must run first: both
 * request methods return 0 and queue nothing while the activity is null. Static state holds the
 * current publisher id, one interstitial and one banner; the SDK is initialised whenever a
 * request's publisher id differs from the stored one. Failure or dismissal drops the interstitial
 * state, and the banner stays until removeBannerAd detaches it.
 */
package net.melderix.bu;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.burstly.lib.component.networkcomponent.burstly.BurstlyFullscreenActivity;
import com.burstly.lib.conveniencelayer.Burstly;
import com.burstly.lib.conveniencelayer.BurstlyBaseAd;
import com.burstly.lib.conveniencelayer.BurstlyInterstitial;
import com.burstly.lib.conveniencelayer.IBurstlyListener;
import com.burstly.lib.conveniencelayer.events.AdCacheEvent;
import com.burstly.lib.conveniencelayer.events.AdClickEvent;
import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;
import com.burstly.lib.conveniencelayer.events.AdHideEvent;
import com.burstly.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdShowEvent;
import com.crittercism.app.Crittercism;

import net.melderix.sdr.app.SdrActivity;

public class BurstlyProxy implements IBurstlyListener
{

	/**
	 * Handle given at construction and passed back unchanged to every native callback of this
	 * instance.
	 */
	private long nativeListener;
   private static Activity  activity = null;
   /**
    * Publisher id the SDK was last initialised with from here; when null, the next request calls
    * init without calling deinit first.
    */
   private static  String publisherId = null;
   
   public static void setActivity(Activity _activity)
   {
      activity = _activity;
   }

   /**
    * Only one of each is tracked; a new interstitial request overwrites the previous reference.
    */
   static BurstlyInterstitial mInterstitial = null;
   static BurstlyCustomBanner mBanner = null;
   
   /**
    * Returns 1 once the work is queued, not when an ad loads; 0 means no activity, no zone or an
    * empty publisher id. Results arrive later through the listener callbacks, and exceptions in
    * the queued work are only logged. A null params throws inside the queued work after the
    * interstitial is built, so it is logged and no ad is requested.
    */
   public static int requestFullSreenAd(final String _publisherId, final String zoneId, int sessionLife, final boolean cacheOnly, final String params, final long _nativeListener)
   {
	   	int rv = 0;
	   	Log.d("Burstly", "requestFullSreenAd");
	   	if (activity != null && zoneId != null && _publisherId != null && _publisherId.length() != 0) {
	   		  activity.runOnUiThread(new Runnable() {
				  public void run() {
				  try {
					  // A new publisher id re-initialises the SDK, deinit first.
					  if (!_publisherId.equals(publisherId))
					  {
						  if (publisherId != null)
						  {
							  Burstly.deinit();
						  }
						  publisherId = _publisherId;
						  Burstly.init(activity, publisherId);
						  try {
					  			Burstly.setLoggingEnabled(false);
					  		} catch(Exception e) {
					  			Log.e("Burstly setLoggingEnabled ERROR", e.toString());
					  		}
					  }
					  // A fresh interstitial with its own proxy per request means callbacks reach
					  // the native listener passed on this call.
					  mInterstitial = new BurstlyInterstitial(activity, zoneId, "interstitialBurstlyView", cacheOnly);
					  if (params.length() > 0)
					  {
						  mInterstitial.setTargetingParameters(params);
					  }
					  mInterstitial.addBurstlyListener(new BurstlyProxy(_nativeListener));
					  BurstlyFullscreenActivity.setBackButtonEnabled(true);
					  // cacheOnly is also given to the constructor above; here it decides between
					  // only caching the ad and showing it at once.
					  if (cacheOnly)
					  {
						  Log.d("Burstly", "cacheAd()");
						  mInterstitial.cacheAd();
					  } else {
						  Log.d("Burstly", "showAd()");
						  mInterstitial.showAd();
					  }
				  } catch(Exception e) {
					Log.e("Burstly requestFullSreenAd ERROR", e.toString());
				  }
				  }
			  });
	   		Log.d("Burstly", "requestFullSreenAd done");
			rv = 1;
	   	}
		return rv;
   }

   /**
    * Places a banner in the SdrActivity root RelativeLayout at the given margins and size. Returns
    * 0 without queuing anything while a banner is stored, as well as for the same missing-input
    * cases as the interstitial request. A host activity that is not an SdrActivity makes the cast
    * throw, which is logged and reported to Crittercism.
    */
   public static int requestBannerAd(final String _publisherId, final String zoneId, final int refreshRate, final boolean cacheOnly, final String params , final int left , final int top , final int width, final int height, final long _nativeListener)
   {
	   int rv = 0;
	   Log.d("Burstly", "requestBannerAd");
	   if (activity != null && zoneId != null && _publisherId != null && _publisherId.length() != 0) {
		  Log.d("Burstly", "requestBannerAd() mBanner"+mBanner);
		  if (mBanner == null)
		  {
  		  	activity.runOnUiThread(new Runnable() {
  				public void run() {
  					try {
  						// Same id check as the interstitial path; both request kinds share
  						// one SDK init, so switching publisher id here tears down the other's
  						// session.
  						if (!_publisherId.equals(publisherId))
  						{
  							if (publisherId != null)
  							{
  								Burstly.deinit();
  							}
  							publisherId = _publisherId;
					  
  							Burstly.init(activity, publisherId);
  							try {
  					  			Burstly.setLoggingEnabled(false);
  					  		} catch(Exception e) {
  					  			Log.e("Burstly setLoggingEnabled ERROR", e.toString());
  					  		}
  						}
  						SdrActivity sdrActivity = (SdrActivity)activity;
  						RelativeLayout layout = sdrActivity.getRoot().getLayout();
  						// For left 10, top 20, width 320, height 50 the banner covers x 10 to 330
  						// and y 20 to 70 of the root layout, in pixels.
  						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
  						lp.leftMargin = left;
  						lp.topMargin = top;
  						Log.d("Burstly", "Burstly requestBannerAd() create BurstlyCustomBanner");
  						mBanner = new BurstlyCustomBanner(activity, layout, lp, zoneId, "DailyRewardBanner", refreshRate);
  						// Refresh started here is stopped again by pause in removeBannerAd.
  						mBanner.resume();
  						if (params.length() > 0)
  						{
  							mBanner.setTargetingParameters(params);
  						}
  						mBanner.addBurstlyListener(new BurstlyProxy(_nativeListener));
  						
  						// Pairs with onHideActivity in removeBannerAd.
  						mBanner.getView().onShowActivity();
  						mBanner.showAd();
  					} catch(Exception e) {
  						Log.e("Burstly requestBannerAd ERROR", e.toString());
  						Crittercism.logHandledException(e);
  					}
  				}
  			});
  		    Log.d("Burstly", "requestBannerAd done");
  			rv = 1;
		  }
	   }
	   return rv;
   }
   
   public static void presentFullSreenAd()
   {
	   if ( mInterstitial != null)
	   {
		   Log.d("Burstly", "presentFullSreenAd()");
		   activity.runOnUiThread(new Runnable() {
			   public void run() {
			   }
		   });
	   }
   }

   /**
    * Clearing mBanner inside the queued work is what lets requestBannerAd place a banner again;
    * with no activity nothing is removed and mBanner stays set.
    */
   public static void removeBannerAd()
   {
	   Log.d("Burstly", "removeBannerAd()"+mBanner);
	   if ( mBanner != null)
	   {
		   Log.d("Burstly", "removeBannerAd()"+activity);
		   if (activity != null)
		   {
			   activity.runOnUiThread(new Runnable() {
				   public void run() {
					   try {
						   Log.d("Burstly", "removeBannerAd() removeView()");
						   SdrActivity sdrActivity = (SdrActivity)activity;
						   RelativeLayout layout = sdrActivity.getRoot().getLayout();
						   // The view is taken out of the layout before its hide and refresh
						   // pause, and the reference is cleared last.
						   layout.removeView(mBanner.getView());
						   mBanner.getView().onHideActivity();
						   mBanner.pause();
						   mBanner = null;
						   Log.d("Burstly", "removeBannerAd() done");
					   } catch(Exception e) {
					        Log.e("Burstly removeBannerAd ERROR", e.toString());
					   }
				   }
			   });
		   }
	   }
   }

   /**
    * One proxy per requested ad; its handle is fixed for its lifetime.
    */
   BurstlyProxy(long _nativeListener) { nativeListener = _nativeListener; }
   
   /**
    * Clears the interstitial and the stored publisher id, so the next request of either kind calls
    * Burstly.init again. Once mInterstitial is null a further call changes nothing.
    */
   private void releaseObjects()
   {
	   if (mInterstitial != null)
	   {
		   if (activity != null)
		   {
		   activity.runOnUiThread(new Runnable() {
			   public void run() {
			   }
		   });
		   }
		   publisherId = null;
		   mInterstitial = null;
	   }
   }
   
   @Override
   public void onCache(BurstlyBaseAd adBanner, AdCacheEvent event)
   {
	   adCached(nativeListener);
   }

   @Override
   public void onFail(BurstlyBaseAd adBanner, AdFailEvent event)
   {
	   // banner failures are ignored; only interstitial failures are reported
	   if ( adBanner != mBanner )
	   {
		   adRequestFailed(nativeListener);
		   // After a failure the native side must request again, which builds a new interstitial.
		   releaseObjects();
	   }
   }

   @Override
   public void onClick(BurstlyBaseAd adBurstlyView, AdClickEvent event) {
	   // close the fullscreen ad activity once the interstitial is clicked
	   try
	   {
		   // The reference's get() may return null, so the fullscreen activity is finished only if
		   // it still exists.
		   if (adBurstlyView == mInterstitial && BurstlyFullscreenActivity.sActiveActivity != null)
		   {
			   Activity adActivity = BurstlyFullscreenActivity.sActiveActivity.get();
			   if (adActivity != null)
				   adActivity.finish();
		  }
	   } catch(Exception e) {
		   Log.e("Burstly onClick ERROR",  e.toString());
	   }
	   // Reported for banners and interstitials alike, and even when finishing the fullscreen
	   // activity threw.
	   adWasClicked(nativeListener);
   }

   @Override
   public void onDismissFullscreen(BurstlyBaseAd ad, AdDismissFullscreenEvent event) {
	   adWillExitFullscreen(nativeListener);
	   // Native code hears of the exit before the interstitial references are cleared.
	   releaseObjects();
   }

   @Override
   public void onPresentFullscreen(BurstlyBaseAd ad, AdPresentFullscreenEvent event) {
	   adWillEnterFullscreen(nativeListener);
   }

   @Override
   public void onHide(BurstlyBaseAd ad, AdHideEvent event) {
	   adWillExitBanner(nativeListener);
   }

   @Override
   public void onShow(BurstlyBaseAd ad, AdShowEvent event) {
	   adWillEnterBanner(nativeListener);
   }

   /**
    * Implemented in native code; each instance method receives the handle this proxy was built
    * with.
    */
   private native void adCached(long _nativeListener);
   private native void adRequestFailed(long _nativeListener);
   private native void adWasClicked(long _nativeListener);
   private native void adWillExitFullscreen(long _nativeListener);
   private native void adWillEnterFullscreen(long _nativeListener);
   private native void adWillExitBanner(long _nativeListener);
   private native void adWillEnterBanner(long _nativeListener);
   
   /**
    * These lifecycle forwards pass the stored activity to the SDK, so setActivity must have been
    * called first.
    */
   public static void onResumeActivity()
   {
	   	Burstly.onResumeActivity(activity);
	   	try {
	   		// The native resume notice runs after the SDK resume, and its failures are only
	   		// logged.
	   		adOnResume();
	  	}catch(Exception e) {
	  		Log.e("Burstly onResumeActivity ERROR", e.toString());
	  	}
   }
   public static void onPauseActivity() { Burstly.onPauseActivity(activity); }
   public static void onDestroyActivity() { Burstly.onDestroyActivity(activity); }
   private static native void adOnResume();
   
}
