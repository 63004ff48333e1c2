/*
 * Listens for preference changes and swaps the all-apps scroll bar when use_letter_fast_scroll_bar
 * changes. It acts only once the owner's recycler view is initialized and has a scroll bar. The
 * bar is rebuilt only if its type no longer matches LauncherUtils2.isUseLetterFastScrollBar(), so
 * a notification that doesn't change the setting leaves it alone.
 */
package com.miui.home.launcher.allapps;

import android.os.Handler;
import android.text.TextUtils;

import com.miui.home.launcher.BaseRecyclerViewScrollBar;
import com.miui.home.launcher.DefaultFastScrollBar;
import com.miui.home.launcher.LetterIndexBar;
import com.miui.home.launcher.data.pref.PrefChangeListener;
import com.miui.home.launcher.util.LauncherUtils2;

final class ScrollBarFactory$1 extends PrefChangeListener {

    final ScrollBarFactory owner;

    ScrollBarFactory$1(ScrollBarFactory owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onPrefChanged(String property) {
        // The isEmpty check runs first, so a null or empty property name is ignored before equals
        // is called.
        if (!TextUtils.isEmpty(property) && owner.recyclerView.initialized && property.equals("use_letter_fast_scroll_bar")) {
            BaseRecyclerViewScrollBar scrollBar = owner.recyclerView.getScrollBar();
            if (owner.recyclerView.getScrollBar() != null) {
                // Replace the scroll bar only when its type no longer matches the preference
                boolean canUpdateScrollBar = false;
                if (LauncherUtils2.isUseLetterFastScrollBar()) {
                    if (scrollBar instanceof DefaultFastScrollBar) {
                        canUpdateScrollBar = true;
                    }
                } else {
                    if (scrollBar instanceof LetterIndexBar) {
                        canUpdateScrollBar = true;
                    }
                }
                if (canUpdateScrollBar) {
                    // The old bar is released, detached from the recycler view and removed from
                    // the container before createScrollBar adds the new bar to that same
                    // container.
                    scrollBar.release();
                    owner.recyclerView.detachScrollBar();
                    owner.scrollBarContainer.removeView(scrollBar);
                    BaseRecyclerViewScrollBar createScrollBar = owner.createScrollBar();
                    // The new bar gets the same index-select listener and the
                    // detach-thumb-on-fast-scroll setting, and then the recycler view is asked to
                    // refresh it.
                    createScrollBar.setOnSelectIndexItemListener(owner.scrollListener);
                    owner.recyclerView.setScrollBar(createScrollBar);
                    createScrollBar.setDetachThumbOnFastScroll();
                    owner.recyclerView.refreshScrollBar(true);
                }
            }
        }
    }
}
