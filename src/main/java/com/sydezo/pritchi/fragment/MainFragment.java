/*
 * Builds the start screen. Its buttons open the topics list, the last opened topic or the
 * favorites list, and its floating buttons handle options, sharing and a partner-app gift; a
 * remove-ads button sits with a sales tag. Each navigation replaces main_layout and adds itself to
 * the back stack, so back returns here. Preferences decide what is shown: the last topic, the ad
 * setting and a counter that brings up the rating dialog. The resumed flag, set by onResume and
 * onPause, gates a delayed pulse of the gift button.
 */
package com.sydezo.pritchi.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import b.h.a.d_2;

import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.R;
import com.sydezo.pritchi.favorite.FavoriteStore;
import com.melnykov.fab.FloatingActionButton;

public class MainFragment extends d_2
{
    /**
     * Set in onCreate and used later by the remove-ads click and onViewCreated, both of which run
     * after it.
     */
    private MainActivity activity;
    private FloatingActionButton fabMain;
    private FloatingActionButton fabShare;
    private FloatingActionButton fabGift;
    private ImageView salesTagImage;
    private Button removeAdsButton;

    /**
     * Set true in onResume and false in onPause. The delayed gift pulse checks it before animating.
     */
    private boolean resumed;
    /**
     * Holds the LastTopic preference, or -1 when none is stored; it is read again each time the
     * view is built.
     */
    private int lastTopic;

