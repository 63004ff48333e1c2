/*
 * Binds one row per entry of TITLES. A click looks up the page URL from the shared
 * PermissionGuideDialogManager instance and opens it through LauncherIntents.startWebView, with
 * the same string the row shows as its title.
 */
package com.miui.home.settings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.dialog.PermissionGuideDialogManager;
import com.miui.home.launcher.util.LauncherIntents;

/**
 * Rows of the About screen: the privacy policy and the user agreement, each opened in the web
 * view (online page, or the copy in the assets when offline).
 */
final class AboutSettingsAdapter extends RecyclerView.Adapter<AboutSettingsAdapter.ItemHolder> {
    /**
     * openPage relies on this order: it maps position 0 to the privacy policy URL and every other
     * position to the user agreement. Reordering this array without changing openPage would pair
     * titles with the wrong pages.
     */
    private static final int[] TITLES = {R.string.privacy_policy, R.string.user_agreement};
    private final Activity activity;

    AboutSettingsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.about_settings_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.title.setText(TITLES[position]);
        // The lambda captures the position given at bind time, which holds because TITLES never
        // changes and no row moves after binding.
        holder.itemView.setOnClickListener(v -> openPage(position));
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    private void openPage(int position) {
        PermissionGuideDialogManager guide = PermissionGuideDialogManager.sInstance;
        String url = position == 0 ? guide.getPrivacyPolicyUrl(this.activity) : guide.getUserAgreementUrl(this.activity);
        LauncherIntents.startWebView(this.activity, this.activity.getString(TITLES[position]), url);
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ItemHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
        }
    }
}
