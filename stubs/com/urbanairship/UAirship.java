// Stand-in for the Urban Airship push SDK (not served): takeOff makes it fly, land stops it.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship
{
    private static final UAirship instance = new UAirship();

    private Context applicationContext;
    private boolean flying;

    public static UAirship shared()
    {
        return instance;
    }

    /**
     * Only stores the context and flag; no SDK services start here.
     */
    public static void takeOff(Application application, AirshipConfigOptions options)
    {
        instance.applicationContext = application.getApplicationContext();
        instance.flying = true;
    }

    public static void land()
    {
        instance.flying = false;
    }

    public boolean isFlying()
    {
        return flying;
    }

    public Context getApplicationContext()
    {
        return applicationContext;
    }
}
