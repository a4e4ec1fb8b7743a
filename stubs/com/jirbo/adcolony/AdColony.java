// Stand-in for the AdColony video ad SDK (an ad service, not rebuilt): a plain network whose
// configured zones are filled at once with a blank video.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony
{
    static final String TAG = "AdColony";

    private static Activity activity;
    private static List<String> zones = new ArrayList<String>();
    static List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
    private static List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

    public static void setCustomID(String customId)
    {
        Log.i(TAG, "customId " + customId);
    }

    /**
     * Each configured zone is then reported available, from the main looper.
     */
    public static void configure(Activity activity, String options, String appId, String... zoneIds)
    {
        Log.i(TAG, "configure " + appId + " " + options);
        AdColony.activity = activity;
        zones = Arrays.asList(zoneIds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (String zone : zones)
                {
                    for (AdColonyAdAvailabilityListener listener : availabilityListeners)
                    {
                        listener.onAdColonyAdAvailabilityChange(true, zone);
                    }
                }
            }
        });
    }

    public static boolean isTablet()
    {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void addV4VCListener(AdColonyV4VCListener listener)
    {
        v4vcListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener)
    {
        availabilityListeners.add(listener);
    }

    /**
     * Only "active" or "invalid" here, decided by the configured zone list; the SDK can also
     * report states such as loading or off.
     */
    public static String statusForZone(String zoneId)
    {
        return isConfigured(zoneId) ? "active" : "invalid";
    }

    static boolean isConfigured(String zoneId)
    {
        return zones.contains(zoneId);
    }

    public static void pause()
    {
        Log.i(TAG, "pause");
    }

    public static void resume(Activity activity)
    {
        AdColony.activity = activity;
        Log.i(TAG, "resume");
    }
}
