/*
 * Shows the stored favorites as a title list and opens the chosen one's topic. initAdapter loads
 * the favorites and their titles in position order. createTopicFragment maps a list position back
 * to that favorite's topic id.
 */
package com.sydezo.pritchi.fragment;

import android.os.Bundle;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.favorite.FavoriteStore;
import com.sydezo.pritchi.favorite.LockedTitleAdapter;
import com.sydezo.pritchi.model.Favorite;

import java.util.ArrayList;

public class FavoriteListFragment extends TopicsListFragment
{
    private ArrayList<Favorite> favorites;

    public FavoriteListFragment()
    {
        // Gives this list its own value for the inherited positionKey.
        positionKey = "LastFavoriteVisibleItem";
    }

    @Override
    protected TopicContentFragment createTopicFragment(int position)
    {
        // Relies on initAdapter having run first: the position indexes favorites, which is in the
        // same order as the titles passed to the adapter.
        return TopicContentFragment.newInstance(favorites.get(position).id);
    }

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        ((MainActivity)d()).logScreen("Favorite list fragment");
    }

    @Override
    protected void initAdapter()
    {
        MainActivity mainActivity = (MainActivity)d();
        FavoriteStore favoriteStore = mainActivity.getFavoriteStore();
        favorites = favoriteStore.getFavorites();
        adapter  = new LockedTitleAdapter(d(), favoriteStore.getTopics());
    }
}
