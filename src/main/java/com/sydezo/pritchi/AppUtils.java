package com.sydezo.pritchi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

/**
 * Sharing the app, checks for the partner apps, and the saved background colour.
 */
public class AppUtils
{
    public static void shareApp(Context ctx)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.app_name) + ", Google Play:\r\n"
                + "http://play.google.com/store/apps/details?id=" + ctx.getPackageName());
        ctx.startActivity(intent);
    }

    public static float dpToPx(int dp)
    {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The package name is the string resource packageRes.
     */
    public static boolean isAppInstalled(int packageRes, Context ctx)
    {
        try
        {
            ctx.getPackageManager().getPackageInfo(ctx.getString(packageRes), 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static boolean isBiographiesInstalled(Context ctx)
    {
        return isAppInstalled(R.string.biographies_package_name, ctx);
    }

    public static boolean isBusinessInstalled(Context ctx)
    {
        return isAppInstalled(R.string.business_package_name, ctx);
    }

    public static boolean isEngAppInstalled(Context ctx)
    {
        return isAppInstalled(R.string.engapp_package_name, ctx);
    }

    /**
     * The partner app unlocks the last titles, which makes this the full version.
     */
    public static boolean isFullVersion(Context ctx)
    {
        return isBiographiesInstalled(ctx);
    }

    public static void openApp(String packageName, Context ctx)
    {
        ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /**
     * Opens the app's page in the store app, or on the store's web site where no store app is.
     */
    public static void openStorePage(String packageName, Context ctx)
    {
        try
        {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e)
        {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Searches the store's web site for apps like this one.
     */
    public static void openLink(Context ctx)
    {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?c=apps&q="
                + Uri.encode(ctx.getString(R.string.app_name)))));
    }

    /**
     * Paints the view with the colour saved as BGColor, white when none was chosen.
     */
    public static void applyBackground(Context ctx, View view)
    {
        view.setBackgroundColor(PrefsUtils.getPrefInt(ctx, "BGColor", Color.WHITE));
    }
}
