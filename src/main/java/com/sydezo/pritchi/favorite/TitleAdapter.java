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

    public TitleAdapter(Activity activity, String[] titles)
    {
        super(activity, R.layout.title_list_item);
        this.titles = titles;
    }

    @Override
    public int getCount()
    {
        // While locked, the last freeLimit titles are left out. For example, 12 titles give 7
        // rows.
        return unlocked ? titles.length : titles.length - freeLimit;
    }

    protected void updateCheckVisibility(int position, TitleViewHolder holder)
    {
        holder.checkImage.setVisibility(TopicTracker.isTopicOpened(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
