package com.sydezo.pritchi.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;
import com.sydezo.pritchi.model.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program has no place for the other versions' screens; each still opens when put in the
 * main layout.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsScreensTest
{
    private static MainActivity show(Fragment fragment)
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getView());
        return activity;
    }

    @Test
    public void eachScreenOpens()
    {
        show(new MainFragment());
        assertEquals(5, ((ListView)show(new TitlesListFragment()).findViewById(R.id.listView)).getCount());

        // TopicContentFragment is left out: it loads three animations by numbers that Debian's aapt
        // cannot give them (see README).
        MainActivity activity = show(new OptionsFragment());
        activity.getFavoriteStore().addFavorite(new Favorite(2, "The Lamp in the Window", 2));
        assertEquals(1, ((ListView)show(new FavoriteListFragment()).findViewById(R.id.listView)).getCount());
    }
}
