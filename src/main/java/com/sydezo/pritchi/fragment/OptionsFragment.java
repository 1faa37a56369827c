/*
 * Lets the user change text size, background color and notifications. The slider maps sizes from 8
 * upward onto its progress, and the size is saved when the screen pauses. Color taps apply an
 * entry from the colors resource to the activity and this view at once, and store it. The checkbox
 * stores the notification setting and schedules or cancels the notification. The instance is
 * retained, while onCreateView rebuilds the views and reloads stored values each time.
 */
package com.sydezo.pritchi.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import b.h.a.d_2;

import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.R;
import com.sydezo.pritchi.notifications.NotificationHelper;

public class OptionsFragment extends d_2
{
    private MainActivity activity;

    /**
     * Six swatches at indices 0 to 5; the array is made once and refilled with new views by each
     * onCreateView.
     */
    private ImageView[] colorViews;
    private TextView textSizeLabel;
    /**
     * Changed in memory while sliding and written to the TextSize preference only in onPause.
     */
    private int textSize;
    private String[] colors;
    private LinearLayout notificationInfoLayout;

    private void setInfoVisible(boolean value)
    {
        // INVISIBLE rather than GONE keeps the layout's space, so nothing shifts when the box is
        // toggled.
        notificationInfoLayout.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    View.OnClickListener colorClickListener;

    public OptionsFragment()
    {
        colorViews = new ImageView[6];

        // Built before any view exists; it reads colors and activity only at click time, after
        // onCreateView sets them.
        colorClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The clicked swatch's tag is its index, and that same swatch's tag then picks the
                // color entry: tapping bgColor3 gives tag 2 and colors[2]. Each entry must be a
                // string Color.parseColor accepts, and the array needs at least six entries.
                ImageView colorView = colorViews[(Integer)view.getTag()];
                int color = Color.parseColor(colors[(Integer)colorView.getTag()]);
                activity.setBackground(color);
                getView().setBackgroundColor(color);
                // Stored as the parsed int, so readers get the color without parsing it again.
                PrefsUtils.setIntPref(d(), "BGColor", color);
            }
        };
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Slider moves only change the field; the chosen size is saved here.
        PrefsUtils.setIntPref(d(), "TextSize", textSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = (MainActivity)d();

        // 20 is used until a size has been saved.
        textSize = PrefsUtils.getPrefInt(d(), "TextSize",
            20);

        View v = inflater.inflate(R.layout.options_fragment, container, false);

        AppUtils.applyBackground(d(), v);

        textSizeLabel = (TextView)v.findViewById(R.id.textSize);
        textSizeLabel.setText(String.valueOf(textSize));

        // The slider starts at text size 8
        SeekBar textSizeSlider = (SeekBar)v.findViewById(R.id.seekBar);
        // Progress is size minus 8, so the default 20 puts the thumb at 12 and progress 0 stands
        // for size 8.
        textSizeSlider.setProgress(textSize - 8);
        textSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                textSize = progress + 8;
                textSizeLabel.setText(String.valueOf(textSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Notifications count as on when the preference was never written.
        boolean shouldShowNotify = PrefsUtils.getBooleanPref(d(), "ShowNotify", true);

        notificationInfoLayout = (LinearLayout)v.findViewById(R.id.notificationAutoStartInfoLayout);
        setInfoVisible(shouldShowNotify);

        Button enableAutoStartBtn = (Button)v.findViewById(R.id.enableAutoStartupBtn);
        // Where auto-start settings aren't available, the button is made INVISIBLE and keeps its
        // space.
        enableAutoStartBtn.setVisibility(NotificationHelper.isAutoStartAvailable() ? View.VISIBLE : View.INVISIBLE);
        enableAutoStartBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                NotificationHelper.openAutoStartSettings(getContext());
            }
        });

        CheckBox showNotificationsCheckbox = (CheckBox)v.findViewById(R.id.showNotifyCheckBox);
        // The state is set before the listener is attached, so loading it neither rewrites the
        // preference nor reschedules the notification.
        showNotificationsCheckbox.setChecked(shouldShowNotify);
        showNotificationsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                PrefsUtils.setBooleanPref(d(), "ShowNotify", isChecked);

                Context ctx = getContext();
                if (isChecked)
                {
                    NotificationHelper.scheduleNotification(ctx);
                }
                else
                {
                    NotificationHelper.cancelNotification(ctx);
                }

                setInfoVisible(isChecked);
            }
        });

        // The colors array and swatch tags are set here, before any swatch can be clicked.
        colors = getResources().getStringArray(R.array.colors);
        colorViews[0] = (ImageView)v.findViewById(R.id.bgColor1);
        colorViews[1] = (ImageView)v.findViewById(R.id.bgColor2);
        colorViews[2] = (ImageView)v.findViewById(R.id.bgColor3);
        colorViews[3] = (ImageView)v.findViewById(R.id.bgColor4);
        colorViews[4] = (ImageView)v.findViewById(R.id.bgColor5);
        colorViews[5] = (ImageView)v.findViewById(R.id.bgColor6);
        for (int i = 0; i < colorViews.length; i++)
        {
            colorViews[i].setTag(i);
            colorViews[i].setOnClickListener(colorClickListener);
        }
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle items in the action bar according to their id.
        switch (item.getItemId())
        {
            case android.R.id.home:
                getParentFragmentManager().popBackStack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((MainActivity)d()).logScreen("Options fragment");

        setHasOptionsMenu(true);
        // Retained, so onCreate runs once for this instance across configuration changes while
        // onCreateView runs for each new view.
        setRetainInstance(true);

        // Shows the up arrow; its home item pops this screen in onOptionsItemSelected.
        ActionBar supportBar = ((MainActivity)d()).getSupportActionBar();
        // The action bar may be missing, so check it first
        if (supportBar != null)
            supportBar.setDisplayHomeAsUpEnabled(true);
    }
}
