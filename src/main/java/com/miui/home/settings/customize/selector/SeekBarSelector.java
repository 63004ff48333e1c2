/*
 * Draws a row of text labels above a horizontal track with evenly spaced tick marks and a round
 * thumb, and lets the user tap or drag the thumb to one of tickCount discrete positions. The
 * constructor reads styled attributes, and onMeasure turns size and padding into the track
 * geometry: start, end, step width and thumb centre. onDraw and onTouchEvent both read that
 * geometry, so nothing is placed correctly until a measure pass has run. While dragging, thumbX
 * moves freely; on release it snaps to the nearest tick, and ThumbMoveRunnable slides it there
 * through ThumbUpdateListener, while a listener hears the index during the drag and once on
 * release.
 */
package com.miui.home.settings.customize.selector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mi.android.go.globallauncher.R;
import com.miui.home.res.Styleables;
import com.miui.home.launcher.util.DimenUtil;

public class SeekBarSelector extends View {
    private int trackColor;
    private int trackStrokeWidth;
    private int inactiveTextColor;
    private int activeTextColor;
    private Paint paint;
    private Rect textBounds;
    private float trackWidth;
    private float thumbCenterY;
    /**
     * X of the last ACTION_DOWN; a move more than 100px sideways from it turns the gesture into a
     * thumb drag.
     */
    float downX;
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Current thumb centre x in pixels; package-visible because ThumbMoveRunnable and
     * ThumbUpdateListener write it during the release animation, and onMeasure resets it from
     * selectedIndex.
     */
    float thumbX;
    /**
     * Pixel distance between neighbouring ticks, trackWidth / (tickCount - 1), set in onMeasure.
     */
    private float stepWidth;
    private int textSize;
    private int tickCount;
    private OnProgressChangedListener progressListener;
    private int defaultIndex;
    private int thumbStyle;
    private int thumbRadius;
    private int thumbColor;
    private boolean showThumbShadow;
    private int thumbShadowColor;
    private int trackPadding;
    private int selectedIndex;
    private float trackStartX;
    private float trackEndX;
    private int labelSpacing;
    /**
     * Set on ACTION_DOWN when the touch lands near the view; while true, onTouchEvent keeps
     * claiming the gesture. A long sideways move or the end of the release animation clears it.
     */
    boolean touchInBounds;
    private String[] labels;
    private ConfigBuilder configBuilder;
    /**
     * True when the touch began inside the thumb circle or has moved more than 100px sideways;
     * move events drag the thumb only while it is true.
     */
    boolean touchOnThumb;
    private int disabledTextColor;
    private int disabledSelectedTextColor;
    private int disabledThumbColor;
    private int disabledThumbShadowColor;
    private int disabledTrackColor;

    public SeekBarSelector(final Context context) {
        this(context, null);
    }

    public SeekBarSelector(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    /**
     * Attributes are read by index from Styleables.SeekBarSelector, each with a fallback default;
     * the TypedArray is recycled once read, and the disabled-state colours come from fixed colour
     * resources, not from attributes.
     */
    public SeekBarSelector(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, Styleables.SeekBarSelector, n, 0);
        this.tickCount = obtainStyledAttributes.getInteger(0, 3);
        this.defaultIndex = obtainStyledAttributes.getInteger(1, 1);
        this.selectedIndex = this.defaultIndex;
        this.activeTextColor = obtainStyledAttributes.getColor(3, ContextCompat.getColor(context, R.color.blue_A1));
        this.inactiveTextColor = obtainStyledAttributes.getColor(4, ContextCompat.getColor(context, R.color.alpha70black));
        this.textSize = obtainStyledAttributes.getDimensionPixelSize(5, DimenUtil.getDefaultTextSize());
        this.labelSpacing = obtainStyledAttributes.getDimensionPixelSize(6, DimenUtil.dpToPx(12.0f));
        this.thumbStyle = obtainStyledAttributes.getInteger(7, 1);
        this.thumbRadius = obtainStyledAttributes.getDimensionPixelSize(8, DimenUtil.dpToPx(12.0f));
        this.thumbColor = obtainStyledAttributes.getColor(9, ContextCompat.getColor(context, R.color.white));
        this.showThumbShadow = obtainStyledAttributes.getBoolean(10, false);
        this.thumbShadowColor = obtainStyledAttributes.getColor(11, ContextCompat.getColor(context, R.color.alpha10black));
        this.trackColor = obtainStyledAttributes.getColor(12, ContextCompat.getColor(context, R.color.alpha20black));
        this.trackStrokeWidth = obtainStyledAttributes.getDimensionPixelSize(13, DimenUtil.dpToPx(1.0f));
        this.trackPadding = obtainStyledAttributes.getDimensionPixelSize(14, DimenUtil.dpToPx(20.0f));
        final int resourceId = obtainStyledAttributes.getResourceId(2, 0);
        // Labels stay null when no string-array resource is given; onDraw reads one label per
        // tick, so the array needs at least tickCount entries.
        if (resourceId > 0) {
            this.labels = this.getResources().getStringArray(resourceId);
        }
        obtainStyledAttributes.recycle();
        this.disabledTextColor = ContextCompat.getColor(context, R.color.selector_item_disabled);
        this.disabledSelectedTextColor = ContextCompat.getColor(context, R.color.selector_item_selected_disabled);
        this.disabledThumbColor = ContextCompat.getColor(context, R.color.selector_thumb_disabled);
        this.disabledThumbShadowColor = ContextCompat.getColor(context, R.color.selector_thumb_shadow_disabled);
        this.disabledTrackColor = ContextCompat.getColor(context, R.color.selector_track_disabled);
        (this.paint = new Paint()).setAntiAlias(true);
        // One Paint serves all drawing: round caps give the track and tick strokes rounded ends,
        // and centre alignment lets onDraw pass a tick's x straight to drawText.
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.textBounds = new Rect();
        // A negative tickCount falls back to 3, then defaultIndex is pulled into 0..tickCount-1;
        // for example tickCount 3 with defaultIndex 5 becomes 2, and selectedIndex is reassigned
        // so it matches.
        if (this.tickCount < 0) {
            this.tickCount = 3;
        }
        if (this.defaultIndex < 0) {
            this.defaultIndex = 0;
        }
        else if (this.defaultIndex >= this.tickCount) {
            this.defaultIndex = this.tickCount - 1;
        }
        this.selectedIndex = this.defaultIndex;
    }

