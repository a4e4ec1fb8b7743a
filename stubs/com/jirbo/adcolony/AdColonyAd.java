// Stand-in for the AdColony video ad SDK (an ad service, not rebuilt): one ad play.
package com.jirbo.adcolony;

public class AdColonyAd
{
    boolean shown;

    public boolean shown()
    {
        return shown;
    }
}
