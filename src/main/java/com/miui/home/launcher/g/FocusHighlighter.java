/*
 * Draws an animated focus highlight rectangle for a host view. Subclasses decide how a view maps
 * to a rectangle. Focus changes start a 150 ms animator on two properties. The first is alpha,
 * which fades the highlight in or out. The second is shift, which slides it from the old view's
 * rectangle toward the new one. Each animation frame invalidates the old drawn area and the
 * current bounds. The drawing code fills dirtyRect and sets dirty, so the next frame repaints
 * where the highlight was.
 */
package com.miui.home.launcher.g;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import com.mi.android.go.globallauncher.R;

public abstract class FocusHighlighter implements ValueAnimator.AnimatorUpdateListener, View.OnFocusChangeListener {
    /**
     * Lets ObjectAnimator drive alpha through setAlpha, so the paint alpha changes with it.
     */
    public static final Property<FocusHighlighter, Float> alphaProperty = new Property<FocusHighlighter, Float>(float.class, "alpha") {

        @Override
        public Float get(FocusHighlighter object) {
            return object.alpha;
        }

        @Override
        public void set(FocusHighlighter object, Float value) {
            object.setAlpha(value);
        }
    };
    /**
     * Fraction of the way from boundsView to focusView: 0 is the old view and 1 is the new one.
     */
    public static final Property<FocusHighlighter, Float> shiftProperty = new Property<FocusHighlighter, Float>(float.class, "shift") {

        @Override
        public Float get(FocusHighlighter object) {
            return object.shift;
        }

        @Override
        public void set(FocusHighlighter object, Float value) {
            object.shift = value;
        }
    };
    /**
     * Rectangles shared by every instance. computeBounds returns one of these, so a caller must
     * copy it before the next call, and use must stay on a single thread.
     */
    private static final RectEvaluator rectEvaluator = new RectEvaluator(new Rect());
    private static final Rect sourceRect = new Rect();
    private static final Rect targetRect = new Rect();
    float alpha;
    final Paint paint;
    final Rect dirtyRect;
    boolean dirty = false;
    private final int colorAlpha;
    private final View hostView;
    private View lastFocusedView;
    private View boundsView;
    private ObjectAnimator animator;
    private View focusView;
    private float shift;

    public FocusHighlighter(View targetView) {
        dirtyRect = new Rect();
        hostView = targetView;
        paint = new Paint(1);
        int color = hostView.getResources().getColor(R.color.focused_background);
        colorAlpha = Color.alpha(color);

        // The paint color is made opaque here, and its real alpha comes from setAlpha. That keeps
        // the resource's alpha as the upper limit.
        paint.setColor(color | 0xFF000000);
        setAlpha(0.0f);
        shift = 0.0f;
    }

    protected final void setAlpha(float alpha) {
        this.alpha = alpha;
        // Scales the resource alpha. For example, colorAlpha 128 with alpha 0.5 gives paint alpha
        // 64.
        paint.setAlpha((int) (this.alpha * colorAlpha));
    }

    public abstract void computeRect(View v, Rect out);

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        invalidateArea();
    }

    /**
     * The previously drawn rectangle is invalidated too, or the highlight would leave a trail when
     * it moves or shrinks.
     */
    private void invalidateArea() {
        if (dirty) {
            hostView.invalidate(dirtyRect);
            dirty = false;
        }
        Rect bounds = computeBounds();
        if (bounds != null) {
            hostView.invalidate(bounds);
        }
    }

    /**
     * Returns null when there is no bounds view or it is detached, and then nothing is drawn.
     * Example: with shift 0.5, a source left of 0 and a target left of 100, the result's left is
     * 50.
     */
    final Rect computeBounds() {
        Rect bounds;
        if (boundsView != null && boundsView.isAttachedToWindow()) {
            computeRect(boundsView, sourceRect);
            // While shifting, interpolate between the old and the newly focused view.
            if (shift > 0.0f && focusView != null) {
                computeRect(focusView, targetRect);
                bounds = rectEvaluator.evaluate(shift, sourceRect, targetRect);
            } else {
                bounds = sourceRect;
            }
        } else {
            bounds = null;
        }
        return bounds;
    }

    @Override
    public void onFocusChange(View targetView, boolean hasFocus) {
        if (hasFocus) {
            cancelAnimator();
            // A highlight that is already clearly visible slides to the new view. A faint or
            // hidden one jumps straight to the new view and fades in.
            if (alpha > 0.2f) {
                focusView = targetView;
                animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(alphaProperty, new float[]{1.0f}), PropertyValuesHolder.ofFloat(shiftProperty, new float[]{1.0f}));
                // When the slide ends or is cancelled, the listener makes the new view the bounds
                // view and resets shift.
                animator.addListener(new HighlightAnimatorListener(targetView, true));
            } else {
                setTargetView(targetView);
                animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(alphaProperty, new float[]{1.0f}));
            }
            lastFocusedView = targetView;
        } else if (lastFocusedView == targetView) {
            lastFocusedView = null;
            cancelAnimator();
            animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat(alphaProperty, new float[]{0.0f}));
            // A null target means that once the fade-out finishes, there are no bounds and nothing
            // is drawn.
            animator.addListener(new HighlightAnimatorListener(null, false));
        }
        invalidateArea();
        lastFocusedView = !hasFocus ? null : targetView;
        if (animator != null) {
            animator.addUpdateListener(this);
            animator.setDuration(150).start();

        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Resets shift and focusView so computeBounds uses the given view's rectangle alone.
     */
    protected final void setTargetView(View mini) {
        boundsView = mini;
        shift = 0.0f;
        focusView = null;
    }

    private final class HighlightAnimatorListener extends AnimatorListenerAdapter {
        private final View targetView;
        private final boolean fadeIn;
        /**
         * Ensures the target is applied at most once for each animation.
         */
        private boolean finished = false;

        public HighlightAnimatorListener(View view, boolean visibility) {
            targetView = view;
            fadeIn = visibility;
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            // A cancelled fade-out is marked finished, so the end callback that follows leaves the
            // current bounds view in place. A cancelled slide still switches to its target.
            if (!fadeIn) {
                finished = true;
            }
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (!this.finished) {
                setTargetView(this.targetView);
                this.finished = true;
            }
        }
    }
}
