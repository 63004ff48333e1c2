/*
 * Draws one caret centred in the view and colours it to match the theme. The constructor creates
 * the caret, registers the view as its drawable callback and sets its colour. onLayout then sizes
 * the caret and onDraw paints it. The marker count set from outside is stored and triggers a
 * redraw, but onDraw paints only the caret.
 */
package com.miui.home.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ThemeManager;

/**
 * The workspace's page indicator: it shows the caret that opens the app drawer; the number of
 * pages it is given is kept but not drawn.
 */
public class PageIndicator extends View {
    private final CaretDrawable caretDrawable;
    private int markersCount;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.caretDrawable = new CaretDrawable(context);
        // Together with verifyDrawable below, this lets the caret's own invalidations redraw this
        // view.
        this.caretDrawable.setCallback(this);
        // Called in the constructor so the caret has a colour before the first draw.
        refreshSeekPointStyle();
    }

    public CaretDrawable getCaretDrawable() {
        return this.caretDrawable;
    }

    public void setMarkersCount(int count) {
        this.markersCount = count;
        invalidate();
    }

    /**
     * The caret follows the theme: dark on light wallpapers, light otherwise.
     */
    public void refreshSeekPointStyle() {
        this.caretDrawable.setColor(getResources().getColor(ThemeManager.isDarkMode() ? R.color.workspace_icon_text_color_dark : R.color.workspace_icon_text_color));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int size = this.caretDrawable.getIntrinsicWidth();
        // Square bounds of the intrinsic width, centred with integer division: in a 1080 by 60
        // view with a 48 px caret, l is 516 and t is 6.
        int l = (getWidth() - size) / 2;
        int t = (getHeight() - size) / 2;
        this.caretDrawable.setBounds(l, t, l + size, t + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.caretDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == this.caretDrawable || super.verifyDrawable(who);
    }
}
