/*
 * Wraps one private preferences file, "Prefs", which every getter and setter here reads or writes,
 * plus an alert with only an OK button and a short toast.
 */
package com.sydezo.pritchi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Reads and writes the app's settings, and shows short messages.
 */
public class PrefsUtils
{
    static SharedPreferences getPrefs(Context ctx)
    {
        return ctx.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    public static int getPrefInt(Context ctx, String key, int defaultValue)
    {
        return getPrefs(ctx).getInt(key, defaultValue);
    }

    public static void setIntPref(Context ctx, String key, int value)
    {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPrefs(ctx).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPref(Context ctx, String key, boolean defaultValue)
    {
        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(Context ctx, String key, boolean value)
    {
        getPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static void showAlert(Context ctx, int messageRes)
    {
        // The null listener means OK only closes the dialog.
        new AlertDialog.Builder(ctx).setMessage(messageRes).setPositiveButton(R.string.btn_ok, null).show();
    }

    public static void showToast(Context ctx, String text)
    {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }
}
