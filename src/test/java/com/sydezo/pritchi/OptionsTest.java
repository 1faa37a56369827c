/*
 * Tests the options screen, reached from the home screen's fab: text size and background colour
 * are stored and shown on other screens, the reminder checkbox cancels and reschedules the alarm,
 * and the auto-start button appears only for a maker in NotificationHelper's table.
 */
package com.sydezo.pritchi;

import static com.sydezo.pritchi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydezo.pritchi.fragment.OptionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest
{
    private static MainActivity openOptions()
    {
        MainActivity activity = start();
        tap(activity, R.id.fab);
        assertTrue(shown(activity) instanceof OptionsFragment);
        return activity;
    }

    private static int background(View view)
    {
        // Assumes the background was set as a plain colour, which gives a ColorDrawable.
        return ((ColorDrawable)view.getBackground()).getColor();
    }

    @Test
    public void textSizeAndBackgroundColourAreKeptAndApplied()
    {
        MainActivity activity = openOptions();
        assertEquals("20", ((TextView)activity.findViewById(R.id.textSize)).getText().toString());
        ((SeekBar)activity.findViewById(R.id.seekBar)).setProgress(10);
        // The label starts at 20; progress 10 shows 18, and going back stores 18 as TextSize.
        assertEquals("18", ((TextView)activity.findViewById(R.id.textSize)).getText().toString());

        tap(activity, R.id.bgColor3);
        // bgColor3 paints the options screen at once; the colour is then kept for the home screen
        // after back and for the topic list.
        int green = Color.parseColor("#E8F5E9");
        assertEquals(green, background(shown(activity).getView()));
        back(activity);
        assertEquals(18, PrefsUtils.getPrefInt(activity, "TextSize", 0));
        assertEquals(green, background(shown(activity).getView()));

        tap(activity, R.id.titlesListButton);
        assertEquals(green, background(shown(activity).getView()));
    }

    @Test
    public void reminderTurnsOffAndOn()
    {
        MainActivity activity = openOptions();
        AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        CheckBox reminder = activity.findViewById(R.id.showNotifyCheckBox);
        assertTrue(reminder.isChecked());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Unchecking cancels the alarm, stores ShowNotify false and hides the auto-start info;
        // checking again reschedules and shows it.
        reminder.performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(PrefsUtils.getBooleanPref(activity, "ShowNotify", true));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.notificationAutoStartInfoLayout).getVisibility());

        reminder.performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notificationAutoStartInfoLayout).getVisibility());
    }

    @Test
    public void autoStartButtonOpensTheMakersScreenOnlyWhereThereIsOne()
    {
        MainActivity activity = openOptions();
        // Robolectric's default manufacturer matches no row, so the button stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.enableAutoStartupBtn).getVisibility());

        // openOptions starts a new activity, so the options screen is built again with this
        // manufacturer, which matches a row case-insensitively.
        ShadowBuild.setManufacturer("Xiaomi");
        activity = openOptions();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enableAutoStartupBtn).getVisibility());
        tap(activity, R.id.enableAutoStartupBtn);
        // The started intent names that row's package and activity.
        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
