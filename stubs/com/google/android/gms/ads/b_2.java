// Stand-in for the ad service's listener: a(errorCode) when a load fails, d() when an ad loaded.
package com.google.android.gms.ads;

public abstract class b_2
{
    public void a(int errorCode) { }

    public void d() { }
}
