package com.sydezo.pritchi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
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

    /**
     * Paints the view with the colour saved as BGColor, white when none was chosen.
     */
    public static void applyBackground(Context ctx, View view)
    {
        view.setBackgroundColor(PrefsUtils.getPrefInt(ctx, "BGColor", Color.WHITE));
    }
}
