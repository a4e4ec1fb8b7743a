// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): an error the service answered.
package com.facebook.android;

public class FacebookError extends RuntimeException
{
    /**
     * Never set in this stub, so getErrorCode always gives 0; the SDK's constructors take a
     * message, type and code.
     */
    private int errorCode;

    public int getErrorCode()
    {
        return errorCode;
    }
}
