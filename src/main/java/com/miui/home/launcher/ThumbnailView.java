package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A strip of thumbnail items in the edit mode panels. Each item is one screen of this
 * ScreenView; the strip is rebuilt each time it is shown.
 */
public abstract class ThumbnailView extends ScreenView {
    /** 0 for the light item backgrounds and icons, 1 for the dark ones. */
    public static int themeIndex = 0;
    public ThumbnailAdapter adapter;

    public ThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Builds the items again from scratch. */
    public abstract void refreshItems();

    /** Applies themeIndex to the icons of the present items. */
    protected abstract void refreshIcons();

    public void setScreenTransitionType(int type) {
        pushScreenTransition(type);
    }

    public View getScreen(int index) {
        return getScreenView(index);
    }

    /** Drops the items of a hidden strip. */
    public void clearThumbnails() {
        removeAllScreens();
    }

    /** Before showing: back to the first item, with the icons of the present theme. */
    public void reset() {
        int index = EditModeListenerManager.isDarkMode() ? 1 : 0;
        if (index != themeIndex) {
            themeIndex = index;
            refreshIcons();
        }
        setCurrentScreen(0);
    }
}
