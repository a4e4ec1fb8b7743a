// Stand-in for the AdColony video ad SDK (an ad service, not rebuilt): the play callbacks.
package com.jirbo.adcolony;

public interface AdColonyAdListener
{
    void onAdColonyAdStarted(AdColonyAd ad);

    void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
