package com.miui.home.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import com.miui.home.launcher.allapps.hideapps.HideAppsContentView;
import com.miui.home.launcher.allapps.hideapps.HideAppsSelectView;

/**
 * Switches the hidden-apps page between the list of hidden apps (page 0) and the picker (page 1).
 */
public class HideAppsContentSwitcher extends ViewSwitcher {
    public HideAppsContentView contentView;
    public HideAppsSelectView selectView;
    public int currentPage = -1;

    public HideAppsContentSwitcher(Context context) {
        super(context);
    }

    public HideAppsContentSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the page with the switcher's animations; a page already on screen is left as is.
     */
    public void showPage(int page) {
        if (page == this.currentPage && getChildAt(page) != null && getChildAt(page).getVisibility() == VISIBLE) {
            return;
        }
        this.currentPage = page;
        setDisplayedChild(page);
    }
}
