/*
 * Scrolls the all-apps list to the first item of a chosen section and marks that section's holders
 * as activated. scrollToHighlight splits the scroll into ten per-frame deltas and posts
 * scrollRunnable, which applies one delta per animation frame. It also sets the highlight at once
 * if one is active, or after a delay through highlightRunnable. checkScrollComplete polls every
 * 200 ms through settleRunnable until all deltas have run, then calls reset. boundHolders collects
 * the holders whose activated state updateAllHolders refreshes. onHolderBound adds holders bound
 * while a key is set or pending.
 */
package com.miui.home.launcher.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.List;

public final class AllAppsScrollHighlighter implements AllAppsGridAdapter.HolderBindListener {
    AlphabeticalAppsList adapter;
    String highlightKey;
    boolean highlightActive;
    boolean recentlyScrolled;
    AllAppsRecyclerView recyclerView;
    String pendingKey;
    int scrollStep;
    /**
     * Position of the section currently being scrolled to; reset puts it back to NO_POSITION so
     * the next request for any section starts a scroll.
     */
    int targetIndex = RecyclerView.NO_POSITION;

    // Holders whose activated state follows the highlighted section
    private HashSet<RecyclerView.ViewHolder> boundHolders = new HashSet<>();

    // Per-frame scroll distances of the current animated scroll
    final int[] scrollDeltas = new int[10];
    Runnable scrollRunnable = new Runnable() {
        @Override
        public final void run() {
            // Stops after the last delta; scrollStep equal to the array length is what
            // isScrollComplete reports as done.
            if (scrollStep < scrollDeltas.length) {
                recyclerView.scrollBy(0, scrollDeltas[scrollStep]);
                scrollStep++;
                recyclerView.postOnAnimation(scrollRunnable);
            }
        }
    };

    Runnable highlightRunnable = new Runnable() {
        @Override
        public final void run() {
            highlightKey = pendingKey;
            highlightActive = true;
            recentlyScrolled = true;
            updateAllHolders();
        }
    };

    public AllAppsScrollHighlighter(AllAppsRecyclerView recyclerView, AlphabeticalAppsList adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    /**
     * i is the current scroll offset and i2 caps the target offset. Returns false without doing
     * anything when the section is already the target, so repeated calls for one section do not
     * restart the scroll.
     */
    public final boolean scrollToHighlight(int i, int i2, AlphabeticalAppsList.SectionInfo sectionInfo) {
        if (targetIndex != sectionInfo.firstItem.position) {
            targetIndex = sectionInfo.firstItem.position;
            // Drops any scroll, highlight or settle step still queued for the previous target
            // before planning the new one.
            recyclerView.removeCallbacks(scrollRunnable);
            recyclerView.removeCallbacks(highlightRunnable);
            recyclerView.removeCallbacks(settleRunnable);
            // Tracks every attached holder, not just newly bound ones, so the highlight change
            // below reaches views already on screen.
            int childCount = recyclerView.getChildCount();
            for (int i3 = 0; i3 < childCount; i3++) {
                View childAt = recyclerView.getChildAt(i3);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childAt);
                if (viewHolder != null) {
                    boundHolders.add(viewHolder);
                }
            }
            // With a highlight already shown, the new section is highlighted at once. Otherwise
            // the old key is cleared and highlightRunnable applies the new one after a short
            // delay.
            if (highlightActive) {
                highlightKey = sectionInfo.sectionName;
                pendingKey = null;
                updateAllHolders();
            } else {
                highlightKey = null;
                pendingKey = sectionInfo.sectionName;
                highlightActive = false;
                updateAllHolders();
                recyclerView.postDelayed(highlightRunnable, recentlyScrolled ? 200 : 100);
            }
            List list = adapter.mSections;
            int i4 = sectionInfo.firstItem.position;
            // Target offset is 0 when the section is the first in mSections; otherwise it is the
            // section's scroll offset, capped at i2.
            int min = (list.size() <= 0 || list.get(0) != sectionInfo) ? Math.min(i2, recyclerView.getScrollYForPosition(i4, 0)) : 0;
            int length = scrollDeltas.length;
            int i5 = min - i;
            float signum = Math.signum(i5);
            // Example: from 0 to 95 gives a step of ceil(95/10) = 10, so the deltas are 10 nine
            // times, then 5. Going from 95 to 0, the same values come out negative. Once the
            // remainder is used up, the max(0, ...) makes later deltas 0 instead of overshooting.
            int ceil = (int) (signum * ((float) Math.ceil(Math.abs(i5) / ((float) length))));
            for (int i6 = 0; i6 < length; i6++) {
                int abs = Math.abs(ceil);
                scrollDeltas[i6] = (int) (signum * Math.min(abs, Math.max(0, signum * i5)));
                i5 -= ceil;
            }
            // Restarting the counter makes isScrollComplete false until all ten frames have run.
            scrollStep = 0;
            recyclerView.postOnAnimation(scrollRunnable);
            return true;
        }
        return false;
    }

    private Runnable settleRunnable = new Runnable() {
        @Override
        public final void run() {
            checkScrollComplete();
        }
    };

    /**
     * When done, reset(false) keeps scrollStep, so isScrollComplete stays true; otherwise it
     * checks again in 200 ms.
     */
    public final void checkScrollComplete() {
        if (isScrollComplete()) {
            reset(false);
        } else {
            recyclerView.postDelayed(settleRunnable, 200);
        }
    }

    @Override
    public final void onHolderBound(AllAppsGridAdapter.AppViewHolder appViewHolder) {
        // Holders bound while no key is set or pending are only deactivated and not tracked.
        if (highlightKey != null || pendingKey != null) {
            boundHolders.add(appViewHolder);
            updateHolderActivated(appViewHolder);
        } else {
            deactivateHolder(appViewHolder);
        }
    }

    private void updateHolderActivated(AllAppsGridAdapter.AppViewHolder appViewHolder) {
        int position = appViewHolder.getAdapterPosition();
        // A holder no longer in the adapter (negative position), or any holder while only a
        // pending key exists, is shown inactive.
        if (highlightKey == null || position < 0) {
            deactivateHolder(appViewHolder);
            return;
        }
        AlphabeticalAppsList.AppItem appItem = adapter.mAdapterItems.get(position);
        boolean z = appItem != null && highlightKey.equals(appItem.sectionName);
        appViewHolder.itemView.setActivated(z);
    }

    final void updateAllHolders() {
        for (RecyclerView.ViewHolder holder : boundHolders) {
            updateHolderActivated((AllAppsGridAdapter.AppViewHolder) holder);
        }
    }

    private static void deactivateHolder(AllAppsGridAdapter.AppViewHolder appViewHolder) {
        appViewHolder.itemView.setActivated(false);
    }

    public final boolean isScrollComplete() {
        return scrollStep >= scrollDeltas.length;
    }

    /**
     * Runs updateAllHolders after clearing the key, which deactivates every tracked holder before
     * the set is emptied. Passing true also zeroes scrollStep, so isScrollComplete becomes false.
     */
    public final void reset(boolean z) {
        recyclerView.removeCallbacks(scrollRunnable);
        recyclerView.removeCallbacks(highlightRunnable);
        recyclerView.removeCallbacks(settleRunnable);
        highlightActive = false;
        recentlyScrolled = false;
        highlightKey = null;
        pendingKey = null;
        targetIndex = RecyclerView.NO_POSITION;
        updateAllHolders();
        boundHolders.clear();
        if (z) {
            scrollStep = 0;
        }
    }
}
