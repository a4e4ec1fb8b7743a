// Stand-in for the MoPub ad SDK (an ad service, not rebuilt): a full screen ad that a plain network
// fills at once with a blank ad; once shown it reports it.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial
{
    public interface InterstitialAdListener
    {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private String keywords;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void setKeywords(String keywords)
    {
        this.keywords = keywords;
    }

    public void load()
    {
        Log.i("MoPubInterstitial", "load " + adUnitId + " keywords " + keywords);
        ready = true;
        listener.onInterstitialLoaded(this);
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * The ad's screen opens after this returns, as a real one does; then it reports itself shown.
     */
    public void show()
    {
        if (ready)
        {
            // Only the shown callback is posted and no ad screen opens, so onInterstitialDismissed
            // never follows, unlike the SDK, which reports it when the user closes the ad.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                }
            });
        }
    }

    public void destroy()
    {
        listener = null;
        ready = false;
    }
}
