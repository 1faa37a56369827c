/*
 * Checks how TitleAdapter and LockedTitleAdapter choose how many rows to show and when a row's
 * check image shows. The check image depends on TopicTracker's record of opened topics. Rows are
 * built through getView with no view to reuse, so each row is inflated fresh.
 */
package com.sydezo.pritchi.favorite;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.sydezo.pritchi.R;
import com.sydezo.pritchi.TopicTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleAdapterTest
{
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final String[] titles = { "a", "b", "c", "d", "e", "f", "g" };

    private int checkVisibility(TitleAdapter adapter, int position)
    {
        View row = adapter.getView(position, null, new FrameLayout(activity));
        return row.findViewById(R.id.checkImageView).getVisibility();
    }

    @Test
    public void lockedListLeavesOutTheLastFreeLimitTitlesButNotFavorites()
    {
        TitleAdapter adapter = new TitleAdapter(activity, titles);
        // With seven titles, the locked list shows 2 rows, so 5 trailing titles are left out;
        // setting unlocked shows all 7.
        assertEquals(2, adapter.getCount());
        adapter.unlocked = true;
        assertEquals(7, adapter.getCount());
        // A favorites list is never locked.
        assertEquals(7, new LockedTitleAdapter(activity, titles).getCount());
    }

    @Test
    public void checkMarkShowsOnOpenedTopicsExceptInTheLockedTitleList()
    {
        // TopicTracker is initialised before topic 1 is marked, so the adapters built next see the
        // mark.
        TopicTracker.init(activity);
        TopicTracker.markTopicOpened(1, activity);
        TitleAdapter adapter = new TitleAdapter(activity, titles);
        assertEquals(View.VISIBLE, checkVisibility(adapter, 1));
        assertEquals(View.GONE, checkVisibility(adapter, 0));
        // The same opened index 1 shows no check in a LockedTitleAdapter.
        assertEquals(View.GONE, checkVisibility(new LockedTitleAdapter(activity, titles), 1));

        // Opened topics are kept across starts.
        TopicTracker.init(activity);
        assertTrue(TopicTracker.isTopicOpened(1));
    }
}
