/*
 * Shows one topic: its title and body text read from bundled assets, Previous and Next buttons, a
 * favorite toggle, sharing and, for some topics, an app promotion banner. onCreateView reads the
 * "position" and "isFavoriteList" arguments built by newArguments, loads the text and attaches
 * scroll, touch and layout listeners to the AppScrollView. Those listeners share lastScrollY,
 * dragDownStart, dragDownDist, wasScrolling and appBarVisible to hide the action bar while
 * scrolling down and show it when scrolling up, near the top or after a short tap. onStop saves
 * the scroll offset and orientation, and the first global layout restores them only for the same
 * topic in the same orientation. Moving to another topic pops this destination and navigates to a
 * new instance with fresh arguments.
 */
package com.sydezo.pritchi.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.ui.AppScrollView;
import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.R;
import com.sydezo.pritchi.TopicTracker;
import com.sydezo.pritchi.favorite.FavoriteStore;
import com.sydezo.pritchi.model.Favorite;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import utils.AdHelper;

/**
 * Many methods cast getActivity() to MainActivity, so the fragment must be hosted by that activity
 * or those calls throw ClassCastException.
 */
public class TopicContentFragment extends Fragment
{
    /**
     * Static, so all instances share it; onCreate loads it once, using the first instance's
     * context, and animateMenuItem picks one entry at random.
     */
    private static Animation[] animations;
    /**
     * Filled only in favorites-list mode, where listIndex points into it; otherwise it stays the
     * empty list from the constructor.
     */
    private ArrayList<Favorite> favoriteTopics;
    private static final Random random = new Random();
    private ActionBar actionBar;
    private AppScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Last scroll offset seen by onScrollChanged, or the snapshot taken in onConfigurationChanged;
     * the tap toggle and the proportional restore in onLayoutChanged both read it.
     */
    private int lastScrollY;
    /**
     * Read once in onCreateView; at or below this offset the action bar is always shown and taps
     * do not toggle it.
     */
    private int actionBarHeight;
    /**
     * Nonzero only between onConfigurationChanged and the next layout change, which uses it as the
     * old content height.
     */
    private int contentHeight;
    private ImageView bannerImage;
    private TextView bannerText;
    private Button openButton;
    private FavoriteStore favoriteStore;
    private MenuItem favoriteItem;
    private boolean isFavorite;
    private boolean isFavoriteList;
    /**
     * Index into TopicTracker.getHeaders() and the number in the asset file name, in both normal
     * and favorites mode.
     */
    private int topicId;
    private int listIndex;
    /**
     * Topic that was open when "LastTopic" was last written, read before this view overwrites it;
     * restoreScrollPosition compares it with topicId.
     */
    private int lastTopicId;
    private String topicTitle;
    private String topicText;
    /**
     * Set in onPause and cleared in onResume so scroll callbacks during a pause cannot hide the
     * bar onPause just showed.
     */
    private boolean isPaused;
    /**
     * Makes restoreScrollPosition act only once per instance, even though the global layout
     * listener fires on every layout.
     */
    private boolean scrollRestored;
    private LinearLayout appBanner;
    private ImageButton starButton;
    /**
     * Tracks what onScrollChanged last did to the bar, so it hides or shows only on a change
     * instead of on every scroll callback.
     */
    private boolean appBarVisible;

    /**
     * The framework recreates fragments through this public no-argument constructor, so all
     * per-topic data comes from the arguments bundle, not from constructor parameters.
     */
    public TopicContentFragment() {
        this.actionBarHeight = 0;
        this.lastScrollY = 0;
        this.favoriteStore = null;
        this.isFavorite = false;
        this.isFavoriteList = false;
        this.isPaused = false;
        this.favoriteTopics = new ArrayList<Favorite>();
        this.scrollRestored = false;
        this.appBarVisible = true;
        this.wasScrolling = false;
        this.dragDownDist = 0.0f;
        this.touchDownTime = 0L;
    }

    /**
     * The keys must match those read in onCreateView. position is always a topic id, even in
     * favorites mode, where onCreateView looks up its index in the list.
     */
    public static Bundle newArguments(final int position, final boolean isFavList) {
        final Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isFavoriteList", isFavList);
        return bundle;
    }

