// Stand-in for the Google Analytics tracker SDK (not served): no server here, so each hit it would
// send is logged under the tag GoogleAnalyticsTracker.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker
{
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final int MAX_CUSTOM_VARS = 5;
    private static final int MAX_CUSTOM_VAR_BYTES = 64;
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance()
    {
        return instance;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context)
    {
        Log.i(TAG, "startNewSession " + accountId + " dispatch " + dispatchPeriod);
    }

    public boolean setReferrer(String referrer)
    {
        Log.i(TAG, "setReferrer " + referrer);
        return true;
    }

    public void stopSession()
    {
        Log.i(TAG, "stopSession");
    }

    public boolean setCustomVar(int index, String name, String value)
    {
        if (index < 1 || index > MAX_CUSTOM_VARS || (name + value).getBytes().length > MAX_CUSTOM_VAR_BYTES)
        {
            return false;
        }
        Log.i(TAG, "setCustomVar " + index + " " + name + "=" + value);
        return true;
    }

    public void trackEvent(String category, String action, String label, int value)
    {
        Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
    }

    public void trackPageView(String page)
    {
        Log.i(TAG, "trackPageView " + page);
    }
}
