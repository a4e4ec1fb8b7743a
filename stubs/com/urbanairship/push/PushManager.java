// Stand-in for the Urban Airship push SDK (not served): enablePush gives this install a push id;
// the action and extra names are those of the broadcasts the push service sends to the app.
package com.urbanairship.push;

import android.content.BroadcastReceiver;

public class PushManager
{
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_PUSH_ID = "com.urbanairship.push.PUSH_ID";
    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";
    public static final String EXTRA_REGISTRATION_ERROR = "com.urbanairship.push.REGISTRATION_ERROR";

    private static final PushManager instance = new PushManager();

    private final PushPreferences preferences = new PushPreferences();
    private Class<? extends BroadcastReceiver> intentReceiver;
    private CustomPushNotificationBuilder notificationBuilder;

    public static PushManager shared()
    {
        return instance;
    }

    /**
     * Only stores a random local id; contacts no push service and sends no registration broadcast,
     * unlike the SDK.
     */
    public static void enablePush()
    {
        instance.preferences.enable();
    }

    public PushPreferences getPreferences()
    {
        return preferences;
    }

    /**
     * Stored but never read, so no broadcasts reach this receiver in this stub.
     */
    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver)
    {
        intentReceiver = receiver;
    }

    public void setNotificationBuilder(CustomPushNotificationBuilder builder)
    {
        notificationBuilder = builder;
    }
}
