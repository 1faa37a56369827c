package com.sydezo.pritchi.favorite;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydezo.pritchi.R;
import com.sydezo.pritchi.TopicTracker;

import java.util.Arrays;

/**
 * Shows numbered titles from the array given at construction, not from ArrayAdapter's own storage,
 * so getCount and getView read that array.
 */
public class TitleAdapter extends ArrayAdapter<String[]>
{
    public boolean unlocked = false;
    /**
     * This is static, so changing it affects every adapter instance.
     */
    public static int freeLimit = 5;

    private String[] titles;
    /**
     * Indices of the titles that match the filter, or null when the list is not filtered.
     */
    private int[] matches;
    private boolean biographiesInstalled;
    private boolean engAppInstalled;

    public TitleAdapter(Activity activity, String[] titles)
    {
        super(activity, R.layout.title_list_item);
        this.titles = titles;
    }

    @Override
    public int getCount()
    {
        if (matches != null)
        {
            return matches.length;
        }
        // While locked, the last freeLimit titles are left out. For example, 12 titles give 7
        // rows. A favorites list shows every stored favorite.
        return unlocked || isFavorites() ? titles.length : titles.length - freeLimit;
    }

    /**
     * Either partner app unlocks the last titles.
     */
    public void setBiographiesInstalled(boolean installed)
    {
        biographiesInstalled = installed;
        unlocked = biographiesInstalled || engAppInstalled;
    }

    public void setEngAppInstalled(boolean installed)
    {
        engAppInstalled = installed;
        unlocked = biographiesInstalled || engAppInstalled;
    }

    public boolean isFavorites()
    {
        return false;
    }

    /**
     * Keeps the rows whose title contains the text, ignoring case, and returns how many are left.
     * Titles left out by the lock stay out.
     */
    public int filter(String text)
    {
        matches = null;
        int[] found = new int[getCount()];
        int count = 0;
        for (int i = 0; i < found.length; i++)
        {
            if (titles[i].toLowerCase().contains(text.toLowerCase()))
            {
                found[count++] = i;
            }
        }
        matches = Arrays.copyOf(found, count);
        notifyDataSetChanged();
        return count;
    }

    public void clearFilter()
    {
        matches = null;
        notifyDataSetChanged();
    }

    /**
     * The index among all titles of the row at this position.
     */
    public int getItemIndex(int position)
    {
        return matches == null ? position : matches[position];
    }

    protected void updateCheckVisibility(int position, TitleViewHolder holder)
    {
        holder.checkImage.setVisibility(TopicTracker.isTopicOpened(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A filtered row shows its title's own number and check mark.
        position = getItemIndex(position);
        View rowView = convertView;
        TitleViewHolder viewHolder;
        // Rows are reused. The holder is kept in the tag so findViewById runs only once per
        // inflated row.
        if (rowView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.title_list_item, parent, false);
            viewHolder = new TitleViewHolder(rowView);
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (TitleViewHolder) rowView.getTag();
        }

        // Numbering starts at 1, so position 0 shows "1) " followed by the title.
        viewHolder.titleText.setText((position+1) + ") " + titles[position]);
        updateCheckVisibility(position, viewHolder);
        return rowView;
    }

    protected class TitleViewHolder
    {
        public ImageView checkImage;
        public TextView titleText;

        public TitleViewHolder(View root)
        {
            this.titleText = (TextView)root.findViewById(R.id.titleItemTextView);
            this.checkImage  = (ImageView)root.findViewById(R.id.checkImageView);
        }
    }
}
