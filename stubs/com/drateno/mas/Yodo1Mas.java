// Stand-in for the ad-mediation SDK, which is not rebuilt here: no ad network is served, so every
// banner request reports an error to the banner listener, posted as a real SDK answers later.
package com.drateno.mas;

import android.app.Activity;

import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;

public class Yodo1Mas
{
    public interface BannerListener
    {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdClosed(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);
    }

    private static final Yodo1Mas instance = new Yodo1Mas();

    private BannerListener bannerListener;

    public static Yodo1Mas getInstance()
    {
        return instance;
    }

    public void setBannerListener(BannerListener listener)
    {
        bannerListener = listener;
    }

    public void showBannerAd(Activity activity)
    {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null)
                    bannerListener.onAdError(new Yodo1MasAdEvent(), new Yodo1MasError());
            }
        });
    }
}
