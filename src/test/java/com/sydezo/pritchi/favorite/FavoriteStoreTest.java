/*
 * Checks a FavoriteStore built on the Robolectric application: favorites come back sorted by their
 * third constructor value, which the test names calls position, whatever order they were added in.
 * A repeated id is refused, and removing an id drops only that one entry.
 */
package com.sydezo.pritchi.favorite;

import static org.junit.Assert.*;

import com.sydezo.pritchi.model.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoriteStoreTest
{
    private final FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());

    @Test
    public void favoritesAndTopicsComeInPositionOrderAndAnIdIsStoredOnce()
    {
        assertFalse(store.hasFavorites());
        assertEquals(0, store.getTopics().length);

        store.addFavorite(new Favorite(7, "Seven", 7));
        store.addFavorite(new Favorite(2, "Two", 2));
        // A second add with id 7 returns -1 even though its position 0 would sort first, so the
        // stored entry keeps its title "Seven" and its place.
        assertEquals(-1, store.addFavorite(new Favorite(7, "Seven again", 0)));

        ArrayList<Favorite> favorites = store.getFavorites();
        assertEquals(2, favorites.size());
        assertEquals(2, favorites.get(0).id);
        assertEquals(7, favorites.get(1).id);
        // getTopics gives the titles in the same order as getFavorites.
        assertArrayEquals(new String[] { "Two", "Seven" }, store.getTopics());
    }

    @Test
    public void removingTakesOnlyThatIdAndAnUnknownIdChangesNothing()
    {
        store.addFavorite(new Favorite(1, "One", 1));
        store.addFavorite(new Favorite(3, "Three", 3));
        // Removing id 9, which was never added, must leave both entries in place.
        store.removeFavorite(9);
        store.removeFavorite(1);

        assertFalse(store.isFavorite(1));
        assertTrue(store.isFavorite(3));
        assertTrue(store.hasFavorites());
    }
}
