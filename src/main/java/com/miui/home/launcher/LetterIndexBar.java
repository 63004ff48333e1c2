/*
 * Vertical index bar for a recycler view's fast scroll, showing a list of labels stacked top to
 * bottom. Measuring splits the padded height into one equal slot per label. Drawing paints the
 * labels twice: first with textAlpha, then in the thumb colour with SRC_ATOP, limited to the
 * labels whose baseline falls inside the thumb rectangle. A touch maps its y to a slot and reports
 * that label to the listener. On release the thumb snaps to the centre of that slot and the popup
 * is repositioned; a tap shorter than 80 ms keeps the popup for 2000 ms through hidePopupRunnable.
 * setUp must supply the recycler view before a touch ends, because release and the delayed hide
 * both call it.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.miui.home.res.Styleables;

import java.util.Arrays;

public class LetterIndexBar extends BaseRecyclerViewScrollBar {
    /**
     * Twenty-eight entries: an empty first slot, then "#" and A to Z, each taking one equal slot.
     */
    private static final String[] DEFAULT_INDEX_ITEMS = {"", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint;
    private float textSize;
    private String[] indexItems;
    private int textColor;
    private float maxTextWidth;
    private float itemHeight;
    private float contentHeight;
    private float touchOffsetY = -1;
    private BaseRecyclerViewScrollBar.OnSelectIndexItemListener selectListener;
    private boolean touched;
    /**
     * Set by any touch once setDetachThumbOnFastScroll has been called, and cleared only by
     * reattachThumbToScroll.
     */
    private boolean dragging;
    private View popupView;
    private boolean popupShown;
    private boolean detachThumbOnFastScroll;
    private DisplayMetrics displayMetrics;
    private PorterDuffXfermode xfermode;
    private float thumbHeight;
    private float thumbRound;
    private float thumbWidth;
    private int thumbColor;
    private ThumbState thumbState;
    private RectF touchRect = new RectF();
    private float lastTouchY;
    private boolean touchDown = false;
    private BaseRecyclerView recyclerView;
    /**
     * False while a delayed popup hide is pending, so the next down event knows it must remove
     * that callback.
     */
    private boolean hideReady = true;
    private int selectedIndex;
    private long lastTouchTime;
    /**
     * Runs 2000 ms after a short tap; it marks the hide as done, hides the popup and ends the
     * recycler view's fast scroll.
     */
    private Runnable hidePopupRunnable = new Runnable() {
        @Override
        public final void run() {
            hideReady = true;
            hidePopupView();
            recyclerView.onFastScrollCompleted();
        }
    };
    /**
     * Starts at 0, so the first drawing pass paints the labels fully transparent until
     * setTextAlpha is called.
     */
    private int textAlpha;

    public LetterIndexBar(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        displayMetrics = context.getResources().getDisplayMetrics();
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.LetterIndexBar);
        // Styled attributes are read by index; the colour and size fallbacks apply only when the
        // attribute is absent.
        textColor = array.getColor(1, 0xFF888888);
        thumbColor = array.getColor(2, 0xFFffffff);
        textSize = array.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        // Only a starting value: every accepted measure pass replaces it with one slot's height.
        thumbHeight = array.getDimension(3, (int) dpToPx(45));
        thumbRound = array.getDimension(4, (int) dpToPx(4));
        thumbWidth = array.getDimension(5, (int) dpToPx(8));
        array.recycle();
        indexItems = DEFAULT_INDEX_ITEMS;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // SRC_ATOP draws the source only where the destination already has pixels, which the
        // second drawing pass relies on.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        thumbState = new ThumbState();
    }

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setUp(BaseRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = getMinimumHeight();
        // Heights below a nonzero minimum height skip the update and keep the previous slot sizes.
        if (minHeight == 0 || height >= minHeight) {
            contentHeight = height - getPaddingTop() - getPaddingBottom();
            // For example, a 560 px height with no padding and 28 items gives slots of 20 px.
            itemHeight = contentHeight / indexItems.length;
            for (String item : indexItems) {
                // maxTextWidth is never reset, so it can only grow across measure passes.
                maxTextWidth = Math.max(maxTextWidth, paint.measureText(item));
            }
            touchRect.set(0, 0, width, height);
            thumbHeight = itemHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(textColor);
        canvas.save();
        // The first pass draws every label at textAlpha; the second pass below redraws only those
        // under the thumb, fully opaque and in the thumb colour.
        paint.setAlpha(textAlpha);
        drawIndexItems(canvas, null);
        canvas.restore();
        paint.setAlpha(255);
        paint.setColor(thumbState.color);
        paint.setXfermode(xfermode);
        drawIndexItems(canvas, thumbState.rect);
        paint.setXfermode(null);
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
    }

    private void drawIndexItems(Canvas canvas, RectF rectF) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < indexItems.length; i++) {
            // Centres each label vertically in its slot: with a 20 px slot, font top -15 and
            // bottom 4, the baseline lies at slot top + (20 + 15 - 4) / 2 = 15.5.
            float offsetY = getPaddingTop() + (int) (i * itemHeight) + (itemHeight - metrics.top - metrics.bottom) / 2;
            final float offsetX = getWidth() / 2;
            // When clipping to the thumb, draw only the items inside it
            if (rectF != null) {
                // Baselines grow with i, so labels above the rectangle are skipped and the loop
                // stops at the first label below it.
                if (rectF.top >= offsetY) continue;
                else if (rectF.bottom < offsetY) break;
            }
            canvas.drawText(indexItems[i], offsetX, offsetY, paint);
        }
        paint.setXfermode(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // With no labels there is nothing to map a touch to, so the default view handling decides.
        if (indexItems.length == 0) {
            handled = super.onTouchEvent(event);
        } else {
            final float y = event.getY();
            final float x = event.getX();
            if (detachThumbOnFastScroll) {
                dragging = true;
            }
            // The y offset is measured from the top padding and clamped at 0, so touches in the
            // padding select the first label.
            lastTouchY = Math.max(0, y - getPaddingTop());
            touchOffsetY = lastTouchY;
            // For example, an offset of 45 with 20 px slots gives floor(2.25) = 2; indexes past
            // the end are clamped to the last label.
            selectedIndex = touchOffsetY <= 0 ? 0 : (int) Math.floor(touchOffsetY / itemHeight);
            if (selectedIndex >= indexItems.length) selectedIndex = indexItems.length - 1;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down event outside the bar's measured area sets the index to -1 and
                    // returns false, so the later events of that gesture do not arrive.
                    if (touchRect.contains(x, y)) {
                        // A new touch during a pending delayed hide removes it and finishes the
                        // earlier fast scroll at once.
                        if (!hideReady) {
                            removeCallbacks(hidePopupRunnable);
                            hideReady = true;
                            recyclerView.onFastScrollCompleted();
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                        touchDown = true;
                        if (selectListener != null) selectListener.onSelectIndexItem(indexItems[selectedIndex]);
                        lastTouchTime = System.currentTimeMillis();
                        handled = touched = true;
                    } else {
                        selectedIndex = -1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Move events report a label only after a down event was accepted inside the
                    // bar.
                    if (touchDown && selectListener != null) selectListener.onSelectIndexItem(indexItems[selectedIndex]);
                    handled = touched = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    selectedIndex = -1;
                    touched = touchDown = false;
                    // A short tap keeps the popup visible for a while before hiding it
                    if (System.currentTimeMillis() - lastTouchTime < 80) {
                        hideReady = false;
                        postDelayed(hidePopupRunnable, 2000);
                    } else {
                        hidePopupView();
                        recyclerView.onFastScrollCompleted();
                    }
                    if (indexItems.length != 0) {
                        // Snaps to the centre of the touched slot: an offset of 45 with 20 px
                        // slots gives 2 * 20 + 10 = 50 for the thumb and popup.
                        lastTouchY = (int) Math.max(0, Math.floor(lastTouchY / itemHeight) * itemHeight);
                        lastTouchY += itemHeight / 2;
                        setThumbOffsetY(lastTouchY);
                        updatePopupPosition();
                    }
                    handled = true;
                    break;
                default:
                    // Other actions count as handled only while a touch is in progress.
                    handled = touched;
            }
        }
        return handled;
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public void setIndexItems(String... items) {
        // The items are copied, and the layout is requested so that onMeasure recomputes the slot
        // height for the new count.
        indexItems = Arrays.copyOf(items, items.length);
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        if (textSize != size) {
            textSize = size;
            paint.setTextSize(size);
            invalidate();
        }
    }

    @Override
    public float getLastTouchY() {
        // Truncated to a whole pixel before it is returned as a float.
        return (int) lastTouchY;
    }

    @Override
    public void setOnSelectIndexItemListener(BaseRecyclerViewScrollBar.OnSelectIndexItemListener listener) {
        selectListener = listener;
    }

    @Override
    public final void removeOnSelectIndexItemListener() {
        selectListener = null;
    }

    private void animatePopup(boolean isShow) {
        // Only a real change of state starts an animation, and any running alpha animation is
        // cancelled first.
        if (popupView != null && popupShown != isShow) {
            popupShown = isShow;
            ViewPropertyAnimator animator = popupView.animate();
            animator.cancel();
            animator.alpha(isShow ? 1 : 0).setDuration(isShow ? 200 : 150).start();
        }
    }

    @Override
    public void setPopupView(View popupView) {
        this.popupView = popupView;
    }

    @Override
    public void setDetachThumbOnFastScroll() {
        detachThumbOnFastScroll = true;
    }

    @Override
    public final void reattachThumbToScroll() {
        dragging = false;
        thumbState.offset = 0;
    }

    @Override
    public void setThumbOffsetY(float offsetY) {
        ThumbState thumbState = this.thumbState;
        // Highest allowed thumb top relative to the top padding: with no padding, 560 px of
        // content and a 20 px thumb, offsets are clamped to 0 to 540.
        int maxTop = (int) (getPaddingTop() + contentHeight - thumbHeight - getPaddingBottom());
        int top = (int) Math.max(0, Math.min(maxTop, offsetY));
        thumbState.offset = top;
        top = getPaddingTop() + top;
        // The rectangle is shifted back by the top padding into view coordinates, spans the full
        // width and is thumbHeight tall.
        thumbState.rect.set(0, top, getWidth(), top + thumbHeight);
        invalidate();
    }

    @Override
    public int getThumbOffsetY() {
        return thumbState.offset;
    }

    @Override
    public int getThumbHeight() {
        return (int) thumbHeight;
    }

    @Override
    public final boolean isDraggingThumb() {
        return touched;
    }

    @Override
    public final boolean isThumbDetached() {
        return dragging;
    }

    @Override
    public final void updatePopupPosition() {
        if (popupView != null) {
            // Distance from the bar's padded top to the popup's bottom edge, assuming both share
            // the same parent coordinates.
            int height = popupView.getTop() + popupView.getHeight() - getTop() - getPaddingTop();
            int bottomLimit = (int) (contentHeight - height - itemHeight / 2);
            // Translates the popup up by that distance from the touch point, clamped to 0 at the
            // top and to half a slot above the content bottom.
            float offset = Math.max(0, Math.min(lastTouchY - height, bottomLimit));
            popupView.setTranslationY(offset);
        }
    }

    @Override
    public final void hidePopupView() {
        animatePopup(false);
        popupView.setVisibility(GONE);
        popupShown = false;
    }

    @Override
    public final void showPopupView() {
        animatePopup(true);
        popupView.setVisibility(VISIBLE);
        popupShown = true;
    }

    public void setThumbHeight(float height) {
        thumbHeight = height;
        invalidate();
    }

    public void setThumbRound(float round) {
        thumbRound = round;
        invalidate();
    }

    public void setThumbWidth(float width) {
        thumbWidth = width;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbState.color = color;
    }

    private final class ThumbState {
        int offset;
        RectF rect = new RectF();
        int color;
    }
}
