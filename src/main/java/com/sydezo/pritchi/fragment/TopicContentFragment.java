package com.sydezo.pritchi.fragment;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.R;
import com.sydezo.pritchi.TopicTracker;
import com.sydezo.pritchi.favorite.TitleAdapter;
import com.sydezo.pritchi.ui.AppScrollView;
import com.sydezo.pritchi.ui.ScrollViewListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Shows one topic read from assets. It restores scroll per topic and orientation and hides the
 * action bar while scrolling down. Favorite toggles are kept in memory and written in onPause().
 */
public class TopicContentFragment extends b.h.a.d_2 {

    private String topicText;
    private int topicIndex;
    private int lastTopicIndex;
    private String topicTitle;
    private AppScrollView scrollView;

    private int actionBarHeight = 0;
    /**
     * Last seen scroll offset. The layout-change listener turns it into a share of contentHeight.
     */
    private int scrollY = 0;
    private com.sydezo.pritchi.favorite.FavoriteStore favoritesStore = null;

    private MenuItem favoriteMenuItem;
    private boolean isFavorite = false;
    /**
     * The store's state as last read or written. onPause() writes only when isFavorite differs from it,
     * so toggling twice writes nothing.
     */
    private boolean wasFavorite = false;

    private ActionBar actionBar;
    private boolean initialScrollDone = false;
    private boolean appBarShown = true;
    private boolean isDragging = false;
    private float dragStartY = 0;
    private float scrollDelta = 0;
    private long touchDownTime = 0;

    /**
     * Static, so it is loaded once by the first instance and shared by all later ones.
     */
    private static Animation[] animations;
    private static Random random = new Random();

