// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): a failed sign-in.
package com.facebook.android;

public class DialogError extends Throwable
{
    public DialogError(String message)
    {
        super(message);
    }
}
