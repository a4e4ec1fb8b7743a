// Stand-in for the MoPub ad SDK (an ad service, not rebuilt): why an ad was not filled.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
    MISSING_AD_UNIT_ID
}
