/*
 * Configures the comScore SDK with the application context, app name, publisher secret and
 * customer id, enables auto start, then starts it. A null activity does nothing, and any exception
 * is only logged.
 */
package net.melderix.sdr.anl;

import android.app.Activity;
import android.util.Log;

import com.comscore.analytics.comScore;

public class ComScoreAnalyticsEngine {

    public static void start(Activity activity, String appName, String censusId, String censusSecret) {
	if (activity != null) {
	    try {
		comScore.setAppContext(activity.getApplicationContext());
		comScore.setAppName(appName);
		comScore.setPublisherSecret(censusSecret);
		comScore.setCustomerC2(censusId);
		comScore.setAutoStartEnabled(true);

		comScore.start();
	    } catch (Exception e) {
		Log.e("SDR", "ComScore start failed: " + e.getMessage());
	    }
	}
    }
}
