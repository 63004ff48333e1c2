/*
 * RelativeLayout for search results that, once inflated, looks up its RecyclerView, mask view and
 * action-bar holder by id and exposes them as public fields. searchResultAdapter and
 * searchResultController are never assigned in this class and stay null until set from outside it.
 */
package com.miui.home.launcher.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.g.FocusItemDecoration;

public class SearchResultContainerView extends RelativeLayout {
    public FrameLayout actionBarHolder;
    public SearchController searchResultAdapter;
    public RecyclerView recyclerView;
    public View maskView;
    public FocusItemDecoration searchResultController;

    public SearchResultContainerView(Context context) {
        super(context);
    }

    public SearchResultContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups run after inflation so that the children exist; before that, every field is
        // null.
        recyclerView = (RecyclerView) findViewById(R.id.search_result_recyclerview);
        maskView = findViewById(R.id.search_result_mask);
        actionBarHolder = (FrameLayout) findViewById(R.id.search_result_actionbar_holder);
    }

    public FrameLayout getActionBarHolder() {
        return actionBarHolder;
    }
}
