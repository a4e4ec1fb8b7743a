// Stand-in for the AdColony video ad SDK (an ad service, not rebuilt): the zone availability callback.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener
{
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
