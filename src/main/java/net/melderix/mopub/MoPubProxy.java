/*
 * Connects native game code to MoPub ad fragments. The static request methods take a native
 * listener handle and add a MoPubBannerActivity or MoPubInterstitialActivity to the activity given
 * to setActivity; the static has_banner and has_interstitial flags allow one of each at a time.
 * Each fragment gets its own MoPubProxy instance holding the handle, and its callbacks turn into
 * native methods that receive that handle. setActivity must run first: requests return 0 without
 * it, and isTabletDevice and the remove methods read it directly.
 */
package net.melderix.mopub;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evtetec.nemo.R;

public class MoPubProxy
{
        /**
         * Must be a FragmentActivity; setActivity casts, so any other Activity throws
         * ClassCastException.
         */
        private static FragmentActivity activity = null;
        private static String publisherId = null;
        /**
         * Shared by all instances: set when a fragment is added and cleared only by the matching
         * remove method, so a second request before removal is refused.
         */
        private static Boolean has_interstitial = false;
        private static Boolean has_banner = false;

        /**
         * Handle passed back unchanged to every native callback; Java code never reads it.
         */
        private long nativeListener;

        public static void setActivity(Activity _activity)
        {
                activity = (FragmentActivity) _activity;
        }

        /**
         * Returns true only for a large or xlarge screen whose density is in the listed set; for
         * example an xlarge screen at DENSITY_HIGH is a tablet, while one at DENSITY_XXHIGH, or
         * any normal screen, is not. The first chain of checks only logs the size.
         */
        public static boolean isTabletDevice() {
      // The mask keeps only the size bits of screenLayout, so exactly one of the four comparisons
      // below can hold, or none for a small screen.
      boolean device_large = ((activity.getResources().getConfiguration().screenLayout &
      Configuration.SCREENLAYOUT_SIZE_MASK) ==
      Configuration.SCREENLAYOUT_SIZE_LARGE);  

      boolean device_xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
      Configuration.SCREENLAYOUT_SIZE_XLARGE); 

