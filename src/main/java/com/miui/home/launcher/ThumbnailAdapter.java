/*
 * Presents the children of a container view group as adapter items. Count, items and ids are read
 * live from the container, so setContainer must run before any of them are asked for.
 * RepeatRunnable reposts itself on the launcher's workspace and calls prepareFrame once per pass
 * until its count is reached or it is stopped.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;

public class ThumbnailAdapter extends BaseAdapter {
    /**
     * Indexed by ThumbnailView.themeIndex, so that index must be 0 or 1.
     */
    public static final int[] thumbnailBackgrounds = new int[]{R.drawable.thumbnail_item_bg, R.drawable.thumbnail_item_bg_dark};
    private ViewGroup container;
    protected Context context;
    private LayoutInflater inflater;
    protected Launcher launcher;
	protected boolean enabled = false;

    public final class RepeatRunnable implements Runnable {
        private int remaining;
        private int counter;
        private boolean running;

        private RepeatRunnable() {
            this.running = false;
        }

        /**
         * Removes any pending post from the workspace before clearing running; with no launcher
         * set, only the flag is cleared.
         */
        public final void stop() {
            if (launcher != null) {
                launcher.workspace.removeCallbacks(this);
            }
            this.running = false;
        }

        @Override
        public final void run() {
            if (this.running) {
                prepareFrame();
                this.counter++;
                // running is checked again after prepareFrame, so a stop during the frame ends the
                // loop instead of reposting.
                if (this.counter >= this.remaining || !this.running) {
                    stop();
                } else {
                    launcher.workspace.post(this);
                }
            }
        }
    }

    public RepeatRunnable repeater = new RepeatRunnable();

    @Override
    public Object getItem(int position) {
        return getChild(position);
    }

    public ThumbnailAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    final void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    final void setContainer(ViewGroup container) {
        this.container = container;
    }

    final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean applyThumbnailBackground(View view) {
        ImageView background = (ImageView) view.findViewById(R.id.background);
        if (background != null) {
            background.setImageDrawable(this.context.getResources().getDrawable(thumbnailBackgrounds[ThumbnailView.themeIndex]));
            // mutate gives this drawable its own state, so later changes to it do not reach other
            // views that use the same resource.
            background.getDrawable().mutate();
        }
        return true;
    }

    protected static void prepareFrame() {
    }

    public static void finishFrame() {
    }

    @Override
    public int getCount() {
        return this.container.getChildCount();
    }

    public View getChild(int position) {
        return this.container.getChildAt(position);
    }

    @Override
    public long getItemId(int position) {
        View view = getChild(position);
        // A position past the last child yields a null view and the id -1.
        if (view == null) {
            return -1;
        }
        return view.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
