package com.sydezo.pritchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.sydezo.pritchi.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void startShowsHomeScreen()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof MainFragment);
        assertEquals("Topics", ((Button)activity.findViewById(R.id.titlesListButton)).getText().toString());
        assertEquals("Parables", activity.getSupportActionBar().getTitle());
    }
}