    /**
     * Reads the whole file assets/topics/<id>.txt, for example "topics/7.txt" for id 7, and
     * decodes it with the platform default charset. On IOException it returns the empty string, so
     * the body view is left blank.
     */
    private String readTopicText(final int topicId) {
        String s = "";
        try {
            final InputStream open = this.getActivity().getAssets().open("topics/" + topicId + ".txt");
            final byte[] array = new byte[open.available()];
            open.read(array);
            open.close();
            s = new String(array);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return s;
    }

    private boolean onShareMenuClick(final MenuItem menuItem) {
        this.shareTopic();
        // Consumed, so onOptionsItemSelected does not share a second time.
        return true;
    }

    /**
     * The share item has a custom action view, whose clicks do not reach the menu item listener,
     * so the view gets this separate handler.
     */
    private void onShareClick(final View view) {
        this.shareTopic();
    }

    /**
     * Index comes from nextInt(length), so it is in [0, length). Any exception, for example when
     * the action view or the animations are missing, is dropped and no animation plays.
     */
    private static void animateMenuItem(final MenuItem menuItem) {
        try {
            menuItem.getActionView().startAnimation(TopicContentFragment.animations[TopicContentFragment.random.nextInt(TopicContentFragment.animations.length)]);
        }
        catch (Exception ex) {}
    }

    /**
     * Runs from a Handler one second after the menu is built. The fragment may be detached by
     * then, so a null activity skips the animation.
     */
    private void startMenuAnimation(final MenuItem menuItem) {
        try {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateMenuItem(menuItem);
                    }
                });
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Example: topic 5 was left at scrollY 800 in portrait; reopening topic 5 in portrait scrolls
     * to 800, while opening topic 6, or topic 5 in landscape, leaves the view at the top. The flag
     * is set even when nothing is restored, so later layouts never jump back.
     */
    private void restoreScrollPosition() {
        if (!this.scrollRestored) {
            final int b = PrefsUtils.getPrefInt(this.getActivity(), "LastTopicScrollY", 0);
            final int b2 = PrefsUtils.getPrefInt(this.getActivity(), "LastTopicOrientation", -1);
            final int orientation = this.getActivity().getResources().getConfiguration().orientation;
            if (this.lastTopicId == this.topicId && b2 == orientation) {
                this.scrollView.scrollTo(0, b);
            }
        }
        this.scrollRestored = true;
    }

    /**
     * The four listener values are ignored and the offset is read from the view. The first
     * callback after a touch ends or starts only records where the gesture began.
     */
    private void onScrollChanged(final int n, final int n2, final int n3, final int n4) {
        int scrollY = this.scrollView.getScrollY();
        if (this.isPaused) {
            return;
        }
        if (!this.wasScrolling) {
            this.wasScrolling = true;
            this.dragDownStart = scrollY;
            return;
        }
        // Above the bar height the bar changes only after a movement of more than 30 pixels from
        // the recorded start. Example: start 500, now 540 gives dist -40, so the bar hides; start
        // 500, now 480 gives dist 20, so nothing changes.
        if (scrollY > this.actionBarHeight) {
            final float dist = this.dragDownStart - (float)scrollY;
            this.dragDownDist = Math.abs(dist);
            if (this.dragDownDist > 30.0f) {
                // A negative dist means the offset grew, so the user is scrolling down into the
                // text.
                if (dist < 0.0f) {
                    if (this.appBarVisible) {
                        this.actionBar.hide();
                        this.appBarVisible = false;
                        Log.i("tag", "appBar.hide; Dist: " + dist + "; scrolY: " + scrollY);
                    }
                }
                else if (!this.appBarVisible) {
                    this.actionBar.show();
                    this.appBarVisible = true;
                    Log.i("tag", "appBar.show; Dist: " + dist + "; scrolY: " + scrollY);
                }
            }
        }
        else {
            // Near the top the bar is forced visible so it never hides the first lines of content.
            this.actionBar.show();
            this.appBarVisible = true;
        }
        this.lastScrollY = scrollY;
    }

    /**
     * dragDownStart and dragDownDist describe the current gesture; onScrollTouch resets
     * dragDownDist to 0 on touch-down so its tap check can tell a tap from a drag.
     */
    private float dragDownStart;
    private float dragDownDist;
    private boolean wasScrolling;
    private long touchDownTime;

