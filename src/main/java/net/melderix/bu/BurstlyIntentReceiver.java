/*
 * Activity that receives an incoming intent, passes its data URL to native code only when the URL
 * contains "nemo", and closes at once without showing anything.
 */
package net.melderix.bu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class BurstlyIntentReceiver  extends Activity
{
	private native void processUrl(String url);
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);

        Intent myIntent = getIntent();
        if (myIntent != null)
        {
            String url = myIntent.getDataString();
            Log.i("BurstlyIntentReceiver", "Intent received:"+url);
            if (url != null && url.contains("nemo"))
            {
                Log.i("BurstlyIntentReceiver", "nemo Intent received:"+url);
                processUrl(url);
            }
        }
        // Finishing on every path, including a null intent or a null URL, keeps this activity from
        // staying open.
        finish();
    }
}
