// Stand-in for the ad service's listener: onAdFailedToLoad(errorCode) when a load fails, onAdLoaded()
// when an ad loaded.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdFailedToLoad(int errorCode) { }

    public void onAdLoaded() { }
}
