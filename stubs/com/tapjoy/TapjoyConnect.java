// Stand-in for the Tapjoy SDK (an ad service, not rebuilt): a connect succeeds when the app id and
// secret key are both given; the offer wall opens nothing and is logged under the tag TapjoyConnect.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect
{
    private static final String TAG = "TapjoyConnect";
    private static TapjoyConnect instance;

    private final String appId;
    private String userId;

    private TapjoyConnect(String appId)
    {
        this.appId = appId;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
                                            Hashtable<String, Object> flags, TapjoyConnectNotifier notifier)
    {
        instance = new TapjoyConnect(appId);
        Log.i(TAG, "connect " + appId + " " + flags);
        // The notifier is called before this returns and depends only on both strings being
        // present; the SDK reports the result of a server connection.
        if (appId != null && !appId.isEmpty() && secretKey != null && !secretKey.isEmpty())
        {
            notifier.connectSuccess();
        }
        else
        {
            notifier.connectFail();
        }
    }

    public static TapjoyConnect getTapjoyConnectInstance()
    {
        return instance;
    }

    public void setUserID(String userId)
    {
        this.userId = userId;
        Log.i(TAG, "user " + userId);
    }

    public void showOffers()
    {
        Log.i(TAG, "showOffers " + appId + " user " + userId);
    }
}
