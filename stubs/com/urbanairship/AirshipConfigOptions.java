// Stand-in for the Urban Airship push SDK (not served): the options handed to takeOff.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions
{
    public boolean analyticsEnabled = true;

    /**
     * Reads no config file here, unlike the SDK, and returns fixed defaults.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context)
    {
        return new AirshipConfigOptions();
    }
}
