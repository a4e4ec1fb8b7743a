/*
 * Routes app lifecycle and custom events to the DMOAnalytics SDK. initialize must run first. It
 * stores the activity and keys in static fields, which getAnalytics needs when no shared manager
 * exists yet, and it queues proxy setup and the app-start event on the UI thread. The lifecycle
 * methods and logEvent act only while the stored activity is non-null, so after stop they silently
 * do nothing. The network and tracking flags go straight to the shared manager, with no fallback
 * construction.
 */
package net.melderix.sdr.anl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.disneymobile.analytics.DMOAnalytics;
import com.disneymobile.mocha.support.Support;

import org.json.JSONException;
import org.json.JSONObject;

public class DMOAnalyticsEngine 
{
    /**
     * Shared by every method; a null value means initialize has not run yet or stop has run since.
     */
    private static Activity _activity = null;
    private static String _secret;
    private static String _appKey;
 
    /**
     * Supplied by the native library; a null or empty result leaves the SDK without a proxy.
     */
    private static native String getProxyHost();
    
    public static void initialize(Activity activity, String appKey, String secret) 
    {
        _activity = activity;
        _secret = secret;
        _appKey = appKey;
        
        _activity.runOnUiThread(new Runnable() {
            public void run() 
            {
                String proxyHost = getProxyHost();
                if (proxyHost != null && proxyHost.length() != 0)
                {
                	Log.i("DMOAnl", "using proxy on IP " + proxyHost);
                    Support.setProxyHost(proxyHost);
                    // The port is fixed; only the host comes from native code.
                    Support.setProxyPort(8088);
                }

                Log.i("DMOAnalytics", "initialize");

                DMOAnalytics analyticsManager = getAnalytics();
                
                analyticsManager.setDebugLogging(false);
                                
                // Log the App Start event
                analyticsManager.logAnalyticsEventAppStart();
            }
        });
    }
    
    /**
     * Prefers the shared manager. Only if fetching it throws is a new instance built from the
     * stored application context, app key and secret, which requires initialize to have run first.
     * Debug logging is switched off on whichever instance is returned.
     */
    public static DMOAnalytics getAnalytics()
    {
    	DMOAnalytics analytics = null;
    	try
    	{
    		analytics = DMOAnalytics.sharedAnalyticsManager();
    	}
    	catch (Exception ex)
    	{
            Context appContext = _activity.getApplicationContext();
            //Provide the DMPID and authKey when initializing the DMOAnalytics object
            analytics = new DMOAnalytics(appContext, _appKey, _secret);
    	}
    	analytics.setDebugLogging(false);
    	return analytics;
    }
    
    
    public static void stop()
    {
        Log.i("DMOAnalytics", "stop");
        // This only clears the activity; the analytics instance is stopped by logAppEnd, which
        // must therefore be called before this, since it is skipped once the activity is null.
        _activity = null;
    }
    
    public static void logAppBackground()
    {
        if(_activity != null) 
        {                    
            getAnalytics().logAnalyticsEventAppBackground();
        }
    }

    public static void logAppForeground()
    {
        if(_activity != null)
        {
            getAnalytics().logAnalyticsEventAppForeground();
        }
    }
    
    public static void logAppEnd()
    {
        if(_activity != null)
        {
            getAnalytics().stop();
        }
    }
    
    public static void logEvent(final String name, final String context) {
        if(_activity != null) 
        {
            _activity.runOnUiThread(new Runnable() {
                public void run() 
                {
                    DMOAnalytics DMOAnalyticsManager = getAnalytics();

                    // context must be non-null; an empty string logs the bare event name without
                    // properties.
                    if (context.length() == 0) 
                    {
                        DMOAnalyticsManager.logAnalyticsEvent(name);
                    } 
                    else 
                    {
                        try
                        {
                            JSONObject jsonContext = new JSONObject(context);
                            // Keys that GoogleAnalyticsEngine.logEvent reads are stripped so only
                            // the remaining properties reach DMOAnalytics. For example,
                            // {"category":"ui","level":"5"} is sent as {"level":"5"}.
                            jsonContext.remove("trackAsPage");
                            jsonContext.remove("__context__");
                            jsonContext.remove("category");
                            jsonContext.remove("labelVal");
                            jsonContext.remove("label");
                            DMOAnalyticsManager.logAnalyticsEventWithContext(name, jsonContext);
                        } 
                        catch (JSONException e) 
                        {
                            // Malformed JSON drops the event entirely after printing the stack
                            // trace.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    
	/**
	 * Calls sharedAnalyticsManager directly, so an exception from it reaches the caller instead of
	 * falling back as in getAnalytics.
	 */
	public static boolean getCanUseNetwork() 
	{
		return DMOAnalytics.sharedAnalyticsManager().getCanUseNetwork();
	}
    
    public static void setCanUseNetwork(boolean val) 
    {
    	DMOAnalytics.sharedAnalyticsManager().setCanUseNetwork(val);
    }
    
    public static boolean getRestrictedTracking() 
    {
    	return DMOAnalytics.sharedAnalyticsManager().isRestrictedTracking();
    }

    public static void setRestrictedTracking(boolean val) 
    {
    	DMOAnalytics.sharedAnalyticsManager().setRestrictedTracking(val);
    }
    
    public static void flushAnalyticsQueue() 
    {
 	   DMOAnalytics.sharedAnalyticsManager().flushAnalyticsQueue();
 	}

}
