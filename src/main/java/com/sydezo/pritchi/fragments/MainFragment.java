/*
 * Builds the home screen. On view creation it inflates the layout and wires the buttons to
 * navigation, dialogs or the purchase flow. It hides the promotion buttons of companion apps that
 * are already installed, and it shows or hides the remove-ads controls based on a static flag and
 * a stored preference. Three seconds after the view is built, a pulse animation runs on the three
 * promotion buttons, but only while the resumed flag is true; onResume sets that flag and onPause
 * clears it. Continue and Favorites check stored state first and show an alert instead of
 * navigating when there is nothing to open.
 */
package com.sydezo.pritchi.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;
import com.melnykov.fab.FloatingActionButton;

import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.fragment.NewAppDialogFragment;
import com.sydezo.pritchi.fragment.ThanksgivingDialogFragment;

import utils.AdHelper;

public class MainFragment extends Fragment {

    private FloatingActionButton topicsFab;
    private FloatingActionButton searchFab;
    private FloatingActionButton businessFab;
    private FloatingActionButton engappFab;
    private FloatingActionButton biographiesFab;
    /**
     * Holds the index of the topic last read, loaded from the LastTopic preference in
     * onCreateView. A value of -1 or less means nothing has been read yet.
     */
    private int lastTopic;
    private Button adsButton;
    private ImageView adsBadge;
    /**
     * True between onResume and onPause. The delayed animation checks this flag so it does nothing
     * if the screen left the foreground during the three-second wait.
     */
    private boolean resumed;
    /**
     * Cached in onCreate so the remove-ads click can start the purchase flow.
     */
    private MainActivity activity;