      boolean device_normal = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
      Configuration.SCREENLAYOUT_SIZE_NORMAL); 

      boolean device_undefined = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
      Configuration.SCREENLAYOUT_SIZE_UNDEFINED);

      if (device_large) 
      {
          Log.d("Devicehelper","Device is Large");
      }
      else if(device_xlarge)
      {
          Log.d("Devicehelper","Device is X-Large");
      }
      else if(device_undefined)
      {
          Log.d("Devicehelper","Device is undefined");
      }
      else if(device_normal)
      {
          Log.d("Devicehelper","Device is normal");
          }
      else
      {
          Log.d("Devicehelper","device is small");
      }

      if (device_large || device_xlarge) 
      {           

          DisplayMetrics metrics = new DisplayMetrics();
          activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
          // DENSITY_DEFAULT equals DENSITY_MEDIUM, so those two tests match the same value.
          if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                  || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                  || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                  || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                  || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) 
          {
              Log.d("DeviceHelper","IsTabletDevice-True");
              return true;  
          }
      }
      Log.d("DeviceHelper","IsTabletDevice-False");
      return false;
  }

        /**
         * Returns 1 when a fragment was added, and 0 when there is no activity, adID is null or
         * empty, or an interstitial is already active. params become the ad's keywords, and
         * loading starts only once the committed fragment's view is created.
         */
        static public int requestFullScreenAd(String adID, String params, long _nativeListener)
        {
                int result = 1;

                Log.d("MoPub", "requestFullScreenAd");
                if (activity !=null && ((adID != null) && (adID.length() != 0)) && !has_interstitial)
                {
                        FragmentManager fragment_manager = activity.getSupportFragmentManager();
                        FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
                        MoPubInterstitialActivity fragment = new MoPubInterstitialActivity();

                        fragment.setupValues(new MoPubProxy(_nativeListener), adID, params);

                        fragment_transaction.add(R.id.interstitial, fragment);
                        fragment_transaction.commit();
                        // Set straight after commit, so a second request made before the ad loads
                        // is refused.
                        has_interstitial = true;
                }
                else
                {
                        result = 0;
                }

                return result;
        }

        /**
         * Returns 1 after adding a phone banner to R.id.fragment_layout_two, and 0 when there is
         * no activity, zoneId is null, a banner already exists, or adID is null or empty. zoneId
         * is only checked for null; left, top, width and height are not used, so placement comes
         * from the layout.
         */
        static public int requestBannerAd(String adID, String zoneId, String params, int left, int top, int width, int height, long _nativeListener)
        {
                int result = 1;

                Log.d("MoPub", "requestBannerAd");

                if (activity != null && zoneId != null && !has_banner)
                {
                	
                	if (adID != null && (adID.length() != 0) )
                	{
                			FragmentManager fragment_manager = activity.getSupportFragmentManager();
                			FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
                			MoPubBannerActivity fragment = new MoPubBannerActivity();
                
                			Log.d("MoPub", "about to call loadMoPubView");
                			fragment.loadMoPubView(new MoPubProxy(_nativeListener), adID, params, false);
                
                			fragment_transaction.add(R.id.fragment_layout_two, fragment);
                			fragment_transaction.commit();
                			has_banner = true;
                        
                			Log.d("MoPub", "requestBannerAd done");
                	}
                	else
                		{
                			result = 0;
                		}
                	
                	
                }
                else
                {
                        result = 0;
                }

                return result;
        }

        /**
         * Same as requestBannerAd except the fragment is flagged as a tablet, so it picks a tablet
         * view from the layout.
         */
        static public int requestBannerAdTablet(String adID, String zoneId, String params, int left, int top, int width, int height, long _nativeListener)
        {
                int result = 1;

                Log.d("MoPub", "requestBannerAd");

                if (activity != null && zoneId != null && !has_banner)
                {
                	
                	if (adID != null && (adID.length() != 0) )
                	{
                			
                			FragmentManager fragment_manager = activity.getSupportFragmentManager();
                			FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
                			MoPubBannerActivity fragment = new MoPubBannerActivity();
                
                			Log.d("MoPub", "about to call loadMoPubView");
                			fragment.loadMoPubView(new MoPubProxy(_nativeListener), adID, params, true);
                
                			fragment_transaction.add(R.id.fragment_layout_two, fragment);
                			fragment_transaction.commit();
                			has_banner = true;
                        
                			Log.d("MoPub", "requestBannerAd done");
                	}
                	else
                		{
                			result = 0;
                		}
                	
                	
                }
                else
                {
                        result = 0;
                }

                return result;
        }

        /**
         * The interstitial fragment calls show() itself once loaded, so this has nothing to do.
         */
        static public void presentFullScreenAd()
        {
        }

        static public void dismissFullScreenAd()
        {
                // Removes only while an interstitial is recorded and sends no native callback.
                if (has_interstitial)
                {
                        removeInterstitial();
                }
        }

        /**
         * Removes whatever fragment sits in fragment_layout_two and clears has_banner; the removal
         * runs the banner's onDestroyView, which destroys its MoPubView.
         */
        static public void removeBannerAd()
        {
                Log.d("MoPub", "removeBannerAd()");
                FragmentManager fragment_manager = activity.getSupportFragmentManager();
                FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
                fragment_transaction.remove(fragment_manager.findFragmentById(R.id.fragment_layout_two));
                fragment_transaction.commit();
                has_banner = false;
        }

        /**
         * The commit is applied later, so the fragment's onPause sees has_interstitial already
         * false; any dismissal it reports then reaches native code without a second removal.
         */
        static public void removeInterstitial()
        {
                Log.d("MoPub", "removeInterstitial()");
                FragmentManager fragment_manager = activity.getSupportFragmentManager();
                FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
                fragment_transaction.remove(fragment_manager.findFragmentById(R.id.interstitial));
                fragment_transaction.commit();
                has_interstitial = false;

        }

        /**
         * Package-private; in this package, instances are made only by the request methods, one
         * per fragment.
         */
        MoPubProxy(long _nativeListener)
        {
          nativeListener = _nativeListener;
        }

        private void releaseObjects()
        {
                if (has_banner)
                {
                        removeBannerAd();
                }
                if (has_interstitial)
                {
                        removeInterstitial();
                }
        }

        /**
         * Reports failure and removes the interstitial only while one is recorded; otherwise the
         * event is dropped, as it is for a banner failure.
         */
        public void onFail()
        {
                if (has_interstitial)
                {
                        adRequestFailed(nativeListener);
                        removeInterstitial();
                }
        }

        /**
         * Removes any active interstitial first, then reports the click, for banners and
         * interstitials alike.
         */
        public void onClick()
        {
                if (has_interstitial)
                {
                        removeInterstitial();
                }
                adWasClicked(nativeListener);
        }

        /**
         * The exit is reported before the check, so native code hears it even when the fragment is
         * already being removed.
         */
        public void onDismissFullscreen()
        {
                adWillExitFullscreen(nativeListener);
                if (has_interstitial)
                {
                  removeInterstitial();
                }
        }

        public void onInterstitialLoaded()
        {
                adLoaded(nativeListener);
        }

        public void onPresentFullscreen()
        {
                adWillEnterFullscreen(nativeListener);
        }

        /**
         * Called when the banner fragment pauses; onShow runs each time a banner loads.
         */
        public void onHide()
        {
                adWillExitBanner(nativeListener);
        }

        public void onShow()
        {
                adWillEnterBanner(nativeListener);
        }

        /* native interfaces */
        native private static void adOnResume();
        /**
         * Implemented in native code; each call receives the handle this instance was built with.
         */
        native private void adWasClicked(long nativeListener);
        native private void adLoaded(long nativeListener);

        native private void adCached(long nativeListener);

        native private void adRequestFailed(long nativeListener);
        native private void adWillEnterFullscreen(long nativeListener);
        native private void adWillExitFullscreen(long nativeListener);

        native private void adWillEnterBanner(long nativeListener);
        native private void adWillExitBanner(long nativeListener);
}
