/*
 * Shared by the tests: each helper performs one user action on a MainActivity and then drains the
 * main looper, so fragment transactions and clicks have finished before the test asserts.
 */
package com.sydezo.pritchi;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a user does: start, taps, menu items, back.
 */
final class Screens
{
    static MainActivity start()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    static void idle()
    {
        // Runs the tasks queued on the main looper, such as committed fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(MainActivity activity, int viewId)
    {
        tap(activity.findViewById(viewId));
    }

    static void tap(View view)
    {
        view.performClick();
        idle();
    }

    static void menu(MainActivity activity, int itemId)
    {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    static void back(MainActivity activity)
    {
        activity.onBackPressed();
        idle();
    }

    static Fragment shown(MainActivity activity)
    {
        // The fragment now in main_layout, where every screen is placed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    static void installPartnerApp()
    {
        PackageInfo info = new PackageInfo();
        // Registers the package named by biographies_package_name, which turns isFullVersion true.
        info.packageName = RuntimeEnvironment.getApplication().getString(R.string.biographies_package_name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
