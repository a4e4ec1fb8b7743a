// Stand-in for the Urban Airship push SDK (not served): the resources a push notification is built from.
package com.urbanairship.push;

/**
 * Only holds resource ids; this stub builds no notification.
 */
public class CustomPushNotificationBuilder
{
    public int statusBarIconDrawableId;
    public int layout;
    public int layoutIconDrawableId;
    public int layoutIconId;
    public int layoutSubjectId;
    public int layoutMessageId;
}
