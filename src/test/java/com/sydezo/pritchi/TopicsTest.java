/*
 * Tests the reading screens under Robolectric: the topic list, a topic's text size and prev/next
 * buttons, the locked titles, hiding the action bar while scrolling, the kept last topic and
 * scroll, favorites, sharing and the ad banner. The helpers open the list from the home screen,
 * build a row from the list's adapter and open a topic by clicking its row; preferences are set
 * before the screen that reads them is opened.
 */
package com.sydezo.pritchi;

import static com.sydezo.pritchi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdView;
import com.sydezo.pritchi.fragment.FavoriteListFragment;
import com.sydezo.pritchi.fragment.MainFragment;
import com.sydezo.pritchi.fragment.OptionsFragment;
import com.sydezo.pritchi.fragment.TopicContentFragment;
import com.sydezo.pritchi.fragment.TopicsListFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicsTest
{
    private static ListView openList(MainActivity activity)
    {
        tap(activity, R.id.titlesListButton);
        assertTrue(shown(activity) instanceof TopicsListFragment);
        return activity.findViewById(R.id.listView);
    }

    private static View row(ListView list, int position)
    {
        // Builds a fresh row from the adapter with no view to reuse, so any position can be
        // checked whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void openTopic(MainActivity activity, int index)
    {
        ListView list = openList(activity);
        // Position and row ID are both the topic index.
        list.performItemClick(row(list, index), index, index);
        idle();
    }

    private static String text(MainActivity activity, int viewId)
    {
        return ((TextView)activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void readingShowsTheTopicAtTheSavedSizeWithPrevAndNext()
    {
        MainActivity activity = start();
        // Set before the topic opens, so its screen picks up size 30.
        PrefsUtils.setIntPref(activity, "TextSize", 30);
        openTopic(activity, 0);

        TextView title = activity.findViewById(R.id.titleTextView);
        TextView content = activity.findViewById(R.id.contentTextView);
        assertEquals("The Two Seeds", title.getText().toString());
        assertTrue(content.getText().toString().startsWith("A farmer planted two seeds"));
        // scaledDensity converts sp to px; the title is drawn 2 sp larger than the content, 32
        // against 30.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(32 * sp, title.getTextSize(), 0.01);
        assertEquals(30 * sp, content.getTextSize(), 0.01);
        assertEquals("The Two Seeds", activity.getSupportActionBar().getTitle());
        // The first topic has no previous one, so its button is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.prevBtn).getVisibility());

        tap(activity, R.id.nextBtn);
        assertEquals("The Patient Potter", text(activity, R.id.titleTextView));
        tap(activity, R.id.prevBtn);
        assertEquals("The Two Seeds", text(activity, R.id.titleTextView));
        back(activity);
        assertTrue(shown(activity) instanceof TopicsListFragment);
    }

    @Test
    public void nextStopsBeforeTheLockedTitlesUnlessThePartnerAppIsInstalled()
    {
        MainActivity activity = start();
        openTopic(activity, 4);
        // Index 4 is the last of the five free titles, so without the partner app there is no next
        // button.
        assertEquals(View.GONE, activity.findViewById(R.id.nextBtn).getVisibility());
        // Two backs return from the topic through the list to the home screen.
        back(activity);
        back(activity);

        installPartnerApp();
        openTopic(activity, 4);
        // With the partner app installed, the next button is labelled with the sixth title and the
        // list holds all ten.
        assertEquals("The Borrowed Boat", text(activity, R.id.nextBtn));
        back(activity);
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(10, list.getAdapter().getCount());

        // The first visible row is kept (ads off, so the list keeps its height).
        PrefsUtils.setBooleanPref(activity, "ShowAds", false);
        // Back to the home screen so the reopened list is built with ads off.
        back(activity);
        list = openList(activity);
        // Selecting the last row scrolls the list; its first visible position must come back when
        // the list is reopened.
        list.setSelection(9);
        idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        back(activity);
        assertEquals(first, openList(activity).getFirstVisiblePosition());
    }

    @Test
    public void actionBarHidesOnScrollingDownShowsOnUpAndTapTogglesIt()
    {
        MainActivity activity = start();
        // Size 60 makes the text taller than the scroll view by more than 300 px, so the scrolls
        // to 100 and 200 below are possible.
        PrefsUtils.setIntPref(activity, "TextSize", 60);
        openTopic(activity, 0);
        ScrollView scroll = activity.findViewById(R.id.topicScrolView);
        assertTrue(activity.findViewById(R.id.topicLinearLayout).getHeight() > scroll.getHeight() + 300);
        ActionBar bar = activity.getSupportActionBar();

        // A scroll down from 100 to 200 within one touch hides the bar.
        touch(scroll, MotionEvent.ACTION_DOWN);
        scroll.scrollTo(0, 100);
        scroll.scrollTo(0, 200);
        touch(scroll, MotionEvent.ACTION_UP);
        assertFalse(bar.isShowing());

        // A scroll up, from 190 to 120, shows it again.
        touch(scroll, MotionEvent.ACTION_DOWN);
        scroll.scrollTo(0, 190);
        scroll.scrollTo(0, 120);
        touch(scroll, MotionEvent.ACTION_UP);
        assertTrue(bar.isShowing());

        // A touch with no scroll in between toggles the bar, here hiding it.
        touch(scroll, MotionEvent.ACTION_DOWN);
        touch(scroll, MotionEvent.ACTION_UP);
        assertFalse(bar.isShowing());
    }

    /** The action bar animates its hiding and showing, so each touch waits for that. */
    private static void touch(View view, int action)
    {
        // Down time and event time 0, at x 10 and y 10, no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        // idleFor advances the looper's clock as well as running the tasks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void lastTopicAndItsScrollAreKept()
    {
        MainActivity activity = start();
        PrefsUtils.setIntPref(activity, "TextSize", 60);
        // Topic 2 is left scrolled to 120; Continue on the home screen reopens it at the same
        // offset.
        openTopic(activity, 2);
        activity.findViewById(R.id.topicScrolView).scrollTo(0, 120);
        back(activity);
        back(activity);

        tap(activity, R.id.continueButton);
        assertEquals("The Lamp in the Window", text(activity, R.id.titleTextView));
        assertEquals(120, activity.findViewById(R.id.topicScrolView).getScrollY());
    }

    private static void toggleFavorite(MainActivity activity, int index)
    {
        // The star only takes effect when the topic screen is left, hence the backs to the home
        // screen.
        openTopic(activity, index);
        menu(activity, R.id.favorite_menu);
        back(activity);
        back(activity);
    }

    @Test
    public void favoriteStarIsStoredOnLeavingAndTheFavoritesListOpensEachOne()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        tap(activity, R.id.favoriteButton);
        // With no favorites, the favorites button shows an alert instead of a list.
        assertEquals(activity.getString(R.string.no_last_favorite),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        openTopic(activity, 1);
        menu(activity, R.id.favorite_menu);
        // The toast shows at once, but the store changes only when the topic screen is left.
        assertEquals("\"The Patient Potter\" added to favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getFavoriteStore().isFavorite(1));
        back(activity);
        assertTrue(activity.getFavoriteStore().isFavorite(1));
        back(activity);
        toggleFavorite(activity, 3);

        tap(activity, R.id.favoriteButton);
        assertTrue(shown(activity) instanceof FavoriteListFragment);
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are numbered by list position, not topic index: topics 1 and 3 appear as 1) and 2).
        assertEquals("2) The River and the Stone", ((TextView)row(list, 1).findViewById(R.id.titleItemTextView)).getText().toString());
        list.performItemClick(row(list, 1), 1, 1);
        idle();
        assertEquals("The River and the Stone", text(activity, R.id.titleTextView));

        menu(activity, R.id.favorite_menu);
        // Tapping the star on a favorite removes it, again stored on leaving.
        assertEquals("\"The River and the Stone\" removed from favorites", ShadowToast.getTextOfLatestToast());
        back(activity);
        assertFalse(activity.getFavoriteStore().isFavorite(3));

        // A pause stores the star; taking it off after resuming is stored too.
        back(activity);
        // From the favorites list back to home, then topic 2 is starred and the activity paused
        // and resumed before leaving.
        openTopic(activity, 2);
        menu(activity, R.id.favorite_menu);
        controller.pause().resume();
        assertTrue(activity.getFavoriteStore().isFavorite(2));
        menu(activity, R.id.favorite_menu);
        back(activity);
        assertFalse(activity.getFavoriteStore().isFavorite(2));
    }

    @Test
    public void topicIsSharedFromTheMenuAndItsActionView()
    {
        MainActivity activity = start();
        openTopic(activity, 0);
        // Title, a blank line, the content, a blank line, then the app line and its store link,
        // all joined with CRLF.
        String expected = "The Two Seeds\r\n\r\n" + text(activity, R.id.contentTextView)
                + "\r\n\r\nFind more in \"Parables \ud83c\udfc6\", Google Play:\r\n"
                + "http://play.google.com/store/apps/details?id=com.sydezo.pritchi";

        menu(activity, R.id.share_menu);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(expected, shared.getStringExtra(Intent.EXTRA_TEXT));

        // The menu item's action view shares the same text as choosing the item.
        shadowOf(activity).getOptionsMenu().findItem(R.id.share_menu).getActionView().performClick();
        assertEquals(expected, shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bannerShowsWhenLoadedAndHidesOfflineOrWhenAdsAreOff()
    {
        MainActivity activity = start();
        openList(activity);
        AdView ad = activity.findViewById(R.id.AdView);
        // Online with ads on, the banner shows on the list and on a topic.
        assertEquals(View.VISIBLE, ad.getVisibility());
        back(activity);
        openTopic(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.AdView).getVisibility());

        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: a new start shows the list without the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = start();
        openList(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.AdView).getVisibility());

        // Back online but with ShowAds false: the banner is gone and carries no text.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PrefsUtils.setBooleanPref(activity, "ShowAds", false);
        activity = start();
        openList(activity);
        ad = activity.findViewById(R.id.AdView);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals("", ad.getText().toString());
    }

    @Test
    public void topicListShowsFreeTitlesAndOpensTheTappedOne()
    {
        MainActivity activity = start();
        ListView list = openList(activity);

        // Without the partner app, only the five free titles are listed, numbered from 1.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1) The Two Seeds", ((TextView)row(list, 0).findViewById(R.id.titleItemTextView)).getText().toString());
        // A row's check mark is gone until its topic has been opened.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.checkImageView).getVisibility());

        list.performItemClick(row(list, 1), 1, 1);
        idle();
        assertTrue(shown(activity) instanceof TopicContentFragment);
        assertEquals("The Patient Potter", ((TextView)activity.findViewById(R.id.titleTextView)).getText().toString());

        back(activity);
        list = activity.findViewById(R.id.listView);
        // After topic 1 was opened, its row shows the check mark.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checkImageView).getVisibility());

        // The fab opens options from the list too; the action bar's home item returns to the home
        // screen.
        tap(activity, R.id.fab);
        assertTrue(shown(activity) instanceof OptionsFragment);
        back(activity);
        menu(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof MainFragment);
    }
}