    private int contentHeight;
    private LinearLayout contentLayout;
    private Button nextButton;
    private Button prevButton;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both values are taken before the new layout. The layout-change listener then converts
        // the old offset against the old height.
        scrollY = scrollView.getScrollY();
        contentHeight = contentLayout.getHeight();
    }

    private boolean isPaused = false;

    /**
     * Returns an empty string if the asset cannot be opened or read. Bytes are decoded with the
     * platform default charset, which is UTF-8 on Android.
     */
    private String loadTopicText(int index) {

        String text = "";

        try {
            // For example, index 7 reads topics/7.txt.
            String path = "topics/" + String.valueOf(index) + ".txt";
            InputStream is = d().getAssets().open(path);

            int size = is.available();
            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            text = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * The index is stored under "position" and read back under the same key when the view is
     * built.
     */
    public static TopicContentFragment newInstance(int index) {
        TopicContentFragment f = new TopicContentFragment();

        Bundle args = new Bundle();
        args.putInt("position", index);
        f.setArguments(args);

        return f;
    }

    private void shareTopic() {
        ((MainActivity)d()).logSelectContent("shared_from_topic");
        String appName = getResources().getString(R.string.app_name);
        String appGooglePlayUrl = "http://play.google.com/store/apps/details?id="
                + d().getPackageName();
        String findMore = getResources().getString(R.string.share_find_more);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Shape: title, blank line, text, blank line, find-more line with the quoted app name,
        // then the Play URL on its own line.
        intent.putExtra(Intent.EXTRA_TEXT, topicTitle + "\r\n\r\n" + topicText
                + "\r\n\r\n" + findMore + " \"" + appName + " \ud83c\udfc6\""
                + ", Google Play:\r\n"
                + appGooglePlayUrl);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Set first so scroll callbacks stop changing the action bar from here on.
        isPaused = true;

        // If fragment is paused, animating Action bar for showing it
        if (!actionBar.isShowing()) {
            actionBar.show();
            appBarShown = true;
        }

        // Saving the favorite state only if it was changed
        try {
            if (wasFavorite != isFavorite) {
                if (isFavorite) {
                    favoritesStore.addFavorite(new com.sydezo.pritchi.model.Favorite(topicIndex,
                            topicTitle, topicIndex));
                } else {
                    favoritesStore.removeFavorite(topicIndex);
                }
                wasFavorite = isFavorite;
            }
        } catch (Exception e) { // do nothing
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so scroll handling resumes.
        isPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving orientation and scrollY to determine current scroll position

        int orientation = d().getResources().getConfiguration().orientation;
        PrefsUtils.setIntPref(d(), "LastTopicOrientation", orientation);
        PrefsUtils.setIntPref(d(), "LastTopicScrollY", scrollView.getScrollY());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // actionBar is assigned only in onCreate, so that must have run before this.
        actionBar.show();
        appBarShown = true;

        final String[] titles = TopicTracker.getHeaders();

        // An index past the end of titles throws ArrayIndexOutOfBoundsException.
        topicIndex = getArguments().getInt("position");
        topicTitle = titles[topicIndex];

        // Read before LastTopic is overwritten just below. Reading it afterwards would always
        // match topicIndex, and scroll would always be restored.
        lastTopicIndex = PrefsUtils.getPrefInt(d(), "LastTopic", -1);

        MainActivity mainActivity = (MainActivity)d();
        mainActivity.getSupportActionBar().setTitle(topicTitle);
        mainActivity.logContentScreen(topicIndex);
        PrefsUtils.setIntPref(d(), "LastTopic", topicIndex);

        topicText = loadTopicText(topicIndex);
        int fontSize = PrefsUtils.getPrefInt(d(), "TextSize", 20);

        // favoritesStore is also assigned only in onCreate.
        isFavorite = favoritesStore.isFavorite(topicIndex);
        wasFavorite = isFavorite;
        TopicTracker.markTopicOpened(topicIndex, d());

        final LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.topic_content_fragment, container, false);
        final ViewGroup rootView = layout;

        TextView titleTextView = (TextView) layout.findViewById(R.id.titleTextView);
        titleTextView.setText(topicTitle);
        // The title is 2 larger than the body. The default 20 gives a 22sp title and 20sp body.
        titleTextView.setTextSize(fontSize + 2);

        TextView contentTextView = (TextView) layout.findViewById(R.id.contentTextView);
        contentTextView.setTextSize(fontSize);
        contentTextView.setText(topicText);

        contentLayout = (LinearLayout) layout.findViewById(R.id.topicLinearLayout);
        scrollView = (AppScrollView) layout.findViewById(R.id.topicScrolView);
        AppUtils.applyBackground(d(), scrollView);

        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires many times. The flag is set even when nothing was restored,
                // so only the first pass can scroll.
                if (!initialScrollDone) {
                    int lastScrollY = PrefsUtils.getPrefInt(d(), "LastTopicScrollY", 0);
                    int lastOrientation = PrefsUtils.getPrefInt(d(), "LastTopicOrientation", -1);
                    int currentOrientation = d().getResources().getConfiguration().orientation;

                    // Restoring the saved scroll position only for the same topic and orientation
                    if (lastTopicIndex == topicIndex && lastOrientation == currentOrientation) {
                        scrollView.scrollTo(0, lastScrollY);
                    }
                }

                initialScrollDone = true;
            }
        });

        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                // This local shadows the field, which is only updated at the end of this callback.
                final int scrollY = scrollView.getScrollY();

                // Do not react on this if fragment is not active
                if (isPaused) {
                    return;
                }

                // Hiding the action bar when scrolling down and showing it when scrolling up
                if (!isDragging) {
                    // The first scroll event after a release only records where the drag started.
                    // The field scrollY is not updated for that event.
                    isDragging = true;
                    dragStartY = scrollY;
                    return;
                } else {
                    // Within actionBarHeight pixels of the top, the bar is forced shown.
                    if (scrollY > actionBarHeight) { // Near the top the action bar is always shown
                        final float dist = dragStartY - scrollY;
                        scrollDelta = Math.abs(dist);

                        // It will be animated after moving certain coordinate
                        if (scrollDelta > 30) {
                            if (dist < 0) {
                                if (appBarShown) {
                                    actionBar.hide();
                                    appBarShown = false;

                                    Log.i("tag", "appBar.hide; Dist: " + dist + "; scrolY: " + scrollY);
                                }
                            } else if (!appBarShown) {
                                actionBar.show();
                                appBarShown = true;
                                Log.i("tag", "appBar.show; Dist: " + dist + "; scrolY: " + scrollY);
                            }
                        }
                    } else {
                        actionBar.show();
                        appBarShown = true;
                    }
                }

                // Saving the last scroll position
                TopicContentFragment.this.scrollY = scrollY;
            }
        });

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        // Reset on every press so a release can tell a tap from a drag.
                        scrollDelta = 0;

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // For catching click on content
                        Log.i("tag", "ACTION_CANCEL");

                        isDragging = false;
                        // A tap is under 1200 ms with no scroll since the press and beyond
                        // actionBarHeight from the top. For example, a still 300 ms touch at
                        // offset 800 flips the bar.
                        if ((System.currentTimeMillis() - touchDownTime) < 1200 && scrollDelta == 0
                                && scrollY > actionBarHeight) {
                            if (actionBar.isShowing()) {
                                actionBar.hide();
                                appBarShown = false;
                            } else {
                                actionBar.show();
                                appBarShown = true;
                            }
                        }

                        break;
                }

                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });

        // Moving current vertical scroll position proportionally to percents based on current scroll position
        // Doing this in order not to lose current position in case of overall content length change
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // contentHeight is set by a configuration change and cleared by the one layout that
                // rescales after it. Otherwise it is 0, so this does nothing and cannot divide by zero.
                if (contentHeight == 0) {
                    return;
                }

                // with this calculation we define from scrollY coordinate in percents, and convert it vertical scroll coordinate relatively to actual overall text length
                int scrollYpercents = 100 * scrollY/contentHeight;
                int actualScrollY = contentLayout.getHeight() * scrollYpercents/100;

                scrollView.setScrollY(actualScrollY);
                contentHeight = 0;
            }
        });

        prevButton = (Button) layout.findViewById(R.id.prevBtn);

        nextButton = (Button) layout.findViewById(R.id.nextBtn);

        // Without biographies, Next never leads into the last freeLimit titles. With 50 titles and
        // freeLimit 10, Next is hidden from index 39 on.
        int lastIndexOffset = AppUtils.isBiographiesInstalled(d()) ? 0 :
                TitleAdapter.freeLimit;

        if (topicIndex >= titles.length - 1 - lastIndexOffset) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setText(titles[topicIndex + 1]);
        }

        // Prev is hidden only at index 0. It stays visible on any higher index, even one past the
        // free range.
        if (topicIndex == 0) {
            prevButton.setVisibility(View.GONE);
        }

        prevButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // popBackStack() runs before the new transaction is built. The name passed includes the
                // index being left, so leaving 5 records "TopicContent5".
                getParentFragmentManager().popBackStack();

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                // The animations mirror Next: Prev enters from the left.
                transaction.setCustomAnimations(R.anim.enter_from_left, android.R.anim.fade_out,
                        R.anim.enter_from_right, android.R.anim.fade_out);

                Fragment fragment = TopicContentFragment.newInstance(topicIndex - 1);
                transaction.replace(R.id.main_layout, fragment, "TopicContent");
                transaction.addToBackStack("TopicContent" + topicIndex);
                transaction.commit();
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, android.R.anim.fade_out,
                        R.anim.enter_from_left, android.R.anim.fade_out);

                Fragment fragment = TopicContentFragment.newInstance(topicIndex + 1);
                transaction.replace(R.id.main_layout, fragment, "TopicContent");
                transaction.addToBackStack("TopicContent" + topicIndex);
                transaction.commit();
            }
        });

        final AdView adView = (AdView)layout.findViewById(R.id.AdView);
        // Same rule as the list: hidden until the listener's onAdLoaded callback shows it.
        adView.setVisibility(View.GONE);

        if (!MainActivity.adsSuppressed && PrefsUtils.getBooleanPref(getContext(), "ShowAds", true)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // Hiding ad view if any error
                    adView.setVisibility(View.GONE);
                    rootView.invalidate();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Resuming ad view if there is no error
                    adView.setVisibility(View.VISIBLE);
                    rootView.invalidate();
                }
            });
        }

        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.topic_menu, menu);

        favoriteMenuItem = menu.findItem(R.id.favorite_menu);
        // Only the "on" icon is set here. Otherwise the icon from the menu layout stays.
        if (isFavorite) {
            favoriteMenuItem.setIcon(android.R.drawable.btn_star_big_on);
        }

        final MenuItem shareItem = menu.findItem(R.id.share_menu);
        shareItem.setActionView(R.layout.imageview_share);
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                shareTopic();
                return true;
            }
        });

        // With a custom action view the view receives the taps itself, so both paths call
        // shareTopic.
        shareItem.getActionView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic();
            }
        });

        // Animating the share icon after a delay
        Handler h = new Handler();
        // Fires once, 1000 ms after the menu is built, and picks one of the three animations at
        // random. animations must already be loaded by onCreate. A topic left within that time
        // has no activity any more and is not animated.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (d() == null) return;
                d().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Animation animation = animations[random.nextInt(animations.length)];
                        shareItem.getActionView().startAnimation(animation);
                    }
                });
            }
        }, 1000);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity mainActivity = (MainActivity)d();
        mainActivity.logScreen("Topic content fragment");

        setRetainInstance(true);
        setHasOptionsMenu(true);

        actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Used as the top threshold for forcing the bar shown and for telling a tap from a scroll.
        actionBarHeight = actionBar.getHeight();

        favoritesStore = mainActivity.getFavoriteStore();

        // Loaded only on the first call with this instance's getContext(), then reused.
        if (animations == null) {
            animations = new Animation[] { AnimationUtils.loadAnimation(getContext(), R.anim.rotation_small),
                    AnimationUtils.loadAnimation(getContext(), R.anim.rotation),
                    AnimationUtils.loadAnimation(getContext(), R.anim.enlarge), };
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // Up button goes back in the fragment stack
                getParentFragmentManager().popBackStack();
                break;

            case R.id.favorite_menu:

                // Only the icon and isFavorite change here. The store is written in onPause(), and only
                // when the value differs from wasFavorite.
                if (isFavorite) {
                    favoriteMenuItem.setIcon(android.R.drawable.btn_star_big_off);
                    isFavorite = false;
                    PrefsUtils.showToast(d(), "\"" + topicTitle + "\" "
                            + getResources().getString(R.string.deleted_from_favorite));

                } else {
                    ((MainActivity)d()).logSelectContent("added_to_favorite");

                    favoriteMenuItem.setIcon(android.R.drawable.btn_star_big_on);
                    isFavorite = true;
                    PrefsUtils.showToast(d(), "\"" + topicTitle + "\" "
                            + (getResources().getString(R.string.added_to_favorite)));
                }
                break;

            case R.id.share_menu:

                shareTopic();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
