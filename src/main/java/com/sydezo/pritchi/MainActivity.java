/*
 * Hosts every screen as a fragment in main_layout and holds what they share. onCreate reads the
 * reminder flag, loads the topics through TopicTracker, opens the favorites store, reschedules the
 * daily reminder when ShowNotify allows and places MainFragment on a fresh start. Fragments then
 * call back here for the purchase, the shared background and log lines.
 */
package com.sydezo.pritchi;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import billing.Billing;

import com.sydezo.pritchi.favorite.FavoriteStore;
import com.sydezo.pritchi.fragment.MainFragment;
import com.sydezo.pritchi.notifications.NotificationHelper;

/**
 * The start: shows the home screen in main_layout; every other screen is reached from there.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Intent extra key that NotificationHelper.Receiver sets to true on the intent its
     * notification opens.
     */
    public static final String EXTRA_OPENED_FROM_MESSAGE = "OpenedFromMessage";
    private static final String TAG = "Pritchi";

    /**
     * When true, no screen shows ads, whatever the ShowAds setting says.
     */
    public static boolean adsSuppressed = false;
    /**
     * True when this start came from the reminder notification.
     */
    public static boolean openedFromMessage = false;

    private FavoriteStore favoriteStore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reassigned on every creation and false when the extra is absent, so a normal start
        // clears a true left by an earlier reminder start.
        openedFromMessage = getIntent().getBooleanExtra(EXTRA_OPENED_FROM_MESSAGE, false);
        // Runs before the layout and fragment exist, because TopicTracker holds no headers until
        // init.
        TopicTracker.init(this);
        favoriteStore = new FavoriteStore(this);

        setContentView(R.layout.main_activity);

        // ShowNotify defaults to true. Scheduling with the same PendingIntent replaces the earlier
        // alarm, so each start moves the first reminder to a day later.
        if (PrefsUtils.getBooleanPref(this, "ShowNotify", true))
        {
            NotificationHelper.scheduleNotification(this);
        }

        // After recreation the fragment manager restores its fragments, so adding again would
        // stack a second home screen.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_layout, new MainFragment(), "MainFragment")
                    .commit();
        }
    }

    public FavoriteStore getFavoriteStore()
    {
        return favoriteStore;
    }

    /**
     * Buys ad removal. Once paid, ads are off for good (ShowAds false).
     */
    public void launchPurchase()
    {
        logSelectContent("remove_ads");
        Billing.purchase(new Billing.Listener() {
            @Override
            public void onPurchaseResult(boolean paid) {
                if (paid)
                {
                    PrefsUtils.setBooleanPref(MainActivity.this, "ShowAds", false);
                }
                else
                {
                    PrefsUtils.showToast(MainActivity.this, getString(R.string.purchase_not_completed));
                }
            }
        });
    }

    public void setBackground(int color)
    {
        findViewById(R.id.main_layout).setBackgroundColor(color);
    }

    public void logScreen(String screenName)
    {
        Log.i(TAG, "screen: " + screenName);
    }

    public void logSelectContent(String contentId)
    {
        Log.i(TAG, "select content: " + contentId);
    }

    public void logContentScreen(int topicIndex)
    {
        Log.i(TAG, "content screen: topic " + topicIndex);
    }

    public void onAppBarHidden()
    {
        Log.i(TAG, "app bar hidden by a tap");
    }
}
