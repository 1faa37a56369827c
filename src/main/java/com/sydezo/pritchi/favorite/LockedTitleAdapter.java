/*
 * Shows stored favorites as a title list: every row is shown whatever the lock state, and no row
 * shows a check mark.
 */
package com.sydezo.pritchi.favorite;

import android.app.Activity;
import android.view.View;

public class LockedTitleAdapter extends TitleAdapter
{
    public LockedTitleAdapter(Activity activity, String[] topics)
    {
        super(activity, topics);
    }

    @Override
    protected void updateCheckVisibility(int position, TitleViewHolder holder)
    {
        holder.checkImage.setVisibility(View.GONE);
    }

    @Override
    public boolean isFavorites()
    {
        return true;
    }
}
