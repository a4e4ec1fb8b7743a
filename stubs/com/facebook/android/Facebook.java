// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): authorize asks for the
// sign-in through an activity result, the session is a token with an expiry, and a request is a
// network call, which Android refuses on the main thread.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook
{
    public static final String AUTHORIZE_ACTION = "com.facebook.android.AUTHORIZE";
    public static final int AUTHORIZE_REQUEST_CODE = 32665;
    public static final String TOKEN = "access_token";
    public static final String EXPIRES = "expires_in";

    public interface DialogListener
    {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    private long accessExpires;
    private DialogListener authorizeListener;

    public Facebook(String appId)
    {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener)
    {
        authorizeListener = listener;
        Intent intent = new Intent(AUTHORIZE_ACTION);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", String.join(",", permissions));
        activity.startActivityForResult(intent, AUTHORIZE_REQUEST_CODE);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != AUTHORIZE_REQUEST_CODE || authorizeListener == null)
        {
            return;
        }
        DialogListener listener = authorizeListener;
        authorizeListener = null;
        if (resultCode != Activity.RESULT_OK)
        {
            listener.onCancel();
        }
        else if (data == null || data.getStringExtra(TOKEN) == null)
        {
            listener.onError(new DialogError("No access token in the sign-in result"));
        }
        else
        {
            setAccessToken(data.getStringExtra(TOKEN));
            long expiresIn = data.getLongExtra(EXPIRES, 0);
            setAccessExpires(expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
            listener.onComplete(data.getExtras());
        }
    }

    /**
     * A token without an expiry (0) stays valid.
     */
    public boolean isSessionValid()
    {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public long getAccessExpires()
    {
        return accessExpires;
    }

    public void setAccessToken(String token)
    {
        accessToken = token;
    }

    public void setAccessExpires(long time)
    {
        accessExpires = time;
    }

    /**
     * This stub only clears the token and expiry and always returns "true"; the SDK's logout also
     * clears the sign-in cookies and asks the server to expire the session, returning its reply.
     */
    public String logout(Context context) throws MalformedURLException, IOException
    {
        setAccessToken(null);
        setAccessExpires(0);
        return "true";
    }

    /**
     * Never reaches the Graph API as the SDK does. With a valid session it logs the call and
     * answers a JSON object with a random id; without one it answers an OAuthException error
     * object.
     */
    public String request(String graphPath, Bundle parameters, String httpMethod)
            throws FileNotFoundException, MalformedURLException, IOException
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new NetworkOnMainThreadException();
        }
        try
        {
            if (!isSessionValid())
            {
                return new JSONObject().put("error", new JSONObject()
                        .put("type", "OAuthException").put("message", "An active access token is required")).toString();
            }
            Log.i("Facebook", httpMethod + " " + graphPath + " " + parameters);
            return new JSONObject().put("id", UUID.randomUUID().toString()).toString();
        }
        catch (JSONException e)
        {
            throw new IOException(e);
        }
    }
}
