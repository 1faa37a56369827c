/*
 * Shows the list of topic titles with search, a floating button and an optional banner ad, and
 * also serves as the base for other list screens. Subclasses override initAdapter, openTopic and
 * lastItemKey. onCreateView calls initAdapter before attaching the adapter, and a tap passes the
 * adapter's item index to openTopic. The first visible row is saved under lastItemKey in onPause
 * and restored in onCreateView.
 */
package com.sydezo.pritchi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;
import com.melnykov.fab.FloatingActionButton;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;

import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.favorite.TitleAdapter;

import utils.AdHelper;

public class TitlesListFragment extends Fragment {

    /**
     * Created by initAdapter during onCreateView. onStart and the search listener use it, so it
     * must be set by then.
     */
    protected TitleAdapter adapter;
    /**
     * Preference key for the saved scroll position; subclasses set their own key so the lists do
     * not share it.
     */
    protected String lastItemKey = "LastVisibleItem";
    private ListView listView;
    private FloatingActionButton fab;
    private TextView emptyView;

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fab.hide();
        // Translates the row position through the adapter, so openTopic receives the adapter's
        // index rather than the raw row.
        openTopic(adapter.getItemIndex(position));
    }

    private void onFabClick(View view) {
        fab.hide();
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_to_topicListFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // Shows the action bar again if it is hidden when this list returns to the foreground.
        if (!actionBar.isShowing()) {
            actionBar.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Favorites adapters skip this step. For the title list, the install flags are rechecked
        // on each start, so apps installed while the user was away are picked up.
        if (!adapter.isFavorites()) {
            adapter.setBiographiesInstalled(AppUtils.isBiographiesInstalled(getActivity()));
            adapter.setEngAppInstalled(AppUtils.isEngAppInstalled(getActivity()));
        }
    }

    protected void initAdapter() {
        String[] titles = getActivity().getResources().getStringArray(R.array.titles);
        adapter = new TitleAdapter(getActivity(), titles);
    }

    protected void openTopic(int topic) {
        Bundle bundle = TopicContentFragment.newArguments(topic, false);
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_to_topicContentFragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).logScreen("Titles list fragment");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.topics, menu);
        MenuItem searchItem = menu.findItem(R.id.menuSearch);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.enterKeyword));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Filters only once at least three characters are typed. One or two characters
                // leave the current results in place, and clearing the text restores the full
                // list. For example, typing "ab" changes nothing, "abc" filters, and an empty
                // query clears the filter.
                if (newText.length() >= 3) {
                    int count = adapter.filter(newText);
                    // When nothing matches, the empty message is shown instead of a blank list.
                    if (count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else if (newText.length() == 0) {
                    adapter.clearFilter();
                    emptyView.setVisibility(View.GONE);
                }
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Submitting filters regardless of length but leaves the empty message unchanged.
                adapter.filter(query);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.list, container, false);
        AppUtils.applyBackground(getActivity(), view);
        listView = view.findViewById(R.id.listView);

        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);

        // Must run before setAdapter, because this is where subclasses put their own adapter in
        // place.
        initAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);

        // Restores the saved first visible row, defaulting to the top of the list.
        int lastItem = PrefsUtils.getPrefInt(getActivity(), lastItemKey, 0);
        listView.setSelection(lastItem);

        fab = view.findViewById(R.id.fabTopics);
        // Links the button to the list so it can react to scrolling.
        fab.attachToListView(listView);
        fab.setOnClickListener(this::onFabClick);

        // When ads are shown, the button is hidden from the start and again when the banner opens.
        // It comes back only if the banner reports an error.
        if (!MainActivity.adsSuppressed && PrefsUtils.getBooleanPref(getContext(), "ShowAds", true)) {
            fab.hide();
            fab.setVisibility(View.GONE);

            AdHelper.showBanner(getActivity());

            Yodo1Mas.getInstance().setBannerListener(new Yodo1Mas.BannerListener() {
                @Override
                public void onAdOpened(Yodo1MasAdEvent event) {
                    // An exception from the button here is printed and ignored.
                    try {
                        fab.hide();
                        fab.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(Yodo1MasAdEvent event) {

                }

                @Override
                public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {
                    try {
                        fab.show();
                        fab.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up pops the fragment back stack, and the item still goes to the superclass
            // afterwards.
            getActivity().getSupportFragmentManager().popBackStack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the first visible row under this screen's key, so the next onCreateView reopens
        // the list there.
        PrefsUtils.setIntPref(getActivity(), lastItemKey, listView.getFirstVisiblePosition());
    }
}
