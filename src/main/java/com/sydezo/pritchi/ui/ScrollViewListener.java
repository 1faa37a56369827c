package com.sydezo.pritchi.ui;

/**
 * Hears the scroll changes of an AppScrollView.
 */
public interface ScrollViewListener
{
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
