// Stand-in for the AdColony video ad SDK (an ad service, not rebuilt): a rewarded video; showing
// it plays a blank video when its zone is configured, and rewards one unit of the zone's currency.
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyV4VCAd extends AdColonyAd
{
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId)
    {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener)
    {
        this.listener = listener;
        return this;
    }

    public AdColonyV4VCAd withConfirmationDialog()
    {
        Log.i(AdColony.TAG, "confirmation dialog " + zoneId);
        return this;
    }

    public AdColonyV4VCAd withResultsDialog()
    {
        Log.i(AdColony.TAG, "results dialog " + zoneId);
        return this;
    }

    public void show()
    {
        listener.onAdColonyAdStarted(this);
        shown = AdColony.isConfigured(zoneId);
        listener.onAdColonyAdAttemptFinished(this);
        if (shown)
        {
            // Named with the zone id, where the SDK gives the zone's currency name; the amount is
            // always 1.
            AdColonyV4VCReward reward = new AdColonyV4VCReward(true, zoneId, 1);
            for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
            {
                v4vcListener.onAdColonyV4VCReward(reward);
            }
        }
    }
}
