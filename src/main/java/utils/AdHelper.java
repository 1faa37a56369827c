package utils;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;

/**
 * Banner ads of the other versions' screens, through the ad-mediation SDK.
 */
public class AdHelper
{
    private static Activity bannerActivity;

    public static void showBanner(Activity activity)
    {
        bannerActivity = activity;
        Yodo1Mas.getInstance().showBannerAd(activity);
    }

    public static void showAd(Activity activity)
    {
        showBanner(activity);
    }

    /**
     * Shows the banner again in the activity that last showed it, if any.
     */
    public static void refresh()
    {
        if (bannerActivity != null)
        {
            showBanner(bannerActivity);
        }
    }
}
