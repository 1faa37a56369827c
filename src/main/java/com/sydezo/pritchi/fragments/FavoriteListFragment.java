/*
 * Shows the user's favorite topics on the shared list screen. It swaps in an adapter built from
 * the activity's favorite store, and it maps a tapped row through the favorites list to a topic id
 * before opening the content screen with the favorite flag set.
 */
package com.sydezo.pritchi.fragments;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

import java.util.ArrayList;

import com.sydezo.pritchi.favorite.FavoriteStore;
import com.sydezo.pritchi.favorite.LockedTitleAdapter;
import com.sydezo.pritchi.model.Favorite;

public class FavoriteListFragment extends TitlesListFragment {

    private ArrayList<Favorite> favorites;

    public FavoriteListFragment() {
        super();
        // This separate preference key lets the favorites list restore its own scroll position
        // instead of overwriting the one saved by the full title list.
        lastItemKey = "LastFavoriteVisibleItem";
    }

    @Override
    protected void initAdapter() {
        FavoriteStore favoriteStore = ((MainActivity) getActivity()).getFavoriteStore();
        favorites = favoriteStore.getFavorites();
        adapter = new LockedTitleAdapter(getActivity(), favoriteStore.getTopics());
    }

    @Override
    protected void openTopic(int topic) {
        // The index comes from the adapter, which was built from the store's topics, so the
        // favorites list must stay in the same order. The favorite's id, not the index, names the
        // topic to open.
        Bundle bundle = TopicContentFragment.newArguments(favorites.get(topic).id, true);
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_to_topicContentFragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).logScreen("Favorite list fragment");
    }
}
