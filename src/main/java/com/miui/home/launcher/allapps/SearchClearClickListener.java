/*
 * Clears the search input when the delete icon is clicked; afterTextChanged then handles the empty
 * query.
 */
package com.miui.home.launcher.allapps;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
    private final AllAppsSearchController searchController;

    @Override
    public final void onClick(View view) {
        searchController.searchInput.setText("");
    }

    SearchClearClickListener(AllAppsSearchController allAppsSearchController) {
        searchController = allAppsSearchController;
    }
}
