/*
 * Builds the settings screen: a seek bar for text size, a checkbox that turns the notification on
 * and off, and six color swatches that set the background. The text size is held in a field while
 * the user drags and is saved to preferences only in onPause. The notification choice and the
 * color are written as soon as they change.
 */
package com.sydezo.pritchi.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.notifications.NotificationHelper;

public class OptionsFragment extends Fragment {

    private int textSize;
    private TextView textSizeValue;
    private String[] colorNames;
    private LinearLayout notifyContainer;
    private MainActivity activity;
    /**
     * Has one slot per swatch; onCreateView sets each view's tag to its own index in this array.
     */
    private final ImageView[] colorViews = new ImageView[6];

    private void onNotificationSettingsClick(View view) {
        NotificationHelper.openAutoStartSettings(getContext());
    }

    private void onNotifyToggled(CompoundButton button, boolean checked) {
        // Saves the choice first, then schedules or cancels the notification and shows or hides
        // its container to match.
        PrefsUtils.setBooleanPref(getActivity(), "ShowNotify", checked);
        if (checked) {
            NotificationHelper.scheduleNotification(getContext());
        } else {
            NotificationHelper.cancelNotification(getContext());
        }
        updateNotifyVisibility(checked);
    }

    /**
     * Reads the clicked swatch's tag to find its view, then that view's tag to pick a color string
     * from the colors array. Tags run from 0 to 5, so the array needs at least six entries. The
     * color is applied to the activity and to this screen, and stored as BGColor.
     */
    final View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView preview = colorViews[(int) v.getTag()];
            int color = Color.parseColor(colorNames[(int) preview.getTag()]);
            activity.setBackground(color);
            getView().setBackgroundColor(color);
            PrefsUtils.setIntPref(getActivity(), "BGColor", color);
        }
    };

    private void updateNotifyVisibility(boolean show) {
        // INVISIBLE keeps the container's space, so the layout does not shift when notifications
        // are toggled.
        notifyContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).logScreen("Options fragment");
        setHasOptionsMenu(true);
        // The fragment instance is retained across configuration changes, so fields such as
        // textSize keep their values.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // Defaults to 20 when no size has been saved.
        textSize = PrefsUtils.getPrefInt(getActivity(), "TextSize", 20);
        View view = inflater.inflate(R.layout.options, container, false);
        AppUtils.applyBackground(getActivity(), view);

        textSizeValue = view.findViewById(R.id.textSizeValue);
        textSizeValue.setText(String.valueOf(textSize));

        SeekBar textSeekbar = view.findViewById(R.id.seekBarTextSize);
        // The seek bar starts at 0, so progress is offset by 8. A stored size of 20 sets progress
        // 12, and progress 0 means size 8.
        int min = 8;
        textSeekbar.setProgress(textSize - min);
        textSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the field and the label; the value is persisted in onPause.
                textSize = progress + min;
                textSizeValue.setText(String.valueOf(textSize));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Notifications default to on when the preference has never been set.
        boolean showNotify = PrefsUtils.getBooleanPref(getActivity(), "ShowNotify", true);
        notifyContainer = view.findViewById(R.id.notificationcontainer);
        updateNotifyVisibility(showNotify);

        Button button = view.findViewById(R.id.buttonNotificationSettings);
        // Shown only where auto-start settings are available; INVISIBLE keeps the button's space
        // in the layout.
        button.setVisibility(NotificationHelper.isAutoStartAvailable() ? View.VISIBLE : View.INVISIBLE);
        button.setOnClickListener(this::onNotificationSettingsClick);

        CheckBox checkBox = view.findViewById(R.id.checkBoxShowNotify);
        checkBox.setChecked(showNotify);
        checkBox.setOnCheckedChangeListener(this::onNotifyToggled);

        colorNames = getResources().getStringArray(R.array.colors);
        colorViews[0] = view.findViewById(R.id.colorItem1);
        colorViews[1] = view.findViewById(R.id.colorItem2);
        colorViews[2] = view.findViewById(R.id.colorItem3);
        colorViews[3] = view.findViewById(R.id.colorItem4);
        colorViews[4] = view.findViewById(R.id.colorItem5);
        colorViews[5] = view.findViewById(R.id.colorItem6);
        for (int i = 0; i < colorViews.length; i++) {
            colorViews[i].setTag(i);
            colorViews[i].setOnClickListener(colorClickListener);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here rather than on each drag means leaving the screen is what commits the chosen
        // size.
        PrefsUtils.setIntPref(getActivity(), "TextSize", textSize);
    }
}
