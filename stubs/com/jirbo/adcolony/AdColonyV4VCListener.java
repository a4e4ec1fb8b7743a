// Stand-in for the AdColony video ad SDK (an ad service, not rebuilt): the reward callback.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener
{
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
