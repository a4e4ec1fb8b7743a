// Stand-in for the MoPub ad SDK (an ad service, not rebuilt): a banner view that a plain network
// fills at once with a blank ad when it has an ad unit id, and fails to fill without one.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout
{
    public interface BannerAdListener
    {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;
    private String adUnitId;
    private String keywords;

    public MoPubView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setBannerAdListener(BannerAdListener listener)
    {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords)
    {
        this.keywords = keywords;
    }

    public void loadAd()
    {
        Log.i("MoPubView", "loadAd " + adUnitId + " keywords " + keywords);
        if (adUnitId == null || adUnitId.isEmpty())
        {
            listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
        }
        else
        {
            // Reports loaded before loadAd returns, where the SDK calls back only once an ad has
            // arrived over the network.
            addView(new View(getContext()));
            listener.onBannerLoaded(this);
        }
    }

    public void destroy()
    {
        listener = null;
    }
}
