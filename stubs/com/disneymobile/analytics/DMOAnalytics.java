// Stand-in for the DMO analytics SDK (not served): no server here, so each event it would send is
// logged under the tag DMOAnalytics.
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class DMOAnalytics
{
    private static final String TAG = "DMOAnalytics";
    private static DMOAnalytics sharedManager;

    private boolean canUseNetwork = true;
    private boolean restrictedTracking;

    public DMOAnalytics(Context context, String appKey, String secret)
    {
        sharedManager = this;
    }

    public static DMOAnalytics sharedAnalyticsManager()
    {
        if (sharedManager == null)
        {
            throw new IllegalStateException("DMOAnalytics was not created");
        }
        return sharedManager;
    }

    public void setDebugLogging(boolean debugLogging)
    {
    }

    public void logAnalyticsEventAppStart()
    {
        Log.i(TAG, "appStart");
    }

    public void logAnalyticsEventAppBackground()
    {
        Log.i(TAG, "appBackground");
    }

    public void logAnalyticsEventAppForeground()
    {
        Log.i(TAG, "appForeground");
    }

    public void stop()
    {
        Log.i(TAG, "appEnd");
    }

    public void logAnalyticsEvent(String name)
    {
        Log.i(TAG, "event " + name);
    }

    public void logAnalyticsEventWithContext(String name, JSONObject context)
    {
        Log.i(TAG, "event " + name + " " + context);
    }

    public boolean getCanUseNetwork()
    {
        return canUseNetwork;
    }

    public void setCanUseNetwork(boolean canUseNetwork)
    {
        this.canUseNetwork = canUseNetwork;
    }

    public boolean isRestrictedTracking()
    {
        return restrictedTracking;
    }

    public void setRestrictedTracking(boolean restrictedTracking)
    {
        this.restrictedTracking = restrictedTracking;
    }

    public void flushAnalyticsQueue()
    {
        Log.i(TAG, "flush");
    }
}