    private void onTopicsFabClick(View view) {
        topicsFab.hide();
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_to_topicListFragment);
    }

    private void onSearchFabClick(View view) {
        AppUtils.openLink(getContext());
    }

    private void onContinueClick(View view) {
        topicsFab.hide();
        searchFab.hide();

        // The stored default is -1, so on a first launch this branch shows an alert rather than
        // opening a topic.
        if (lastTopic <= -1) {
            PrefsUtils.showAlert(getActivity(), R.string.haveNotReadLately);
            return;
        }

        Bundle bundle = TopicContentFragment.newArguments(lastTopic, false);
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_to_topicContentFragment, bundle);
    }

    private void onFavoritesClick(View view) {
        topicsFab.hide();
        searchFab.hide();

        // When the store holds no favorites, this shows an alert and returns, so the favorites
        // list is never opened with nothing in it.
        if (!((MainActivity) getActivity()).getFavoriteStore().hasFavorites()) {
            PrefsUtils.showAlert(getActivity(), R.string.haveNoFavorites);
            return;
        }

        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_mainFragment_to_favoriteListFragment);
    }

    private void onRemoveAdsClick(View view) {
        activity.launchPurchase();
    }

    private void onBusinessAppClick(View view) {
        // Each promotion button opens the same dialog type with a key plus the app's name and
        // description strings, and all three use the NewAppDialog tag.
        NewAppDialogFragment newAppDialog = new NewAppDialogFragment("business", R.string.appName_business, R.string.appDescription_business);
        newAppDialog.show(getActivity().getSupportFragmentManager(), "NewAppDialog");
    }

    private void onBiographiesAppClick(View view) {
        NewAppDialogFragment newAppDialog = new NewAppDialogFragment("biographies", R.string.appName_biographies, R.string.appDescription_biographies);
        newAppDialog.show(getActivity().getSupportFragmentManager(), "NewAppDialog");
    }

    private void onEngAppClick(View view) {
        NewAppDialogFragment newAppDialog = new NewAppDialogFragment("engapp", R.string.appName_eng, R.string.appDescription_eng);
        newAppDialog.show(getActivity().getSupportFragmentManager(), "NewAppDialog");
    }

    /**
     * Second phase of the pulse: it returns the button from 1.2x to normal size over 300 ms. It
     * runs as the end action of the grow step.
     */
    private void animateBiographiesFab() {
        biographiesFab.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(300L);
    }

    /**
     * Shrinks the button back after a 200 ms start delay, so it holds its enlarged size briefly
     * before returning.
     */
    private void animateBusinessFab() {
        businessFab.animate()
                .setStartDelay(200L)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300L);
    }

    /**
     * Uses the same 200 ms delayed shrink but a slower 500 ms duration, matching this button's
     * longer grow step.
     */
    private void animateEngappFab() {
        engappFab.animate()
                .setStartDelay(200L)
                .scaleX(1)
                .scaleY(1)
                .setDuration(500L);
    }

    /**
     * Staggers a grow-then-shrink pulse: biographies starts at once, business after 500 ms and the
     * eng button after 1000 ms. Each grows to 1.2x, and its end action shrinks it back. For
     * example, the business button grows from 500 to 800 ms, waits 200 ms, then shrinks until
     * about 1300 ms.
     */
    private void startFabAnimation() {
        try {
            // This runs from a delayed post, so the fragment may already be paused; in that case
            // the pulse is skipped.
            if (!resumed) {
                return;
            }

            biographiesFab.animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(300L)
                    .withEndAction(this::animateBiographiesFab);

            businessFab.animate()
                    .setStartDelay(500L)
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(300L)
                    .withEndAction(this::animateBusinessFab);

            engappFab.animate()
                    .setStartDelay(1000L)
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(500L)
                    .withEndAction(this::animateEngappFab);
        } catch (Exception e) {
            // Any exception from the animation calls is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    private void onAboutClick(View view) {
        topicsFab.hide();
        searchFab.hide();
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_mainFragment_to_aboutFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Refreshes the ads controls on every resume, so a changed ShowAds preference shows up
        // when the user returns to this screen.
        updateAdsVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rechecked on every start, so an app the user installed while away from this screen hides
        // its button.
        updateBiographiesFabVisibility();
        updateBusinessFabVisibility();
        updateEngappFabVisibility();
    }

    /**
     * Hides the button when the companion app is installed and shows it otherwise. The two methods
     * below follow the same rule for their own apps.
     */
    public void updateBiographiesFabVisibility() {
        if (AppUtils.isBiographiesInstalled(getActivity())) {
            biographiesFab.setVisibility(View.GONE);
        } else {
            biographiesFab.setVisibility(View.VISIBLE);
        }
    }

    public void updateBusinessFabVisibility() {
        if (AppUtils.isBusinessInstalled(getActivity())) {
            businessFab.setVisibility(View.GONE);
        } else {
            businessFab.setVisibility(View.VISIBLE);
        }
    }

    public void updateEngappFabVisibility() {
        if (AppUtils.isEngAppInstalled(getActivity())) {
            engappFab.setVisibility(View.GONE);
        } else {
            engappFab.setVisibility(View.VISIBLE);
        }
    }

    public void updateAdsVisibility() {
        // The ads controls stay hidden if ads are suppressed or if the ShowAds preference (default
        // true) is false. The button and the badge always switch together.
        if (MainActivity.adsSuppressed || !PrefsUtils.getBooleanPref(getContext(), "ShowAds", true)) {
            adsButton.setVisibility(View.GONE);
            adsBadge.setVisibility(View.GONE);
        } else {
            adsButton.setVisibility(View.VISIBLE);
            adsBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        activity.logScreen("Main fragment");
        // Needed so onCreateOptionsMenu is called and the main menu appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on each view creation, so Continue uses the latest topic after the user comes back
        // from reading.
        lastTopic = PrefsUtils.getPrefInt(getActivity(), "LastTopic", -1);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);

        View v = inflater.inflate(R.layout.main, container, false);

        // Set up the floating action buttons
        topicsFab = v.findViewById(R.id.fabTopics);
        topicsFab.show();
        topicsFab.setOnClickListener(this::onTopicsFabClick);

        searchFab = v.findViewById(R.id.fabSearch);
        searchFab.show();
        searchFab.setOnClickListener(this::onSearchFabClick);

        businessFab = v.findViewById(R.id.fabBusiness);
        biographiesFab = v.findViewById(R.id.fabBiographies);
        engappFab = v.findViewById(R.id.fabEngapp);
        // show() runs before the install checks, so the checks alone decide the final visibility
        // of each button.
        businessFab.show();
        biographiesFab.show();
        engappFab.show();
        updateBiographiesFabVisibility();
        updateBusinessFabVisibility();
        updateEngappFabVisibility();
        businessFab.setOnClickListener(this::onBusinessAppClick);
        biographiesFab.setOnClickListener(this::onBiographiesAppClick);
        engappFab.setOnClickListener(this::onEngAppClick);

        // The handler posts to the current thread's looper. Three seconds later it starts the
        // pulse, which returns early if the screen is not resumed.
        Handler handler = new Handler();
        handler.postDelayed(this::startFabAnimation, 3000L);

        Button button = v.findViewById(R.id.buttonAbout);
        button.setOnClickListener(this::onAboutClick);
        button = v.findViewById(R.id.buttonContinue);
        button.setOnClickListener(this::onContinueClick);
        button = v.findViewById(R.id.buttonFavorites);
        button.setOnClickListener(this::onFavoritesClick);

        adsBadge = v.findViewById(R.id.adsBadge);
        // Elevation is only available from Lollipop on. The high value keeps the badge drawn above
        // the views around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adsBadge.setElevation(100.0f);
        }

        adsButton = v.findViewById(R.id.removeAdsButton);
        adsButton.setOnClickListener(this::onRemoveAdsClick);
        updateAdsVisibility();

        updateBusinessFabVisibility();

        AppUtils.applyBackground(getActivity(), v);
        AdHelper.refresh();

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the donation item opens a dialog here; every item, including that one, still
        // reaches the superclass.
        if (item.getItemId() == R.id.menuDonation) {
            ThanksgivingDialogFragment thanksgivingDialog = new ThanksgivingDialogFragment();
            thanksgivingDialog.show(getActivity().getSupportFragmentManager(), "ThanksgivingDialog");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes any pending delayed animation skip its work.
        resumed = false;
    }
}
