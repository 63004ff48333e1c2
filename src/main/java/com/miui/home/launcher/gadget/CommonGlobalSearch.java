/*
 * Shows a search bar as a launcher gadget whose clicks go to a SearchClickListener built with this
 * gadget. All setup happens in the constructor, so the bar is ready before any lifecycle call, and
 * every lifecycle and edit-mode hook does nothing.
 */
package com.miui.home.launcher.gadget;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;

public class CommonGlobalSearch extends Gadget {
    private TextView searchBar;
    Context context;

    public CommonGlobalSearch(Context context) {
        super(context);
        this.context = context;
        // Inflating here rather than in onCreate means searchBar is non-null as soon as
        // construction ends.
        inflate(context, R.layout.gadget_common_global_search, this);
        searchBar = (TextView) findViewById(R.id.gadget_search_bar);
        searchBar.setOnClickListener(new SearchClickListener(this));
        // A long press on the bar is one on the gadget, which the screen picks up.
        searchBar.setOnLongClickListener(view -> performLongClick());
    }

    @Override
    public final void onCreate() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onAdded() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void updateConfig(Bundle bundle) {
    }

    @Override
    public final void onEnterEditMode() {
    }

    @Override
    public final void onExitEditMode() {
    }
}