    /**
     * Height must fit one label line, the label gap, the thumb diameter and the vertical padding,
     * and is the larger of that sum and the resolved suggested minimum; width is whatever the
     * parent resolves.
     */
    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        String s;
        // The first label, or the fixed sample text when there are none, stands in for the height
        // of every label.
        if (this.labels != null && this.labels.length > 0) {
            s = this.labels[0];
        }
        else {
            s = "XL";
        }
        this.paint.setTextSize((float)this.textSize);
        this.paint.getTextBounds(s, 0, s.length(), this.textBounds);
        final int height = this.textBounds.height();
        final int labelSpacing = this.labelSpacing;
        final int thumbRadius = this.thumbRadius;
        final int paddingTop = this.getPaddingTop();
        final int paddingBottom = this.getPaddingBottom();
        this.setMeasuredDimension(resolveSize(this.getSuggestedMinimumWidth(), n), Math.max(resolveSize(this.getSuggestedMinimumHeight(), n2), paddingBottom + (paddingTop + (height + labelSpacing + thumbRadius * 2))));
        // Example: measured width 1000, no side padding, trackPadding 60 and tickCount 3 give
        // trackStartX 60, trackEndX 940, trackWidth 880 and stepWidth 440; with selectedIndex 1
        // the thumb sits at 500.
        this.trackStartX = this.trackPadding + this.getPaddingLeft();
        this.trackEndX = this.getMeasuredWidth() - this.getPaddingRight() - this.trackPadding;
        this.trackWidth = this.trackEndX - this.trackStartX;
        this.stepWidth = this.trackWidth * 1.0f / (this.tickCount - 1);
        // Track and thumb share one centre line below the labels: top padding, label height, label
        // gap, then one thumb radius.
        this.thumbCenterY = this.getPaddingTop() + this.textBounds.height() + this.labelSpacing + this.thumbRadius;
        this.thumbX = this.trackStartX + this.selectedIndex * this.stepWidth;
    }

    /**
     * Paints in layers, labels, track, tick marks, optional shadow, then the thumb on top; every
     * colour switches to its disabled variant when the view is disabled.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float n = (float)this.getPaddingTop();
        this.paint.setTextSize((float)this.textSize);
        for (int i = 0; i < this.tickCount; ++i) {
            // Each label is centred on its tick's x, with its baseline one text height below the
            // top padding so it fits the band measured in onMeasure.
            final float n2 = this.trackStartX + this.stepWidth * i;
            final String s = this.labels[i];
            if (this.isEnabled()) {
                int color;
                if (i == this.selectedIndex) {
                    color = this.activeTextColor;
                }
                else {
                    color = this.inactiveTextColor;
                }
                this.paint.setColor(color);
            }
            else {
                int color2;
                if (i == this.selectedIndex) {
                    color2 = this.disabledSelectedTextColor;
                }
                else {
                    color2 = this.disabledTextColor;
                }
                this.paint.setColor(color2);
            }
            this.paint.getTextBounds(s, 0, s.length(), this.textBounds);
            canvas.drawText(s, n2, this.textBounds.height() + n, this.paint);
        }
        final float thumbCenterY = this.thumbCenterY;
        int color3;
        if (this.isEnabled()) {
            color3 = this.trackColor;
        }
        else {
            color3 = this.disabledTrackColor;
        }
        this.paint.setColor(color3);
        this.paint.setStrokeWidth((float)this.trackStrokeWidth);
        canvas.drawLine(this.trackStartX, thumbCenterY, this.trackEndX, thumbCenterY, this.paint);
        float n3 = this.thumbCenterY;
        int color4;
        if (this.isEnabled()) {
            color4 = this.trackColor;
        }
        else {
            color4 = this.disabledTrackColor;
        }
        this.paint.setColor(color4);
        this.paint.setStrokeWidth((float)this.trackStrokeWidth);
        // Each tick is a 10px vertical stroke rising from the track line at that tick's x.
        for (int j = 0; j < this.tickCount; ++j) {
            final float n4 = this.trackStartX + this.stepWidth * j;
            canvas.drawLine(n4, n3 - 10.0f, n4, n3, this.paint);
        }
        final float thumbCenterY2 = this.thumbCenterY;
        // The shadow uses the full thumb radius and the thumb is drawn 2px smaller over it, so the
        // shadow shows as a thin ring.
        if (this.showThumbShadow) {
            int color5;
            if (this.isEnabled()) {
                color5 = this.thumbShadowColor;
            }
            else {
                color5 = this.disabledThumbShadowColor;
            }
            this.paint.setColor(color5);
            canvas.drawCircle(this.thumbX, thumbCenterY2, (float)this.thumbRadius, this.paint);
        }
        int color6;
        if (this.isEnabled()) {
            color6 = this.thumbColor;
        }
        else {
            color6 = this.disabledThumbColor;
        }
        this.paint.setColor(color6);
        canvas.drawCircle(this.thumbX, thumbCenterY2, (float)(this.thumbRadius - 2), this.paint);
    }

    /**
     * Posts a layout request so onMeasure runs again with the new size and recomputes the track
     * geometry and thumbX once the current pass is done.
     */
    @Override
    protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        this.post(this::requestLayout);
    }

    /**
     * A disabled view returns false for every touch. Otherwise the gesture is claimed while it is
     * on the thumb or near the view, or when View's own handling accepts it.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean b = false;
        if (this.isEnabled()) {
            switch (motionEvent.getActionMasked()) {
                case 0: {
                    // Keeps parents such as scroll containers from intercepting the gesture until
                    // ACTION_UP or ACTION_CANCEL hands it back.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    boolean touchOnThumb = false;
                    Label_0447: {
                        if (this.isEnabled()) {
                            final float n = (float)this.thumbRadius;
                            final float n2 = this.thumbX;
                            final float n3 = this.thumbCenterY;
                            // Circle test: the squared distance from the touch to the thumb centre
                            // is compared with the squared radius.
                            if (Math.pow(motionEvent.getX() - n2, 2.0) + Math.pow(motionEvent.getY() - n3, 2.0) <= Math.pow(n, 2.0)) {
                                touchOnThumb = true;
                                break Label_0447;
                            }
                        }
                        touchOnThumb = false;
                    }
                    this.touchOnThumb = touchOnThumb;
                    // Touches up to 100px outside the padded area still count as inside.
                    this.touchInBounds = (this.isEnabled() && motionEvent.getX() >= this.getPaddingLeft() - 100 && motionEvent.getX() <= this.getMeasuredWidth() - this.getPaddingRight() + 100 && motionEvent.getY() >= this.getPaddingTop() - 100 && motionEvent.getY() <= this.getMeasuredHeight() - this.getPaddingBottom() + 100);
                    this.downX = motionEvent.getX();
                    // A tap moves the thumb straight to the nearest tick, but selectedIndex only
                    // changes on a drag or on release.
                    this.thumbX = this.snapToTick(motionEvent.getX());
                    break;
                }
                case 2: {
                    // A sideways move of more than 100px from the down point forces drag mode even
                    // when the touch began off the thumb.
                    if (Math.abs(motionEvent.getX() - this.downX) > 100.0f) {
                        this.touchInBounds = false;
                        this.touchOnThumb = true;
                    }
                    if (this.touchOnThumb) {
                        // The thumb follows the finger, clamped to the track ends; selectedIndex
                        // follows the nearest tick, and onIndexDragged fires on each move event
                        // even when the index is unchanged.
                        float n4 = motionEvent.getX();
                        if (n4 < this.trackStartX) {
                            n4 = this.trackStartX;
                        }
                        if (n4 > this.trackEndX) {
                            n4 = this.trackEndX;
                        }
                        this.thumbX = n4;
                        this.invalidate();
                        this.selectedIndex = this.indexAt(this.thumbX);
                        if (this.progressListener != null) {
                            this.progressListener.onIndexDragged(this.getSelectedIndex());
                        }
                        break;
                    }
                    break;
                }
                case 1:
                case 3: {
                    // Release or cancel: the gesture goes back to the parent, the thumb's current
                    // x snaps to a tick, that index is committed, the thumb slides from where it
                    // is, and the listener hears onIndexReleased once.
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    final float snapToTick = this.snapToTick(this.thumbX);
                    this.selectedIndex = this.indexAt(snapToTick);
                    this.post(new ThumbMoveRunnable(this, snapToTick));
                    if (this.progressListener != null) {
                        this.progressListener.onIndexReleased(this.getSelectedIndex());
                        break;
                    }
                    break;
                }
            }
            if (this.touchOnThumb || this.touchInBounds || super.onTouchEvent(motionEvent)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Walks the ticks from the left and returns the first within half a step of n. With
     * trackStartX 60 and stepWidth 440, n 700 is 640 from tick 0, too far, but 200 from tick 1 at
     * 500, so 500 is returned.
     */
    private float snapToTick(final float n) {
        float n2 = 0.0f;
        for (int i = 0; i <= this.tickCount; ++i) {
            n2 = this.trackStartX + i * this.stepWidth;
            if ((n2 <= n && n - n2 <= this.stepWidth / 2.0f) || (n2 > n && n2 - n <= this.stepWidth / 2.0f)) {
                break;
            }
        }
        return n2;
    }

    /**
     * Whole steps from the track start, rounded up when the remainder passes half a step. With
     * trackStartX 60 and stepWidth 440, x 700 gives 1 with remainder 200 and stays 1; x 800 gives
     * 1 with remainder 300 and becomes 2.
     */
    private int indexAt(final float n) {
        int n2 = (int)((n - this.trackStartX) / this.stepWidth);
        if (!((n - this.trackStartX) % this.stepWidth <= this.stepWidth / 2.0f)) {
            ++n2;
        }
        return n2;
    }

    /**
     * Gives an empty string when there are no labels or n is outside the array.
     */
    public final String getLabel(final int n) {
        String s;
        if (n < 0 || this.labels == null || n >= this.labels.length) {
            s = "";
        }
        else {
            s = this.labels[n];
        }
        return s;
    }

    /**
     * Clamps n into 0..tickCount-1 and moves the thumb there with no animation and no listener
     * call; before the first measure the geometry is zero, but onMeasure later recomputes thumbX
     * from selectedIndex.
     */
    public void setSelectedIndex(final int n) {
        if (n < 0) {
            this.selectedIndex = 0;
        }
        else if (n >= this.tickCount) {
            this.selectedIndex = this.tickCount - 1;
        }
        else {
            this.selectedIndex = n;
        }
        this.thumbX = this.trackStartX + this.stepWidth * this.selectedIndex;
        this.invalidate();
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The builder is created once and refilled on every call, so callers share one instance
     * holding the latest values; labels is assigned by reference, so both hold the same array.
     */
    public ConfigBuilder getConfigBuilder() {
        if (this.configBuilder == null) {
            this.configBuilder = new ConfigBuilder(this);
        }
        this.configBuilder.tickCount = this.tickCount;
        this.configBuilder.defaultIndex = this.defaultIndex;
        this.configBuilder.labels = this.labels;
        this.configBuilder.activeTextColor = this.activeTextColor;
        this.configBuilder.inactiveTextColor = this.inactiveTextColor;
        this.configBuilder.textSize = this.textSize;
        this.configBuilder.labelSpacing = this.labelSpacing;
        this.configBuilder.thumbStyle = this.thumbStyle;
        this.configBuilder.thumbRadius = this.thumbRadius;
        this.configBuilder.thumbColor = this.thumbColor;
        this.configBuilder.showThumbShadow = this.showThumbShadow;
        this.configBuilder.thumbShadowColor = this.thumbShadowColor;
        this.configBuilder.trackColor = this.trackColor;
        this.configBuilder.trackStrokeWidth = this.trackStrokeWidth;
        this.configBuilder.trackPadding = this.trackPadding;
        return this.configBuilder;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable parcelable) {
        super.onRestoreInstanceState(parcelable);
    }

    /**
     * onIndexDragged fires on each move while the thumb is dragged; onIndexReleased fires once
     * when the gesture ends, with the snapped index.
     */
    public interface OnProgressChangedListener {
        void onIndexReleased(final int p0);
        void onIndexDragged(final int p0);
    }
}