    /**
     * Returns false so the scroll view still gets every event and scrolls normally.
     */
    private boolean onScrollTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.touchDownTime = System.currentTimeMillis();
                this.dragDownDist = 0.0f;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Log.i("tag", "ACTION_CANCEL");
                // Clearing the flag makes the next scroll callback, for example from a fling,
                // record a fresh start point instead of measuring from the old gesture.
                this.wasScrolling = false;
                final long currentTimeMillis = System.currentTimeMillis();
                // A short tap without scrolling toggles the app bar
                if (currentTimeMillis - this.touchDownTime < 1200L && this.dragDownDist == 0.0f && this.lastScrollY > this.actionBarHeight) {
                    // Reads the bar's real state instead of appBarVisible. Only hiding notifies
                    // MainActivity through onAppBarHidden; showing does not.
                    if (this.actionBar.isShowing()) {
                        this.actionBar.hide();
                        this.appBarVisible = false;
                        ((MainActivity)this.getActivity()).onAppBarHidden();
                        break;
                    }
                    this.actionBar.show();
                    this.appBarVisible = true;
                    break;
                }
                break;
            }
        }
        return false;
    }

    // Keeps the relative reading position after the content height changes
    private void onLayoutChanged(final View view, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        // contentHeight is only set in onConfigurationChanged and cleared once used, so outside
        // the first layout after a configuration change this does nothing and cannot divide by zero.
        if (this.contentHeight == 0) {
            return;
        }
        // Keeps the same whole-number percentage of the content. Example: lastScrollY 600 and an
        // old height of 3000 give 600*100/3000 = 20; a new height of 2000 gives 2000*20/100 = 400.
        // Integer division drops any fraction of a percent.
        this.scrollView.setScrollY(this.contentLayout.getHeight() * (this.lastScrollY * 100 / this.contentHeight) / 100);
        this.contentHeight = 0;
    }

    /**
     * In favorites mode the previous entry's id is used, otherwise topicId - 1. The button is
     * hidden at index 0 or topic 0, so it can only be clicked when the previous entry exists.
     */
    private void onPreviousClick(final View view) {
        int topicId;
        if (this.isFavoriteList) {
            topicId = this.favoriteTopics.get(this.listIndex - 1).id;
        }
        else {
            topicId = this.topicId - 1;
        }
        final Bundle arguments = newArguments(topicId, this.isFavoriteList);
        // Popping this destination before navigating keeps a single topic entry on the back stack,
        // however many topics the user steps through.
        Navigation.findNavController(this.getActivity(), R.id.nav_host).popBackStack();
        Navigation.findNavController(this.getActivity(), R.id.nav_host).navigate(R.id.action_to_topicContentFragment, arguments);
    }

    /**
     * Mirrors onPreviousClick; onCreateView hides the Next button at the last favorite or near the
     * end of the headers, so the next index exists whenever it can be clicked.
     */
    private void onNextClick(final View view) {
        int topicId;
        if (this.isFavoriteList) {
            topicId = this.favoriteTopics.get(this.listIndex + 1).id;
        }
        else {
            topicId = this.topicId + 1;
        }
        final Bundle arguments = newArguments(topicId, this.isFavoriteList);
        Navigation.findNavController(this.getActivity(), R.id.nav_host).popBackStack();
        Navigation.findNavController(this.getActivity(), R.id.nav_host).navigate(R.id.action_to_topicContentFragment, arguments);
    }

    /**
     * Called from a Handler two seconds after a touch-down. It hops to the UI thread and does
     * nothing if the fragment is no longer attached.
     */
    private void resetStarButton() {
        try {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TopicContentFragment.this.resetBannerIcon();
                    }
                });
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Installed on the banner by showBanner. Touch-down swaps the image and schedules a reset
     * after two seconds; touch-up restores it at once. Returning false lets the banner's click
     * listener still fire.
     */
    private boolean onStarTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.starButton.setImageResource(2131230963);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TopicContentFragment.this.resetStarButton();
                    }
                }, 2000L);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.starButton.setImageResource(2131230872);
                break;
            }
        }
        return false;
    }

    /**
     * str is the text of the string resource passed to showBanner. It becomes the analytics suffix
     * and is also what AppUtils.openApp receives.
     */
    private void onOpenAppClick(final String str, final View view) {
        ((MainActivity)this.getActivity()).logSelectContent("open_app_click_" + str);
        AppUtils.openApp(str, this.getActivity());
    }

    private void onTopicAppClick(final String str, final View view) {
        ((MainActivity)this.getActivity()).logSelectContent("topic_app_click_" + str);
        AppUtils.openStorePage(str, this.getActivity());
    }

    /**
     * Puts the star's background drawable into the selected state to give touch feedback; returns
     * false so the event still reaches the click handling.
     */
    private boolean onBannerTouch(final View view, final MotionEvent motionEvent) {
        try {
            this.starButton.getBackground().setState(new int[] { android.R.attr.state_selected });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void resetBannerIcon() {
        try {
            this.starButton.setImageResource(2131230872);
        }
        catch (Exception ex) {}
    }

    /**
     * n is the banner text resource, n2 a string resource identifying the promoted app and n3 the
     * image. If that app is installed, only the Open button is shown and wired; otherwise the star
     * is shown, and both the star and the whole banner lead to the store page.
     */
    private void showBanner(final int n, final int n2, final int n3) {
        if (AppUtils.isAppInstalled(n2, this.getActivity())) {
            this.openButton.setVisibility(View.VISIBLE);
            this.starButton.setVisibility(View.GONE);
        }
        else {
            this.openButton.setVisibility(View.GONE);
            this.starButton.setVisibility(View.VISIBLE);
        }
        // Read once and captured by the listeners below, so each click uses the value for this
        // banner.
        final String string = this.getResources().getString(n2);
        this.bannerText.setText(n);
        this.appBanner.setVisibility(View.VISIBLE);
        this.bannerImage.setImageResource(n3);
        if (AppUtils.isAppInstalled(n2, this.getActivity())) {
            this.openButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    TopicContentFragment.this.onOpenAppClick(string, view);
                }
            });
        }
        else {
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(final View view) {
                    TopicContentFragment.this.onTopicAppClick(string, view);
                }
            };
            this.appBanner.setOnClickListener(onClickListener);
            this.starButton.setOnClickListener(onClickListener);
            this.appBanner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    return TopicContentFragment.this.onBannerTouch(view, motionEvent);
                }
            });
            this.appBanner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    return TopicContentFragment.this.onStarTouch(view, motionEvent);
                }
            });
        }
    }

    /**
     * The shared text is the title, a blank line, the body, another blank line, the
     * share_find_more text with the quoted app name, and a store link built from this app's
     * package name.
     */
    private void shareTopic() {
        ((MainActivity)this.getActivity()).logSelectContent("shared_from_topic");
        final String appName = this.getResources().getString(R.string.app_name);
        final String appGooglePlayUrl = "http://play.google.com/store/apps/details?id=" + this.getActivity().getPackageName();
        final String findMore = this.getResources().getString(R.string.share_find_more);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, this.topicTitle + "\r\n\r\n" + this.topicText + "\r\n\r\n" + findMore + " \"" + appName + " \ud83c\udfc6\", Google Play:\r\n" + appGooglePlayUrl);
        this.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets onScrollChanged control the bar again after onPause had frozen it.
        this.isPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved together with the scroll offset; onCreateView already stored "LastTopic", so all
        // three keys describe the topic that was on screen.
        PrefsUtils.setIntPref(this.getActivity(), "LastTopicOrientation", this.getActivity().getResources().getConfiguration().orientation);
        PrefsUtils.setIntPref(this.getActivity(), "LastTopicScrollY", this.scrollView.getScrollY());
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        ((MainActivity)this.getActivity()).logScreen("Topic content fragment");
        // Keeping the instance across activity recreation keeps fields such as topicId and
        // scrollRestored, so a rotation does not restore the stored offset a second time.
        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);
        this.favoriteStore = ((MainActivity)this.getActivity()).getFavoriteStore();
        // Loaded only when still null, so later instances reuse the first set.
        if (TopicContentFragment.animations == null) {
            TopicContentFragment.animations = new Animation[] { AnimationUtils.loadAnimation(this.getContext(), 2130772016), AnimationUtils.loadAnimation(this.getContext(), 2130772015), AnimationUtils.loadAnimation(this.getContext(), 2130771996) };
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.topic_menu, menu);
        final MenuItem item = menu.findItem(R.id.favorite_menu);
        // Kept so onOptionsItemSelected can swap the icon. The icon is set here only for
        // favorites; otherwise the menu resource's default stays.
        this.favoriteItem = item;
        if (this.isFavorite) {
            item.setIcon(android.R.drawable.btn_star_big_on);
        }
        final MenuItem item2 = menu.findItem(R.id.share_menu);
        item2.setActionView(R.layout.imageview_share);
        item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(final MenuItem menuItem) {
                return TopicContentFragment.this.onShareMenuClick(menuItem);
            }
        });
        item2.getActionView().setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                TopicContentFragment.this.onShareClick(view);
            }
        });
        // Delays the share animation by one second; startMenuAnimation checks for a detached
        // fragment because the menu may be gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TopicContentFragment.this.startMenuAnimation(item2);
            }
        }, 1000L);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        (this.actionBar = ((MainActivity)this.getActivity()).getSupportActionBar()).show();
        this.appBarVisible = true;
        this.actionBarHeight = this.actionBar.getHeight();
        final String[] b = TopicTracker.getHeaders();
        this.topicId = this.getArguments().getInt("position");
        this.isFavoriteList = this.getArguments().getBoolean("isFavoriteList");
        this.topicTitle = b[this.topicId];
        this.lastTopicId = PrefsUtils.getPrefInt(this.getActivity(), "LastTopic", -1);
        if (this.isFavoriteList) {
            this.favoriteTopics = ((MainActivity)this.getActivity()).getFavoriteStore().getFavorites();
            // If topicId is not in the favorites, listIndex keeps its earlier value, 0 for a new
            // instance.
            for (int i = 0; i < this.favoriteTopics.size(); ++i) {
                if (this.favoriteTopics.get(i).id == this.topicId) {
                    this.listIndex = i;
                    break;
                }
            }
        }
        ((MainActivity)this.getActivity()).getSupportActionBar().setTitle(this.topicTitle);
        ((MainActivity)this.getActivity()).logContentScreen(this.topicId);
        PrefsUtils.setIntPref(this.getActivity(), "LastTopic", this.topicId);
        this.topicText = this.readTopicText(this.topicId);
        // Body text uses the stored size, 20 by default, and the title is 2 larger.
        final int b2 = PrefsUtils.getPrefInt(this.getActivity(), "TextSize", 20);
        this.isFavorite = this.favoriteStore.isFavorite(this.topicId);
        TopicTracker.markTopicOpened(this.topicId, this.getActivity());
        final LinearLayout linearLayout = (LinearLayout)layoutInflater.inflate(2131558564, viewGroup, false);
        final TextView textView = (TextView)linearLayout.findViewById(2131362478);
        textView.setText(this.topicTitle);
        textView.setTextSize(b2 + 2);
        final TextView textView2 = (TextView)linearLayout.findViewById(2131361965);
        textView2.setTextSize(b2);
        textView2.setText(this.topicText);
        this.starButton = (ImageButton)linearLayout.findViewById(2131362158);
        this.bannerText = (TextView)linearLayout.findViewById(2131362160);
        this.bannerImage = (ImageView)linearLayout.findViewById(2131362159);
        this.appBanner = (LinearLayout)linearLayout.findViewById(2131362157);
        this.openButton = (Button)linearLayout.findViewById(2131362310);
        // Needs the banner views found just above, because showBanner sets their visibility, text
        // and listeners.
        this.showTopicWarning();
        this.contentLayout = (LinearLayout)linearLayout.findViewById(2131362486);
        this.scrollView = (AppScrollView)linearLayout.findViewById(2131362487);
        AppUtils.applyBackground(this.getActivity(), this.scrollView);
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TopicContentFragment.this.restoreScrollPosition();
            }
        });
        this.scrollView.setScrollViewListener((n, n2, n3, n4) -> TopicContentFragment.this.onScrollChanged(n, n2, n3, n4));
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                return TopicContentFragment.this.onScrollTouch(view, motionEvent);
            }
        });
        this.scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View view, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
                TopicContentFragment.this.onLayoutChanged(view, n, n2, n3, n4, n5, n6, n7, n8);
            }
        });
        final Button button = (Button)linearLayout.findViewById(2131362332);
        final Button button2 = (Button)linearLayout.findViewById(2131362294);
        // n2 hides Next early in the non-full version. Example: with 100 headers, Next is hidden
        // from topicId 94 (100 - 1 - 5), so topics 95 to 99 cannot be reached this way; in the
        // full version it is hidden only at 99.
        int n2;
        if (AppUtils.isFullVersion(this.getActivity())) {
            n2 = 0;
        }
        else {
            n2 = 5;
        }
        if (this.isFavoriteList) {
            // In favorites mode Next disappears at the last entry and otherwise shows the next
            // favorite's header as its label.
            if (this.listIndex >= this.favoriteTopics.size() - 1) {
                button2.setVisibility(View.GONE);
            }
            else {
                button2.setText(b[this.favoriteTopics.get(this.listIndex + 1).id]);
            }
        }
        else if (this.topicId >= b.length - 1 - n2) {
            button2.setVisibility(View.GONE);
        }
        else {
            button2.setText(b[this.topicId + 1]);
        }
        // Previous is hidden at the first favorite or topic 0, and it never gets a header label.
        if (this.isFavoriteList ? this.listIndex == 0 : this.topicId == 0) {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                TopicContentFragment.this.onPreviousClick(view);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                TopicContentFragment.this.onNextClick(view);
            }
        });
        // An ad is shown unless MainActivity suppresses ads or the "ShowAds" preference, true by
        // default, is turned off.
        if (!MainActivity.adsSuppressed && PrefsUtils.getBooleanPref(this.getContext(), "ShowAds", true)) {
            AdHelper.showAd(this.getActivity());
        }
        return linearLayout;
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // These two snapshots are used by onLayoutChanged at the next layout to keep the relative
        // reading position.
        this.lastScrollY = this.scrollView.getScrollY();
        this.contentHeight = this.contentLayout.getHeight();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.share_menu: {
                this.shareTopic();
                break;
            }
            case R.id.favorite_menu: {
                // The icon, flag and toast change first; the store is updated after, inside the
                // try. Only adding a favorite is logged to analytics.
                if (this.isFavorite) {
                    this.favoriteItem.setIcon(android.R.drawable.btn_star_big_off);
                    this.isFavorite = false;
                    PrefsUtils.showToast(this.getActivity(), "\"" + this.topicTitle + "\" " + this.getResources().getString(R.string.deleted_from_favorite));
                }
                else {
                    ((MainActivity)this.getActivity()).logSelectContent("added_to_favorite");
                    this.favoriteItem.setIcon(android.R.drawable.btn_star_big_on);
                    this.isFavorite = true;
                    PrefsUtils.showToast(this.getActivity(), "\"" + this.topicTitle + "\" " + this.getResources().getString(R.string.added_to_favorite));
                }
                try {
                    if (this.isFavorite) {
                        // The Favorite is built from the topic id, the title and the topic id
                        // again.
                        final Favorite favoriteTopic = new Favorite(this.topicId, this.topicTitle, this.topicId);
                        this.favoriteStore.addFavorite(favoriteTopic);
                        break;
                    }
                    this.favoriteStore.removeFavorite(this.topicId);
                    break;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        }
        // Both handled cases still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(menuItem);
    }

    // Shows an app promotion banner for selected topics
    private void showTopicWarning() {
        // Hidden first so a topic that matches no group shows no banner. The groups are separate
        // ifs, so a topic in two groups, such as 430, ends with the later banner, because each
        // showBanner call overwrites the text, image and buttons.
        this.appBanner.setVisibility(View.GONE);
        if (this.topicId == 12) {
            this.showBanner(2131886228, 2131886124, 2131230993);
        }
        if (this.topicId == 421 || this.topicId == 480 || this.topicId == 481) {
            // In the full version these early returns skip every check below, not only this
            // group's banner.
            if (AppUtils.isFullVersion(this.getActivity())) {
                return;
            }
            this.showBanner(2131886229, 2131886124, 2131230993);
        }
        if (this.topicId == 423) {
            if (AppUtils.isFullVersion(this.getActivity())) {
                return;
            }
            this.showBanner(2131886230, 2131886124, 2131230993);
        }
        if (this.topicId == 415 || this.topicId == 526 || this.topicId == 596 || this.topicId == 661 || this.topicId == 664 || this.topicId == 696) {
            if (AppUtils.isFullVersion(this.getActivity())) {
                return;
            }
            this.showBanner(2131886227, 2131886124, 2131230993);
        }
        if (this.topicId == 20 || this.topicId == 34 || this.topicId == 68 || this.topicId == 132 || this.topicId == 146 || this.topicId == 213 || this.topicId == 218 || this.topicId == 260 || this.topicId == 288 || this.topicId == 359 || this.topicId == 430 || this.topicId == 625) {
            this.showBanner(2131886232, 2131886375, 2131230995);
        }
        if (this.topicId == 32 || this.topicId == 106 || this.topicId == 129 || this.topicId == 313 || this.topicId == 317 || this.topicId == 331 || this.topicId == 339 || this.topicId == 418 || this.topicId == 420 || this.topicId == 430 || this.topicId == 466 || this.topicId == 482 || this.topicId == 523 || this.topicId == 641) {
            this.showBanner(2131886231, 2131886134, 2131230994);
        }
    }

    @Override
    public void onPause() {
        // isPaused is set first so scroll callbacks while paused cannot undo the show below. The
        // bar is forced visible so the next screen does not start with it hidden.
        super.onPause();
        this.isPaused = true;
        if (!this.actionBar.isShowing()) {
            this.actionBar.show();
            this.appBarVisible = true;
        }
    }
}
