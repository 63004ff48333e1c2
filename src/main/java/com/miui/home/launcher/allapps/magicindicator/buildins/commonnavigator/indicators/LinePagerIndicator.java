/*
 * Draws the indicator line under the title strip. onPageScrolled does all the work: from the
 * PositionData of the current and next title it interpolates the line's left and right edges by
 * the scroll offset, using whole-title or text-only bounds as the mode says. It pins the line to
 * the bottom of the view, sets its colour from the per-title colours and asks for a redraw; onDraw
 * only paints the rectangle it left. Until position data arrives and a scroll is reported, the
 * rectangle is all zero and nothing shows.
 */
package com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.adapter.PagerIndicator;
import com.miui.home.launcher.allapps.magicindicator.buildins.commonnavigator.model.PositionData;
import com.miui.home.launcher.util.LauncherUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line under the current title that slides and stretches between titles as the pager
 * scrolls.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    /**
     * The line spans the whole title.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The line spans the title's text.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    /**
     * Any value other than MODE_WRAP_CONTENT falls through to the full title bounds in
     * onPageScrolled.
     */
    private int mode = MODE_MATCH_EDGE;
    private final float lineHeight;
    private final float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Integer> colors = new ArrayList<>();
    private List<PositionData> positionDataList = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        this.paint.setStyle(Paint.Style.FILL);
        this.lineHeight = LauncherUtils2.dipToPx(3, context.getResources().getDisplayMetrics());
        // Half of the 3 dp height, so both ends of the line are semicircles.
        this.roundRadius = this.lineHeight / 2;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * One colour per title; with fewer colours the last one repeats.
     */
    public void setColors(Integer... colors) {
        this.colors = new ArrayList<>();
        for (Integer color : colors) {
            this.colors.add(color);
        }
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Stores the caller's list itself; a null or empty list makes onPageScrolled return
        // without moving the line.
        this.positionDataList = dataList;
    }

    private int colorAt(int index) {
        if (this.colors.isEmpty()) {
            return 0;
        }
        // Indexes past the end fall back to the last colour; with no colours at all the result is
        // 0.
        return this.colors.get(Math.min(index, this.colors.size() - 1));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (this.positionDataList == null || this.positionDataList.isEmpty()) {
            return;
        }
        int lastIndex = this.positionDataList.size() - 1;
        // Both indexes are clamped, so on the last title next is the same entry and the line stays
        // put however large the offset.
        PositionData current = this.positionDataList.get(Math.min(position, lastIndex));
        PositionData next = this.positionDataList.get(Math.min(position + 1, lastIndex));
        float currentLeft;
        float currentRight;
        float nextLeft;
        float nextRight;
        if (this.mode == MODE_WRAP_CONTENT) {
            currentLeft = current.contentLeft;
            currentRight = current.contentRight;
            nextLeft = next.contentLeft;
            nextRight = next.contentRight;
        } else {
            currentLeft = current.left;
            currentRight = current.right;
            nextLeft = next.left;
            nextRight = next.right;
        }
        // Linear interpolation: current left 0 and right 100, next left 120 and right 260, and
        // offset 0.25 give left 30 and right 140.
        this.lineRect.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        this.lineRect.right = currentRight + (nextRight - currentRight) * positionOffset;
        this.lineRect.bottom = getHeight();
        this.lineRect.top = getHeight() - this.lineHeight;
        // The colour comes from LauncherUtils2.blendColors with the same offset and the colours of
        // the two clamped titles.
        this.paint.setColor(LauncherUtils2.blendColors(positionOffset, colorAt(Math.min(position, lastIndex)), colorAt(Math.min(position + 1, lastIndex))));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(this.lineRect, this.roundRadius, this.roundRadius, this.paint);
    }
}
