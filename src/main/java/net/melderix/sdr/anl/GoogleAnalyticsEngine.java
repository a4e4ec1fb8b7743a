/*
 * Sends events and page views to the GoogleAnalyticsTracker singleton. init starts a session and
 * applies any referrer stored earlier by setReferrer, so the referrer must be set before init to
 * take effect. logEvent parses a JSON context to choose the category, label, value and page-view
 * mode. It maps other properties to custom variable slots registered with setOptKey, where the
 * event name "" holds slots shared by all events.
 */
package net.melderix.sdr.anl;

import android.app.Activity;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAnalyticsEngine 
{
    /**
     * Number of slots per event; slot i becomes custom variable i+1, so the variables used are 1
     * to 5.
     */
    private static final int MAX_KEYS = 5;
	private static HashMap<String, String[]> optKeys = new HashMap<String, String[]>();
	private static String referrer = null;
	
	public static void init(String accountUA, Activity activity, int dispatchTime) {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(accountUA, dispatchTime, activity);
		if (referrer != null) {
			tracker.setReferrer(referrer);
		}
	}
	
	public static void stop() {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.stopSession();
	}

	public static void logEvent(String eventId, String context) {
		String category = "general";
		String label = "label";
		int labelVal = 0;
		boolean jsonContext = true;
		JSONObject json;
		boolean success;
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        try
        {
            JSONObject root = new JSONObject(context);
            // Properties come from a nested "__context__" object when one is present, but
            // startTime and duration are always read from the root.
            if (root.has("__context__") == true)
            {
                json = root.getJSONObject("__context__");
            }
            else
            {
                json = root;
            }

            //json object keys
            if (root.has("startTime") == true)
            {
                label = "startTime";
                labelVal = root.getInt("startTime");
            }
            // Checked after startTime, so duration wins when both exist; label and labelVal among
            // the properties still override either one.
            if (root.has("duration") == true)
            {
                label = "duration";
                labelVal = root.getInt("duration");
            }
            
            Iterator<?> iter = json.keys();
            while (iter.hasNext())
            {
            	String key = iter.next().toString();
            	if      ("category".equals(key))
            		category = json.getString(key);
            	else if ("label".equals(key))
            		label = json.getString(key);
            	else if ("labelVal".equals(key))
            		labelVal = json.getInt(key);
            	else if ("trackAsPage".equals(key))
            		jsonContext = (json.getBoolean(key) != true);
            	else {
                	// Example: after setOptKey("tap", 0, "level"), the context
                	// {"category":"ui","label":"btn","labelVal":3,"level":"5"} for event "tap"
                	// sets custom variable 1 to level=5, then tracks category ui, action tap,
                	// label btn, value 3.
                	int varIndex = getOptKeyIndex(eventId, key);
                	if (varIndex >= 0 && varIndex < MAX_KEYS) {
                		success = tracker.setCustomVar(varIndex+1, key, json.getString(key));
                		if (!success) Log.d("SDR", "GoogleAnalyticsEngine: setCustomVar not successed (limit 64B)" + key + "' '" + eventId + "'!" + json.getString(key));
                	} else {
                		Log.d("SDR", "GoogleAnalyticsEngine: Context property '" + key + "' ingored in event '" + eventId + "'!");
                	}
            	}
            }
        }
        catch (JSONException e)
        {
            // A parse error stops reading further keys, but the event is still tracked with what
            // was read so far. An empty or invalid context is tracked with the defaults general,
            // label and 0.
            e.printStackTrace();
        }
        if (jsonContext) {
        	tracker.trackEvent(category, eventId, label, labelVal);
        } else {
        	tracker.trackPageView(eventId);        	
        }
	}

	public static void setOptKey(String eventName, int index, String key) {
		if (!optKeys.containsKey(eventName)) {
			// The array is created on first use even when index is out of range. An out-of-range
			// index is then ignored, and a repeated index overwrites the earlier key.
			optKeys.put(eventName, new String[MAX_KEYS]);
		}
		if (index >= 0 && index < MAX_KEYS) {
			optKeys.get(eventName)[index] = key;
		}
	}
	
	/**
	 * Searches the event's own slots first, then the shared "" slots, and returns the first
	 * matching slot or -1; empty slots never match.
	 */
	private static int getOptKeyIndex(String eventName, String key) {
		int i;
		if (optKeys.containsKey(eventName)) {
			String[] arr = optKeys.get(eventName);
			for (i = 0; i < arr.length; i++) {
				if (key.equals(arr[i])) return i;
			}
		}
		if (optKeys.containsKey("")) {
			String[] arr = optKeys.get("");
			for (i = 0; i < arr.length; i++) {
				if (key.equals(arr[i])) return i;
			}
		}
		return -1;
	}
	
	public static void setReferrer(String referrer) {
		GoogleAnalyticsEngine.referrer = referrer;
	}
}
