// Stand-in for the DMO analytics SDK's network support (not served): the proxy the analytics
// traffic would go through is logged under the tag Support.
package com.disneymobile.mocha.support;

import android.util.Log;

public class Support
{
    public static void setProxyHost(String host)
    {
        Log.i("Support", "proxy host " + host);
    }

    public static void setProxyPort(int port)
    {
        Log.i("Support", "proxy port " + port);
    }
}
