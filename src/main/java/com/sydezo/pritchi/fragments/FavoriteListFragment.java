package com.sydezo.pritchi.fragments;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

import java.util.ArrayList;

import l8.FavoriteStore;
import l8.FavoritesAdapter;

import m8.FavoriteTopic;

public class FavoriteListFragment extends TitlesListFragment {

    private ArrayList<FavoriteTopic> favorites;

    public FavoriteListFragment() {
        super();
        lastItemKey = "LastFavoriteVisibleItem";
    }

    @Override
    protected void initAdapter() {
        FavoriteStore favoriteStore = ((MainActivity) getActivity()).getFavoriteStore();
        favorites = favoriteStore.getFavorites();
        adapter = new FavoritesAdapter(getActivity(), favoriteStore.getTitles());
    }

    @Override
    protected void openTopic(int topic) {
        Bundle bundle = TopicContentFragment.newArguments(favorites.get(topic).topicId, true);
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host);
        navController.navigate(R.id.action_to_topicContentFragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).logScreen("Favorite list fragment");
    }
}
