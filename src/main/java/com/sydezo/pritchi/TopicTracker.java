package com.sydezo.pritchi;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The topic headers and which topics were opened. init must run before any screen asks; opened
 * topics are kept in the settings, so they last across starts.
 */
public class TopicTracker
{
    private static final String OPENED_KEY = "OpenedTopics";

    private static String[] headers;
    private static Set<String> opened = new HashSet<String>();

    public static void init(Context ctx)
    {
        headers = ctx.getResources().getStringArray(R.array.headers);
        opened = new HashSet<String>(PrefsUtils.getPrefs(ctx).getStringSet(OPENED_KEY, new HashSet<String>()));
    }

    public static String[] getHeaders()
    {
        return headers;
    }

    public static void markTopicOpened(int index, Context ctx)
    {
        opened.add(String.valueOf(index));
        PrefsUtils.getPrefs(ctx).edit().putStringSet(OPENED_KEY, new HashSet<String>(opened)).apply();
    }

    public static boolean isTopicOpened(int index)
    {
        return opened.contains(String.valueOf(index));
    }
}
