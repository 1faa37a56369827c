/*
 * Lists topic titles through TitleAdapter and opens a content fragment for the tapped row,
 * replacing main_layout and adding a back stack entry. The first visible row is saved under
 * positionKey in onPause and restored with setSelection when the view is recreated. positionKey,
 * initAdapter and createTopicFragment are protected, so a subclass can change the saved key, the
 * titles and the fragment that opens. A floating button opens OptionsFragment, and both kinds of
 * navigation hide it first. Ads load only when MainActivity.adsSuppressed is false and the
 * "ShowAds" preference allows them.
 */
package com.sydezo.pritchi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.sydezo.pritchi.favorite.TitleAdapter;
import com.melnykov.fab.FloatingActionButton;

public class TopicsListFragment extends b.h.a.d_2 {

    /**
     * Created by initAdapter in onCreateView and read again in onStart to refresh its unlocked
     * flag.
     */
    protected TitleAdapter adapter;
    private ListView listView;
    private FloatingActionButton fab;
    /**
     * A subclass that assigns a different key keeps its own saved list position.
     */
    protected String positionKey = "LastVisibleItem";

    @Override
    public void onPause() {
        super.onPause();

        // Saving scroll position
        int position = listView.getFirstVisiblePosition();
        // Only the row index is stored, not the pixel offset, so the restored list starts at the
        // top of that row.
        PrefsUtils.setIntPref(d(), positionKey, position);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action bar is shown again here in case it is hidden when this list returns.
        ActionBar actionBar = ((MainActivity)d()).getSupportActionBar();
        if (!actionBar.isShowing()) {
            actionBar.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Recomputed on every onStart() call rather than once at creation. A change in whether
        // biographies are installed then reaches the existing adapter.
        adapter.unlocked = AppUtils.isBiographiesInstalled(d());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.topics_list_fragment, container, false);

        final MainActivity mainActivity = (MainActivity)d();
        mainActivity.getSupportActionBar().setTitle(R.string.app_name);

        AppUtils.applyBackground(d(), rootView);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The adapter must exist before setAdapter. onStart() also reads it, so it relies on this having
        // run.
        initAdapter();
        listView.setAdapter(adapter);
        // The row position is passed unchanged as the topic index. For example, tapping the third
        // row (position 2) opens a content fragment that reads "topics/2.txt".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fab is assigned further down in this method, but clicks arrive only after it
                // returns, so it is set by then.
                fab.hide();

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                // The argument order is enter, exit, popEnter, popExit. The topic enters from the
                // right, and on back the list enters from the left.
                transaction.setCustomAnimations(R.anim.enter_from_right, android.R.anim.fade_out,
                        R.anim.enter_from_left, android.R.anim.fade_out);

                Fragment fragment = createTopicFragment(position);
                transaction.replace(R.id.main_layout, fragment, "TopicContent");
                // TopicContentFragment's previous and next buttons pop this entry and push their
                // own entry, so back from any topic still returns here.
                transaction.addToBackStack("TopicContent");
                transaction.commit();

            }
        });

        // Defaults to 0, so the list starts at the top when nothing has been saved.
        int position = PrefsUtils.getPrefInt(d(), positionKey, 0);
        listView.setSelection(position);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.attachToListView(listView);

        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.hide();

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                Fragment fragment = new OptionsFragment();
                transaction.replace(R.id.main_layout, fragment, "OptionsFragment");
                transaction.addToBackStack("OptionsFragment");
                transaction.commit();
            }
        });

        final AdView adView = (AdView)rootView.findViewById(R.id.AdView);
        // Starts hidden and becomes visible only from the listener's onAdLoaded callback. A skipped or
        // failed request never leaves an empty slot.
        adView.setVisibility(View.GONE);

        // If either check fails, no request is made and the view stays GONE.
        if (!MainActivity.adsSuppressed && PrefsUtils.getBooleanPref(getContext(), "ShowAds", true)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // Hiding ad view if any error
                    adView.setVisibility(View.GONE);
                    // Redraws the root after the ad slot's visibility changes.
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

        return rootView;
    }

    /**
     * Subclasses can override this to open a different fragment for the same row position.
     */
    protected TopicContentFragment createTopicFragment(int position) {
        return TopicContentFragment.newInstance(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items of its own. setHasOptionsMenu in onCreate is what routes the home item to
        // onOptionsItemSelected.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity)d()).logScreen("Titles list fragment");

        setHasOptionsMenu(true);

        final MainActivity activity = (MainActivity)d();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            // Up is enabled even on the list. Pressing it pops the back stack, which does nothing
            // when the stack is empty.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // Up button goes back in the fragment stack
                getParentFragmentManager().popBackStack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void initAdapter() {
        // TopicContentFragment uses the row position as an index into TopicTracker.getHeaders(),
        // so this array must list topics in the same order.
        String[] titles = d().getResources().getStringArray(R.array.headers);
        adapter = new TitleAdapter(d(), titles);
    }

}
