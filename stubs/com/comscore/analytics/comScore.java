// Stand-in for the comScore analytics SDK (no usable jar served): no server here, so the start it
// would send is logged under the tag comScore.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class comScore
{
    private static Context appContext;
    private static String appName;
    private static String publisherSecret;
    private static String customerC2;
    private static boolean autoStartEnabled;

    public static void setAppContext(Context context)
    {
        appContext = context;
    }

    public static void setAppName(String name)
    {
        appName = name;
    }

    public static void setPublisherSecret(String secret)
    {
        publisherSecret = secret;
    }

    public static void setCustomerC2(String c2)
    {
        customerC2 = c2;
    }

    public static void setAutoStartEnabled(boolean enabled)
    {
        autoStartEnabled = enabled;
    }

    public static void start()
    {
        Log.i("comScore", "start " + appContext.getPackageName() + " " + appName + " c2=" + customerC2 + " secret=" + publisherSecret + " autoStart=" + autoStartEnabled);
    }
}
