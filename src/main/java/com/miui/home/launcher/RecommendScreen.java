package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;

import java.util.ArrayList;

/**
 * The row of recommended apps under an open folder. Until recommendations arrive it shows its
 * default (placeholder) items; an adapter, when set, supplies the shown icons instead.
 */
public class RecommendScreen extends LinearLayout {
    public Launcher launcher;
    /** The recommendation data of the open folder, or null. */
    public Object recommendData;
    public final ArrayList<ShortcutInfo> recommendItems = new ArrayList<>();
    private ViewGroup content;

    public RecommendScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Launcher) {
            this.launcher = (Launcher) context;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.content = (ViewGroup) findViewById(R.id.content);
    }

    public ViewGroup getContent() {
        return this.content;
    }

    public ArrayList<ShortcutInfo> getRecommendDefaultContents() {
        return this.recommendItems;
    }

    /**
     * Shows the adapter's icons; null goes back to the default items.
     */
    public void setContentAdapter(ListAdapter adapter) {
        if (adapter == null) {
            for (int i = 0; i < this.content.getChildCount(); i++) {
                this.content.getChildAt(i).setVisibility(View.VISIBLE);
            }
            return;
        }
        this.content.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            this.content.addView(adapter.getView(i, null, this.content));
        }
    }

    /**
     * The app store reports that the recommended app appId was taken: it is no longer offered.
     */
    public void onAppResult(String appId) {
        if (appId == null) {
            return;
        }
        for (int i = this.content.getChildCount() - 1; i >= 0; i--) {
            View child = this.content.getChildAt(i);
            if (child.getTag() instanceof ShortcutInfo && appId.equals(((ShortcutInfo) child.getTag()).getPackageName())) {
                this.recommendItems.remove(child.getTag());
                this.content.removeViewAt(i);
            }
        }
    }
}
