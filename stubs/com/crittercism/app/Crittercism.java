// Stand-in for the Crittercism crash report SDK (its served jars lack init): no server here, so
// what it would send is logged under the tag Crittercism.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism
{
    private static final String TAG = "Crittercism";

    public static void init(Context context, String appId)
    {
        Log.i(TAG, "init " + appId);
    }

    public static void setUsername(String userName)
    {
        Log.i(TAG, "username " + userName);
    }

    public static void leaveBreadcrumb(String breadcrumb)
    {
        Log.i(TAG, "breadcrumb " + breadcrumb);
    }
}