    @Override
    public void onPause()
    {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        // Re-checked on each resume, so the ad views follow the current suppression flag and
        // ShowAds preference.
        updateAdsVisibility();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Re-checked on each start, so the gift button follows whether the biographies app is
        // installed at that moment.
        updateGiftVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Read here rather than in onCreate. Coming back through the back stack rebuilds the view,
        // so a topic opened meanwhile is picked up.
        lastTopic = PrefsUtils.getPrefInt(d(), "LastTopic", -1);

        ((MainActivity)d()).getSupportActionBar().setTitle(R.string.app_name);

        View v = inflater.inflate(R.layout.main_fragment, container, false);

        fabMain = (FloatingActionButton)v.findViewById(R.id.fab);
        fabMain.show();
        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fab is hidden before the options screen replaces this one.
                fabMain.hide();
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                      android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.main_layout, new OptionsFragment(), "OptionsFragment");
                transaction.addToBackStack("OptionsFragment");
                transaction.commit();
            }
        });

        fabShare = (FloatingActionButton)v.findViewById(R.id.fab_share);
        fabShare.show();
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.shareApp(getContext());
            }
        });

        fabGift = (FloatingActionButton)v.findViewById(R.id.fab_gift);

        TypedValue tv = new TypedValue();
        if (d().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            // The top margin is the action bar height plus dpToPx(16). For example, if dpToPx(16)
            // gives 32, a 112-pixel bar yields a margin of 144. If the attribute doesn't resolve,
            // the layout's margin stays.
            float pxTopShift = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) + AppUtils.dpToPx(16);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)fabGift.getLayoutParams();
            lp.setMargins(lp.leftMargin, (int)pxTopShift, lp.rightMargin, lp.bottomMargin);
            fabGift.setLayoutParams(lp);
        }

        fabGift.show();
        updateGiftVisibility();
        fabGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NewAppDialogFragment().show(getParentFragmentManager(), "NewAppDialog");
            }
        });

        // Three seconds after the view is built, the gift button grows to 1.2 times its size over
        // 300 ms and shrinks back over another 300 ms. If the screen is paused at that moment, the
        // pulse is skipped, not postponed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (resumed)
                {
                    fabGift.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            fabGift.animate().scaleX(1f).scaleY(1f).setDuration(300);
                        }
                    });
                }
            }
        }, 3000);

        Button titlesListButton = (Button)v.findViewById(R.id.titlesListButton);
        titlesListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMain.hide();
                fabShare.hide();
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, android.R.anim.fade_out, R.anim.enter_from_left, android.R.anim.fade_out);
                transaction.replace(R.id.main_layout, new TopicsListFragment(), "TitlesListFragment");
                transaction.addToBackStack("TitlesListFragment");
                transaction.commit();
            }
        });
        Button continueButton = (Button)v.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMain.hide();
                fabShare.hide();
                // -1 is the stored default meaning no topic has been opened, so an alert is shown
                // instead of navigating.
                if (lastTopic == -1)
                {
                    PrefsUtils.showAlert(d(), R.string.no_last_topic);
                }
                else
                {
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, android.R.anim.fade_out,
                          R.anim.enter_from_left, android.R.anim.fade_out);
                    transaction.replace(R.id.main_layout, TopicContentFragment.newInstance(lastTopic), "TopicContent");
                    transaction.addToBackStack("TopicContent");
                    transaction.commit();
                }
            }
        });
        Button favoriteButton = (Button)v.findViewById(R.id.favoriteButton);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMain.hide();
                fabShare.hide();
                MainActivity mainActivity = (MainActivity)d();
                FavoriteStore favoriteStore = mainActivity.getFavoriteStore();
                // The list opens only when at least one favorite is stored; otherwise an alert is
                // shown.
                if (!favoriteStore.hasFavorites())
                {
                    PrefsUtils.showAlert(d(), R.string.no_last_favorite);
                }
                else
                {
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, android.R.anim.fade_out, R.anim.enter_from_left, android.R.anim.fade_out);
                    // This uses the same tag and back-stack name as the topics list transaction
                    // above.
                    transaction.replace(R.id.main_layout, new FavoriteListFragment(), "TitlesListFragment");
                    transaction.addToBackStack("TitlesListFragment");
                    transaction.commit();
                }
            }
        });
        salesTagImage = (ImageView)v.findViewById(R.id.salesTagImageView);
        // setElevation exists only from API 21, so older devices keep the layout's drawing order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            salesTagImage.setElevation(100);
        }
        removeAdsButton = (Button)v.findViewById(R.id.removeAdsButton);
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.launchPurchase();
            }
        });
        // Must come after both ad views are found, since it sets their visibility directly.
        updateAdsVisibility();
        AppUtils.applyBackground(d(), v);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The up arrow is turned off on this screen.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle items in the action bar according to their id.
        switch (item.getItemId())
        {
            case android.R.id.home:
                getParentFragmentManager().popBackStack();
                break;

            case R.id.info_menu:
                ThanksgivingDialogFragment dialog = new ThanksgivingDialogFragment();
                dialog.show(getParentFragmentManager(), "ThanksgivingDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = (MainActivity)d();
        activity.logScreen("Main fragment");

        setHasOptionsMenu(true);

        // Only creations not opened from a message count. The first three raise TimesOpen from 0
        // to 3. From the fourth on, the dialog shows on each creation while ShouldShowRate stays
        // true, because the count is no longer raised.
        if (PrefsUtils.getBooleanPref(d(), "ShouldShowRate", true))
        {
            int times_open = PrefsUtils.getPrefInt(d(), "TimesOpen", 0);
            if (!MainActivity.openedFromMessage && times_open >= 3)
            {
                new RateDialogFragment().show(getParentFragmentManager(), "RateDialog");
                PrefsUtils.setBooleanPref(d(), "IsShown", false);
            }
            else if (!MainActivity.openedFromMessage)
            {
                PrefsUtils.setIntPref(d(), "TimesOpen", times_open + 1);
            }
        }
    }

    /**
     * Hides the gift button when AppUtils reports the biographies app installed. It uses fabGift,
     * so it needs onCreateView to have run.
     */
    public void updateGiftVisibility()
    {
        int visibility = AppUtils.isBiographiesInstalled(d()) ? View.GONE : View.VISIBLE;
        fabGift.setVisibility(visibility);
    }

    /**
     * Ad views show only when ads aren't suppressed and the ShowAds preference, true by default,
     * is set.
     */
    public void updateAdsVisibility()
    {
        boolean adWillBeDisplayed = !MainActivity.adsSuppressed && PrefsUtils.getBooleanPref(getContext(), "ShowAds", true);
        int visibility = (adWillBeDisplayed ? View.VISIBLE : View.GONE);
        removeAdsButton.setVisibility(visibility);
        salesTagImage.setVisibility(visibility);
    }
}
