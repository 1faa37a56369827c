/*
 * Tests the home screen and the flows started from it under Robolectric: start-up views, sharing,
 * the rate prompt, the partner-app gift, ad removal and the daily reminder. Screens drives the
 * activity, and the helpers below find a dialog fragment by tag, press its buttons and read what
 * was shared. Preferences persist across starts within a test, which the rate-prompt tests count
 * on.
 */
package com.sydezo.pritchi;

import static com.sydezo.pritchi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import billing.Billing;

import com.sydezo.pritchi.fragment.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Sets Billing back to unpaid after each test, so a paid state set in one test does not reach
     * the next.
     */
    @After
    public void unpaid()
    {
        Billing.setPaid(false);
    }

    private static AlertDialog dialog(MainActivity activity, String tag)
    {
        // Asserts the dialog fragment is present under its tag before its AlertDialog is read.
        DialogFragment fragment = (DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", fragment);
        return (AlertDialog)fragment.getDialog();
    }

    private static void press(MainActivity activity, String tag, int button)
    {
        // button is an AlertDialog.BUTTON_* constant; idling afterwards lets the click's dismissal
        // and any started activity take effect.
        dialog(activity, tag).getButton(button).performClick();
        idle();
    }

    private static String sharedText(MainActivity activity)
    {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // started activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void startShowsHomeScreen()
    {
        MainActivity activity = start();

        assertTrue(shown(activity) instanceof MainFragment);
        assertEquals("Topics", ((Button)activity.findViewById(R.id.titlesListButton)).getText().toString());
        assertEquals("Parables", activity.getSupportActionBar().getTitle());
        for (int fab : new int[] { R.id.fab, R.id.fab_share, R.id.fab_gift })
        {
            assertEquals(View.VISIBLE, activity.findViewById(fab).getVisibility());
        }
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.info_menu));
    }

    @Test
    public void continueWithoutALastTopicShowsAnAlert()
    {
        MainActivity activity = start();
        tap(activity, R.id.continueButton);
        assertEquals(activity.getString(R.string.no_last_topic),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void shareButtonAndInfoDialogShareTheApp()
    {
        MainActivity activity = start();
        tap(activity, R.id.fab_share);
        assertEquals("Parables, Google Play:\r\nhttp://play.google.com/store/apps/details?id=com.sydezo.pritchi",
                sharedText(activity));

        menu(activity, R.id.info_menu);
        // The neutral button shares the app and closes the dialog; the positive one only closes
        // it, so nothing is started.
        press(activity, "ThanksgivingDialog", AlertDialog.BUTTON_NEUTRAL);
        assertTrue(sharedText(activity).contains("details?id=com.sydezo.pritchi"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ThanksgivingDialog"));

        menu(activity, R.id.info_menu);
        press(activity, "ThanksgivingDialog", AlertDialog.BUTTON_POSITIVE);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ThanksgivingDialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ratePromptFromTheFourthOpening()
    {
        // Every start counts an opening: the first three show no prompt, the fourth does.
        for (int i = 0; i < 3; i++)
        {
            assertNull(start().getSupportFragmentManager().findFragmentByTag("RateDialog"));
        }
        MainActivity activity = start();
        // After the neutral answer the prompt returns on the next start; after the positive one it
        // opens the store page and does not return.
        press(activity, "RateDialog", AlertDialog.BUTTON_NEUTRAL);

        activity = start();
        press(activity, "RateDialog", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.sydezo.pritchi"), shadowOf(activity).getNextStartedActivity().getData());

        assertNull(start().getSupportFragmentManager().findFragmentByTag("RateDialog"));
    }

    @Test
    public void neverStopsTheRatePrompt()
    {
        // With TimesOpen at 3, the next start is the fourth and shows the prompt; the negative
        // answer keeps it from showing again.
        PrefsUtils.setIntPref(RuntimeEnvironment.getApplication(), "TimesOpen", 3);
        press(start(), "RateDialog", AlertDialog.BUTTON_NEGATIVE);
        assertNull(start().getSupportFragmentManager().findFragmentByTag("RateDialog"));
    }

    @Test
    public void giftButtonOpensTheNewAppDialogAndHidesOnceThatAppIsInstalled()
    {
        MainActivity activity = start();
        tap(activity, R.id.fab_gift);
        press(activity, "NewAppDialog", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.sydezo.biographies"), shadowOf(activity).getNextStartedActivity().getData());

        // Without a store app the web page opens.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.sydezo.biographies");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        tap(activity, R.id.fab_gift);
        press(activity, "NewAppDialog", AlertDialog.BUTTON_POSITIVE);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        // Once the partner package is installed, the gift button is gone on the next start.
        installPartnerApp();
        assertEquals(View.GONE, start().findViewById(R.id.fab_gift).getVisibility());
    }

    @Test
    public void removeAdsAnswersUnpaidUntilPaidThenHidesItsViews()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        tap(activity, R.id.removeAdsButton);
        // Unpaid: a toast, and ShowAds stays at its default of true.
        assertEquals(activity.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtils.getBooleanPref(activity, "ShowAds", true));

        Billing.setPaid(true);
        tap(activity, R.id.removeAdsButton);
        assertFalse(PrefsUtils.getBooleanPref(activity, "ShowAds", true));
        // After a pause and resume the home screen hides both purchase views, now that ShowAds is
        // false.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.removeAdsButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.salesTagImageView).getVisibility());
    }

    @Test
    public void dailyReminderOpensTheAppWithoutCountingTowardsTheRatePrompt()
    {
        Context context = RuntimeEnvironment.getApplication();
        // This start counts one more opening, so TimesOpen is set back to 3 afterwards; at 3 a
        // normal start would show the rate prompt, so the reminder start below must neither count
        // nor prompt.
        PrefsUtils.setIntPref(context, "TimesOpen", 3);
        start();
        PrefsUtils.setIntPref(context, "TimesOpen", 3);

        AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // start() scheduled the alarm because ShowNotify defaults to true.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's intent is broadcast directly instead of waiting a day, which runs Receiver.
        context.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle();

        NotificationManager notifications = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // Starting with the notification's intent gives getIntent the extra that sets
        // openedFromMessage.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idle();
        assertTrue(MainActivity.openedFromMessage);
        assertTrue(shown(activity) instanceof MainFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RateDialog"));
        assertEquals(3, PrefsUtils.getPrefInt(context, "TimesOpen", 0));
    }
}
