package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.mi.android.go.globallauncher.R;
import com.mi.android.globallauncher.commonlib.ui.interpolator.EaseOutCubicInterpolator;
import com.miui.home.launcher.pageindicators.PageIndicator;
import com.miui.home.launcher.transition.TransitionEffect;
import com.miui.home.launcher.transition.TransitionManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.AutoLayoutHost;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.Utilities;
import com.miui.home.res.Styleables;
import com.miui.launcher.views.LauncherFrameLayout;
import com.miui.launcher.views.LauncherViewGroup;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screens must stay ahead of indicators in the child list; addView and addIndicator keep that
 * order, and the removal overrides refuse to take indicators out through the public methods.
 */
public class ScreenView extends LauncherViewGroup {
    // Convenience/caching values.
    protected static final int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    /**
     * Shared by every seek-bar dot added in addView; the same instance is passed for each dot.
     */
    protected static final LinearLayout.LayoutParams defaultIndicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    /**
     * Upper bound, 8 dp in pixels, on the sideways shift between stacked group members in
     * onLayout.
     */
    private static final int maxOverlapPx = DeviceUtils.dpToPx(8);
    /**
     * Initial touchSlop set in init, in dp rather than the ViewConfiguration slop; setTouchSlop
     * can replace it.
     */
    private static final int defaultTouchSlop = DeviceUtils.dpToPx(5);
    // Time constant of the exponential smoothing applied while dragging.
    private static final float scrollFriction = ((float) (0.016d / Math.log(0.75d)));
    /**
     * Drives every animated snap; computeScroll copies its position into the scroll offset each
     * frame and commits pendingScreen once it finishes.
     */
    protected Scroller mScroller;
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;
    private ArrowIndicator rightArrow;
    private View expandedGroupView;
    private ArrayList<View> groupChildren;
    private int indicatorCount;
    private float touchDownX;
    private float touchDownY;
    private boolean touchHandled;
    private boolean touchCancelled;
    private int touchSlop;
    /**
     * Extra overscroll the last snap aimed past its screen, from getSnapOverScroll, or 0 when the
     * target was clamped to a snap bound; read through getSnapDelta.
     */
    private int snapDeltaValue;
    /**
     * Velocity cap in px/s for fling measurement; also the yardstick for the vertical-fling test
     * (a third of it) and the value TouchTracker reports when it has no velocity data.
     */
    private int maxSnapVelocity;
    /**
     * Time in seconds of the last scroll step, used by computeScroll to scale the drag smoothing.
     */
    private float lastScrollTime;
    /**
     * Scroll position the drag is heading to; scrollTo sets it after clamping, and computeScroll
     * moves the scroll position toward it while touchState is 1.
     */
    private float targetScrollX;
    private SnapInterpolator overshootInterpolator;
    private ScaleGestureDetector scaleDetector;
    private ArrowIndicator leftArrow;
    protected SeekBarIndicator seekBarIndicator;
    protected PageIndicator pageIndicator;
    protected SlideBar slideBar;
    protected boolean slideBarEnabled;
    /**
     * Allowed scroll range, recomputed by updateScrollBounds; scrollTo clamps every request into
     * it, and it includes the overscroll margin past the first and last screen.
     */
    protected int maxScrollX;
    protected int minScrollX;
    /**
     * Fades the seek bar from alpha 1 to 0; configured in init.
     */
    private ValueAnimator fadeOutAnimator = new ValueAnimator();
    /**
     * Fades the page indicator in after a delay; configured in init.
     */
    private ValueAnimator fadeInAnimator = new ValueAnimator();
    private int arrowLeftRes = R.drawable.screen_view_arrow_left;
    private int arrowLeftGrayRes = R.drawable.screen_view_arrow_left_gray;
    private int arrowRightRes = R.drawable.screen_view_arrow_right;
    private int arrowRightGrayRes = R.drawable.screen_view_arrow_right_gray;
    private int seekPointRes = R.drawable.workspace_seekpoint;
    /**
     * Set when a drag showed the seek bar, so the next return to rest posts autoFadeRunnable once
     * and clears it.
     */
    private boolean indicatorsHidden = false;
    /**
     * Posted by showSlideBarTemporarily; fades an enabled slide bar out over 500 ms and then marks
     * it INVISIBLE.
     */
    protected Runnable hideSlideBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (slideBarEnabled) {
                slideBar.animate().setDuration(500).alpha(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The slide bar may have been removed by setSlideBarPosition(null) while
                        // the fade ran.
                        if (ScreenView.this.slideBar != null) {
                            ScreenView.this.slideBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    };
    final private float overScrollEdgeRatio = 0.2f;
    /**
     * Selects how onMeasure, getScreenLeft, getScreenTop and getScreenScrollX place screens;
     * values 1 to 7 have their own branches and any other value takes the default side-by-side
     * layout.
     */
    int screenLayoutMode;
    private boolean layoutSeamless;
    /**
     * Cap on currentGap in mode 3 when there is more than one screen; reset to Integer.MAX_VALUE
     * when the mode leaves 3.
     */
    int maxGap;
    /**
     * Gap computed by getScreenLeft in mode 3 as a side effect and exposed by
     * getUniformLayoutModeCurrentGap.
     */
    private int currentGap;
    /**
     * Maps a group head screen to the screens folded under it; onLayout expects those members
     * right after the head in child order, stacks them at the head's position and skips past them.
     */
    private final Map<View, ArrayList<View>> groupMap;
    /**
     * Group-mode state: while inGroupMode, snaps stay within child indices
     * groupMinIndex..groupMaxIndex, and the lead and tail offsets shift group-adjusted indices so
     * the group lines up with page boundaries.
     */
    private boolean inGroupMode;
    private boolean groupTailFlag;
    private int groupFirstScreen;
    private int groupMinIndex;
    private int groupMaxIndex;
    private int groupLeadOffset;
    private int groupTailOffset;
    /**
     * Cached count of screens not folded into a group; -1 marks it stale and
     * getGroupModeVisualScreenSize recomputes it.
     */
    private int visualScreenCount;
    private int fixedGap;
    boolean skipPaddingAdjust;
    /**
     * Chooses alignmentOffset in onMeasure: 0 uses screenOffsetValue, 1 gives none, 2 centres one
     * screen in the viewport and 3 pushes it to the right edge.
     */
    private int screenAlignment;
    private int screenOffsetValue;
    private int alignmentOffset;
    /**
     * Number of screens that fit in the viewport at once, computed in onMeasure; lastVisibleRange
     * keeps the previous value so updateScrollBounds can tell it changed.
     */
    protected int lastVisibleRange;
    protected int visibleRange;
    /**
     * Largest measured screen size (widened in mode 1 to fill the viewport evenly) and the shift
     * that centres each screen inside its widened slot.
     */
    private int childMeasureWidth;
    private int childMeasureHeight;
    private int childLeftOffset;
    /**
     * Width and height inside the padding, taken from the measure spec size rather than the
     * resolved measured size.
     */
    protected int viewportWidth;
    private int viewportHeight;
    private int rowCount;
    private int columnCount;
    private int rowGap;
    private int columnGap;
    private View previewHeader;
    private View previewFooter;
    /**
     * currentScreen is the committed screen; pendingScreen is the snap target while the Scroller
     * runs, or -1; getCurrentScreenIndex prefers the pending one.
     */
    protected int currentScreen;
    protected int pendingScreen;
    /**
     * Screen index range that scrolling may reach outside mode 5, set by setScreenScrollRange.
     */
    private int minScreenScroll;
    private int maxScreenScroll;
    /**
     * Fraction of a screen width the user may drag past either end; defaults to one third.
     */
    private float overScrollRatio;
    /**
     * When set, the scroll range extends by a whole viewport past the last (suffix) or first
     * (prefix) screen instead of by the overscroll margin.
     */
    protected boolean hasSuffixLinkedScreen;
    protected boolean hasPrefixLinkedScreen;
    /**
     * When true, snaps move in pages of visibleRange screens and targets are aligned to page
     * starts by getSnappedScreen.
     */
    private boolean scrollWholeScreen;
    /**
     * Number of screen children, which come before the indicatorCount indicator views in the child
     * list.
     */
    private int screenCount;
    /**
     * X of the second pointer at the first move that saw two pointers, or -1; isScrollGesture
     * compares against it.
     */
    private float secondPointerDownX;
    // 0: rest, 1: scrolling, 3: slide bar, 4: scaling, 5: vertical fling.
    private int touchState;
    /**
     * Edge push: while a drag is blocked at a bound, scrollStartX accumulates the blocked movement
     * and pushGestureActive latches once it passes touchSlop.
     */
    private boolean pushGestureEnabled;
    private int scrollStartX;
    /**
     * Scroll position when the current drag began, compared with the snap bounds to tell whether
     * the drag started at an edge.
     */
    private int lastStartScrollX;
    protected boolean pushGestureActive;
    /**
     * Whether a long press on the current screen may still fire; cleared as soon as touchState
     * leaves rest.
     */
    private boolean allowLongPress;
    protected int activePointerId;
    /**
     * Horizontal movement must exceed this multiple of vertical movement before a drag counts as a
     * scroll.
     */
    private float confirmHorizontalRatio;
    private ScrollInterpolator scrollInterpolator;
    protected TransitionManager screenTransition;
    protected int transitionOffset;
    private float overshootTension;
    /**
     * Base snap duration in ms for a full viewport width; getSnapDuration scales it by distance.
     */
    private int screenSnapDuration;
    private LayoutTransition layoutTransition;
    /**
     * When set, children draw in reverse order and, in mode 5, group members are left out of touch
     * hit-testing.
     */
    private boolean reverseDrawingMode;
    /**
     * Fades the indicators once the Scroller has stopped; posted when a drag that showed the seek
     * bar ends.
     */
    protected Runnable autoFadeRunnable;
    TouchTracker touchTracker;
    /**
     * Page indicator view id read from the PagedView styleable; bindPageIndicator looks it up in a
     * supplied root.
     */
    private int pageIndicatorRes;

    /**
     * Both non-delegating constructors assign the same defaults; only the attribute constructor
     * also reads pageIndicatorRes.
     */
    public ScreenView(Context context) {
        super(context);
        this.screenLayoutMode = 0;
        this.layoutSeamless = false;
        this.maxGap = Integer.MAX_VALUE;
        this.currentGap = this.maxGap;
        this.groupMap = new HashMap<>();
        this.inGroupMode = false;
        this.groupTailFlag = false;
        this.groupFirstScreen = -1;
        this.groupMinIndex = -1;
        this.groupMaxIndex = -1;
        this.groupLeadOffset = 0;
        this.groupTailOffset = 0;
        this.visualScreenCount = 0;
        this.fixedGap = 0;
        this.skipPaddingAdjust = false;
        this.screenAlignment = 1;
        this.screenOffsetValue = 0;
        this.alignmentOffset = 0;
        this.lastVisibleRange = -1;
        this.visibleRange = -1;
        this.childMeasureWidth = -1;
        this.childMeasureHeight = -1;
        this.childLeftOffset = 0;
        this.viewportWidth = 0;
        this.viewportHeight = 0;
        this.rowCount = -1;
        this.columnCount = -1;
        this.rowGap = -1;
        this.columnGap = -1;
        this.previewHeader = null;
        this.previewFooter = null;
        this.currentScreen = -1;
        this.pendingScreen = -1;
        this.minScreenScroll = 0;
        this.maxScreenScroll = Integer.MAX_VALUE;
        this.overScrollRatio = 0.33333334f;
        this.hasSuffixLinkedScreen = false;
        this.hasPrefixLinkedScreen = false;
        this.scrollWholeScreen = false;
        this.screenCount = 0;
        this.secondPointerDownX = -1.0f;
        this.touchState = 0;
        this.pushGestureEnabled = false;
        this.scrollStartX = 0;
        this.lastStartScrollX = 0;
        this.pushGestureActive = false;
        this.allowLongPress = true;
        this.activePointerId = -1;
        this.confirmHorizontalRatio = 0.5f;
        this.scrollInterpolator = new ScrollInterpolator();
        this.screenTransition = new TransitionManager();
        this.transitionOffset = 0;
        this.overshootTension = 1.3f;
        this.screenSnapDuration = 500;
        this.layoutTransition = new LayoutTransition();
        this.reverseDrawingMode = false;
        // Re-posts itself every 50 ms while the Scroller is still running, so the indicators fade
        // only after a snap has finished.
        this.autoFadeRunnable = new Runnable() {
            @Override
            public void run() {
                if (ScreenView.this.isScrollerBusy()) {
                    ScreenView.this.removeCallbacks(ScreenView.this.autoFadeRunnable);
                    ScreenView.this.postDelayed(ScreenView.this.autoFadeRunnable, 50);
                    return;
                }
                ScreenView.this.fadeIndicators();
            }
        };
        this.touchTracker = new TouchTracker();
        init();
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.screenLayoutMode = 0;
        this.layoutSeamless = false;
        this.maxGap = Integer.MAX_VALUE;
        this.currentGap = this.maxGap;
        this.groupMap = new HashMap<>();
        this.inGroupMode = false;
        this.groupTailFlag = false;
        this.groupFirstScreen = -1;
        this.groupMinIndex = -1;
        this.groupMaxIndex = -1;
        this.groupLeadOffset = 0;
        this.groupTailOffset = 0;
        this.visualScreenCount = 0;
        this.fixedGap = 0;
        this.skipPaddingAdjust = false;
        this.screenAlignment = 1;
        this.screenOffsetValue = 0;
        this.alignmentOffset = 0;
        this.lastVisibleRange = -1;
        this.visibleRange = -1;
        this.childMeasureWidth = -1;
        this.childMeasureHeight = -1;
        this.childLeftOffset = 0;
        this.viewportWidth = 0;
        this.viewportHeight = 0;
        this.rowCount = -1;
        this.columnCount = -1;
        this.rowGap = -1;
        this.columnGap = -1;
        this.previewHeader = null;
        this.previewFooter = null;
        this.currentScreen = -1;
        this.pendingScreen = -1;
        this.minScreenScroll = 0;
        this.maxScreenScroll = Integer.MAX_VALUE;
        this.overScrollRatio = 0.33333334f;
        this.hasSuffixLinkedScreen = false;
        this.hasPrefixLinkedScreen = false;
        this.scrollWholeScreen = false;
        this.screenCount = 0;
        this.secondPointerDownX = -1.0f;
        this.touchState = 0;
        this.pushGestureEnabled = false;
        this.scrollStartX = 0;
        this.lastStartScrollX = 0;
        this.pushGestureActive = false;
        this.allowLongPress = true;
        this.activePointerId = -1;
        this.confirmHorizontalRatio = 0.5f;
        this.scrollInterpolator = new ScrollInterpolator();
        this.screenTransition = new TransitionManager();
        this.transitionOffset = 0;
        this.overshootTension = 1.3f;
        this.screenSnapDuration = 500;
        this.layoutTransition = new LayoutTransition();
        this.reverseDrawingMode = false;
        this.autoFadeRunnable = new Runnable() {
            @Override
            public void run() {
                if (ScreenView.this.isScrollerBusy()) {
                    ScreenView.this.removeCallbacks(ScreenView.this.autoFadeRunnable);
                    ScreenView.this.postDelayed(ScreenView.this.autoFadeRunnable, 50);
                    return;
                }
                ScreenView.this.fadeIndicators();
            }
        };
        this.touchTracker = new TouchTracker();
        init();
        // Index 0 of the PagedView styleable holds the page indicator id; -1 when the attribute is
        // absent.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.PagedView, defStyle, 0);
        this.pageIndicatorRes = a.getResourceId(0, -1);
        a.recycle();
    }

    /**
     * Gap between screens in modes 6 and 7 and in the default layout; it takes effect on the next
     * measure and layout, since nothing here requests one.
     */
    public void setFixedGap(int gap) {
        this.fixedGap = gap;
    }

    /**
     * Also updates the live interpolator; snapToScreenInternal overwrites its tension before each
     * snap anyway, dividing this base value by the number of screens crossed.
     */
    public void setOvershootTension(float t) {
        this.overshootTension = t;
        if (this.overshootInterpolator != null) {
            this.overshootInterpolator.tension = t;
        }
    }

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    public void setConfirmHorizontalScrollRatio(float ratio) {
        this.confirmHorizontalRatio = ratio;
    }

    public void setScreenSnapDuration(int duration) {
        this.screenSnapDuration = duration;
    }

    /**
     * The cap on any single snap: with the default 500 ms it is 750 ms.
     */
    public int getScreenSnapMaxDuration() {
        return (int) (((float) this.screenSnapDuration) * 1.5f);
    }

    public void setMaximumSnapVelocity(int velocity) {
        this.maxSnapVelocity = velocity;
    }

    public void setScrollWholeScreen(boolean b) {
        this.scrollWholeScreen = b;
    }

    /**
     * Ignored in mode 5; otherwise takes effect immediately through updateScrollBounds.
     */
    public void setScreenScrollRange(int min, int max) {
        if (this.screenLayoutMode != 5) {
            this.minScreenScroll = min;
            this.maxScreenScroll = max;
            updateScrollBounds();
        }
    }

    /**
     * Clears any range limit and forces a snap so the current screen is placed again within the
     * new bounds.
     */
    public final void resetScrollRange() {
        this.minScreenScroll = 0;
        this.maxScreenScroll = Integer.MAX_VALUE;
        updateScrollBounds();
        snapToCurrentScreen(true);
    }

    public void setPushGestureEnabled(boolean enabled) {
        this.pushGestureEnabled = enabled;
    }

    /**
     * Null restores the default overshoot curve, since ScrollInterpolator falls back to it.
     */
    public void setScrollerInterpolator(TimeInterpolator interpolator) {
        this.scrollInterpolator.timeInterpolator = interpolator;
    }

    public ScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called by each constructor before any attributes are read.
     */
    private void init() {
        setAlwaysDrawnWithCacheEnabled(true);
        this.overshootInterpolator = new SnapInterpolator();
        // The Scroller gets the delegating ScrollInterpolator, so setScrollerInterpolator can
        // change the curve after construction.
        this.mScroller = new Scroller(this.mContext, this.scrollInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(this.mContext);
        this.touchSlop = defaultTouchSlop;
        setMaximumSnapVelocity(configuration.getScaledMaximumFlingVelocity());
        // Pinch detector; handleSwipeTouch feeds it every event except during a vertical fling.
        this.scaleDetector = new ScaleGestureDetector(this.mContext, new ScaleListener());
        this.fadeOutAnimator.setDuration(200);
        this.fadeOutAnimator.setFloatValues(1.0f, 0.0f);
        this.fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (ScreenView.this.seekBarIndicator != null) {
                    ScreenView.this.seekBarIndicator.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        // After the fade the seek bar is hidden and its alpha reset to 1, so the next showSeekBar
        // shows it opaque.
        this.fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ScreenView.this.setSeekBarVisibility(View.INVISIBLE);
                if (ScreenView.this.seekBarIndicator != null) {
                    ScreenView.this.seekBarIndicator.setAlpha(1.0f);
                }
            }
        });
        // The page indicator fades in 150 ms after the seek bar starts fading out, overlapping the
        // tail of that fade.
        this.fadeInAnimator.setDuration(200);
        this.fadeInAnimator.setStartDelay(150);
        this.fadeInAnimator.setFloatValues(0.0f, 1.0f);
        this.fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (ScreenView.this.pageIndicator != null) {
                    ScreenView.this.pageIndicator.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        // On start the indicator becomes visible at alpha 0; a cancel jumps it to fully opaque so
        // it is not left half faded.
        this.fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (ScreenView.this.pageIndicator != null) {
                    ScreenView.this.pageIndicator.setAlpha(0.0f);
                }
                ScreenView.this.setPageIndicatorVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (ScreenView.this.pageIndicator != null) {
                    ScreenView.this.pageIndicator.setAlpha(1.0f);
                }
            }
        });
    }

    protected Interpolator getDefaultScrollInterpolator() {
        return this.overshootInterpolator;
    }

    /**
     * A non-null rect creates the two arrows on first use, vertically centred at the left and
     * right edges, or updates their margins; null removes both. The rect's left and right become
     * outer margins, and its top and bottom apply to both arrows.
     */
    public void setArrowIndicatorMarginRect(Rect rect) {
        if (rect != null) {
            FrameLayout.LayoutParams lp2;
            FrameLayout.LayoutParams lp3;
            if (this.leftArrow == null) {
                lp2 = new FrameLayout.LayoutParams(-2, -2, 19);
                this.leftArrow = new ArrowIndicator(this.mContext);
                this.leftArrow.setImageResource(this.arrowLeftRes);
                addIndicator(this.leftArrow, lp2);
                lp3 = new FrameLayout.LayoutParams(-2, -2, 21);
                this.rightArrow = new ArrowIndicator(this.mContext);
                this.rightArrow.setImageResource(this.arrowRightRes);
                addIndicator(this.rightArrow, lp3);
            } else {
                lp2 = (FrameLayout.LayoutParams) this.leftArrow.getLayoutParams();
                lp3 = (FrameLayout.LayoutParams) this.rightArrow.getLayoutParams();
            }
            lp2.setMargins(rect.left, rect.top, 0, rect.bottom);
            lp3.setMargins(0, rect.top, rect.right, rect.bottom);
        } else if (this.leftArrow != null) {
            removeIndicator(this.leftArrow);
            removeIndicator(this.rightArrow);
            this.leftArrow = null;
            this.rightArrow = null;
        }
    }

    /**
     * Only stored; computeScroll applies them on each frame, so existing arrows change at the next
     * scroll update.
     */
    public void setArrowIndicatorResource(int left, int leftGray, int right, int rightGray) {
        this.arrowLeftRes = left;
        this.arrowLeftGrayRes = leftGray;
        this.arrowRightRes = right;
        this.arrowRightGrayRes = rightGray;
    }

    /**
     * Replaces the image on every existing dot; jumpToCurrentState skips any state-change
     * animation on the new drawable.
     */
    public void setSeekPointResource(int resId) {
        if (this.seekPointRes != resId) {
            this.seekPointRes = resId;
            if (this.seekBarIndicator != null) {
                int screenCount = getScreenCount();
                for (int i = 0; i < screenCount; i++) {
                    ImageView item = (ImageView) this.seekBarIndicator.getChildAt(i);
                    if (item != null) {
                        item.setImageResource(this.seekPointRes);
                        item.getDrawable().jumpToCurrentState();
                    }
                }
            }
        }
    }

    /**
     * The first non-null call creates the seek bar with a layout transition: appearing dots scale
     * from 0 to 1 and disappearing dots from 1 to 0 over 250 ms, bounds changes reuse those
     * durations, and all four ease out cubically. Later calls only move it. It always ends
     * INVISIBLE; null removes it.
     */
    public void setSeekBarPosition(FrameLayout.LayoutParams pos) {
        if (pos != null) {
            if (this.seekBarIndicator == null) {
                this.seekBarIndicator = new SeekBarIndicator(this.mContext);
                ObjectAnimator appear = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{0.0f, 1.0f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{0.0f, 1.0f})});
                this.layoutTransition.setAnimator(2, appear);
                this.layoutTransition.setStartDelay(2, 0);
                this.layoutTransition.setDuration(2, 250);
                ObjectAnimator disappear = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0f, 0.0f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0f, 0.0f})});
                this.layoutTransition.setDuration(3, 250);
                this.layoutTransition.setAnimator(3, disappear);
                PropertyValuesHolder left = PropertyValuesHolder.ofInt("left", new int[]{0, 1});
                PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", new int[]{0, 1});
                PropertyValuesHolder right = PropertyValuesHolder.ofInt("right", new int[]{0, 1});
                PropertyValuesHolder bottom = PropertyValuesHolder.ofInt("bottom", new int[]{0, 1});
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{left, top, right, bottom});
                this.layoutTransition.setAnimator(0, animator);
                this.layoutTransition.setDuration(0, this.layoutTransition.getDuration(2));
                animator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[]{left, top, right, bottom});
                this.layoutTransition.setAnimator(1, animator);
                this.layoutTransition.setDuration(1, this.layoutTransition.getDuration(3));
                EaseOutCubicInterpolator easeOutCubic = new EaseOutCubicInterpolator();
                this.layoutTransition.setInterpolator(2, easeOutCubic);
                this.layoutTransition.setInterpolator(3, easeOutCubic);
                this.layoutTransition.setInterpolator(0, easeOutCubic);
                this.layoutTransition.setInterpolator(1, easeOutCubic);
                this.layoutTransition.setAnimateParentHierarchy(false);
                this.seekBarIndicator.setLayoutTransition(this.layoutTransition);
                // The seek bar is itself a ScreenView, laid out in mode 1, which centres its dots
                // when they all fit.
                this.seekBarIndicator.setScreenLayoutMode(1);
                this.seekBarIndicator.setAnimationCacheEnabled(false);
                addIndicator(this.seekBarIndicator, pos);
            } else {
                this.seekBarIndicator.setLayoutParams(pos);
            }
            setSeekBarVisibility(4);
            return;
        }
        if (this.seekBarIndicator != null) {
            removeIndicator(this.seekBarIndicator);
            this.seekBarIndicator = null;
        }
    }

    public void setSlideBarPosition(FrameLayout.LayoutParams pos) {
        setSlideBarPosition(pos, R.drawable.screen_view_slide_bar, R.drawable.screen_view_slide_bar_bg, false);
    }

    /**
     * enable governs only auto-hiding: when false, showSlideBarTemporarily and
     * hideSlideBarRunnable leave the bar alone and computeScroll alone decides its visibility.
     */
    public void setSlideBarPosition(FrameLayout.LayoutParams pos, int bar, int bg, boolean enable) {
        this.slideBarEnabled = enable;
        if (pos != null) {
            if (this.slideBar == null) {
                this.slideBar = new SlideBar(this.mContext, bar, bg);
                this.slideBar.setOnTouchListener(new SlideBarTouchListener());
                this.slideBar.setAnimationCacheEnabled(false);
                addIndicator(this.slideBar, pos);
            } else {
                this.slideBar.setLayoutParams(pos);
            }
        } else if (this.slideBar != null) {
            removeIndicator(this.slideBar);
            this.slideBar = null;
        }
    }

    /**
     * Brings an enabled slide bar back to full opacity and schedules a hide after one second only
     * at rest, so a bar shown during a drag stays until setTouchState returns to rest and calls
     * this again.
     */
    private void showSlideBarTemporarily() {
        if (this.slideBar != null && this.slideBarEnabled) {
            removeCallbacks(this.hideSlideBarRunnable);
            this.slideBar.animate().cancel();
            this.slideBar.setAlpha(1f);
            this.slideBar.setVisibility(View.VISIBLE);
            if (this.touchState == 0) {
                postDelayed(this.hideSlideBarRunnable, 1000);
            }
        }
    }

    public final void cancelSlideBarFade() {
        if (this.slideBar != null) {
            this.slideBar.animate().cancel();
        }
    }

    public void setIndicatorBarVisibility(int visibility) {
        setPageIndicatorVisibility(visibility);
        setSlideBarVisibility(visibility);
    }

    /**
     * Does nothing without a seek bar. Running fades are cancelled first so they cannot override
     * the visibilities set here; showPageIndicator below is the mirror image.
     */
    public final void showSeekBar() {
        if (this.seekBarIndicator != null) {
            cancelIndicatorAnimations();
            setSeekBarVisibility(0);
            setPageIndicatorVisibility(4);
        }
    }

    public final void showPageIndicator() {
        if (this.seekBarIndicator != null) {
            cancelIndicatorAnimations();
            setSeekBarVisibility(4);
            setPageIndicatorVisibility(0);
        }
    }

    public final void cancelIndicatorAnimations() {
        this.fadeOutAnimator.cancel();
        this.fadeInAnimator.cancel();
    }

    /**
     * Started by autoFadeRunnable after a drag; needs both a seek bar and a running launcher. When
     * the launcher hides the page indicator, it is made visible at alpha 0 instead of fading in.
     */
    public final void fadeIndicators() {
        Launcher launcher = MainApplication.getLauncher();
        if (this.seekBarIndicator != null && launcher != null) {
            this.fadeOutAnimator.start();
            if (!launcher.isPageIndicatorHidden() || this.pageIndicator == null) {
                this.fadeInAnimator.start();
                DeviceUtils.onAnimatorStarted(this.fadeInAnimator);
                return;
            }
            this.pageIndicator.setAlpha(0);
            this.pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void setSeekBarVisibility(int visibility) {
        if (this.seekBarIndicator != null) {
            this.seekBarIndicator.setVisibility(visibility);
        }
    }

    /**
     * Skips the call when the visibility would not change.
     */
    public void setPageIndicatorVisibility(int visibility) {
        if (this.pageIndicator != null && pageIndicator.getVisibility() != visibility) {
            this.pageIndicator.setVisibility(visibility);
        }
    }

    public void setSlideBarVisibility(int visibility) {
        if (this.slideBar != null) {
            this.slideBar.setVisibility(visibility);
        }
    }

    /**
     * Seamless layout drops the per-page padding in the default and mode 5 layouts, and whole-page
     * bounds then count visibleRange screen widths instead of the viewport width.
     */
    public void setLayoutScreenSeamless(boolean seamless) {
        this.layoutSeamless = seamless;
        requestLayout();
    }

    /**
     * Leaving mode 3 resets maxGap, so a cap set for that mode does not carry over.
     */
    public void setScreenLayoutMode(int mode) {
        if (this.screenLayoutMode != mode) {
            if (this.screenLayoutMode == 3) {
                this.maxGap = Integer.MAX_VALUE;
            }
            this.screenLayoutMode = mode;
            requestLayout();
        }
    }

    /**
     * Does nothing outside group mode. Otherwise the expanded group's screens go back into
     * groupMap under their head, the visual count is marked stale, listening screens are told, the
     * group offsets are cleared and the view jumps to groupFirstScreen.
     */
    public final void exitGroupMode() {
        if (this.inGroupMode) {
            this.groupMap.put(this.expandedGroupView, this.groupChildren);
            this.visualScreenCount = -1;
            for (View child : this.groupChildren) {
                if (child instanceof GroupExitListener) {
                    ((GroupExitListener) child).onExitGroupMode();
                }
            }
            this.inGroupMode = false;
            this.groupTailFlag = false;
            this.groupMinIndex = -1;
            this.groupMaxIndex = -1;
            this.groupLeadOffset = 0;
            this.groupTailOffset = 0;
            this.currentScreen = this.groupFirstScreen;
            updateScrollBounds();
            // Bounds are recomputed first so the jump is checked against the full range, not the
            // group's.
            requestLayout();
            scrollToScreenNoAnimation(this.currentScreen);
        }
    }

    /**
     * Maps a content-space point to a screen index. Paged example: width 1080, childMeasureWidth
     * 270, visibleRange 4, no padding, x 1500 gives page 1 and column 420 / 270 = 1, so screen 5;
     * RTL then mirrors it. The result is capped at the last screen.
     */
    protected final int getScreenIndexAt(int x, int y) {
        int page = x / getWidth();
        int screen;
        if (this.screenLayoutMode != 4 && this.screenLayoutMode != 5) {
            // In mode 7 a point between the centres of screens i and i+1 belongs to screen i+1;
            // points before the first centre give 0, points past the last centre give the last
            // screen.
            if (this.screenLayoutMode == 7) {
                if (getChildCount() == 0) {
                    return -1;
                }
                if (x > getScreenLeft(0) + this.childMeasureWidth / 2) {
                    if (x > getScreenLeft(getChildCount() - 1) + this.childMeasureWidth / 2) {
                        return getChildCount() - 1;
                    }
                    for (int i = 0; i < getChildCount() - 1; i++) {
                        if (x > getScreenLeft(i) + this.childMeasureWidth / 2 && x <= getScreenLeft(i + 1) + this.childMeasureWidth / 2) {
                            return i + 1;
                        }
                    }
                    return -1;
                }
                return 0;
            }
            screen = this.visibleRange * page + (x - getPaddingLeft()) % getWidth() / this.childMeasureWidth;
            if (Utilities.isRtl()) {
                screen = getScreenCount() - screen - 1;
            }
        } else {
            // Grid mode 4 and mode 5 compute row and column inside the page: page start + row *
            // columnCount + column.
            int column = (x - getPaddingLeft()) % getWidth() / this.childMeasureWidth;
            int row = (y - getPaddingTop()) / this.childMeasureHeight;
            int pageStart = page * this.visibleRange;
            screen = column + (row * this.columnCount + pageStart);
        }
        screen = Math.min(screen, getScreenCount() - 1);
        return screen;
    }

    /**
     * Clamps index into range and moves it to the first screen of its visibleRange page (in RTL to
     * the last). Example: visibleRange 4, index 6 has 6 % 4 = 2, so findNextScreen(6, 2, -1) gives
     * 4; in RTL the count is 4 - 2 - 1 = 1 forward, giving 7. Mode 5 tests the group-adjusted
     * index.
     */
    private int getSnappedScreen(int index) {
        int snapped = Math.max(0, Math.min(index, getScreenCount() - 1));
        int gindex;
        if (this.screenLayoutMode == 5) {
            gindex = getGroupAdjustedIndex(snapped);
        } else {
            gindex = snapped;
        }
        if (gindex % this.visibleRange != 0) {
            snapped = findNextScreen(snapped, Utilities.isRtl() ? this.visibleRange - gindex % this.visibleRange - 1 : gindex % this.visibleRange, Utilities.isRtl() ? 1 : -1);
        } else if (Utilities.isRtl() && this.screenLayoutMode == 6 && gindex == 0) {
            snapped = this.visibleRange - 1;
        }
        return snapped;
    }

    /**
     * Steps count screens from start in direction (-1 or 1), clamped to the valid range. Outside
     * mode 5 it is plain arithmetic: start 6, count 2, direction -1 gives 4.
     */
    private int findNextScreen(int start, int count, int direction) {
        int target;
        // In mode 5 a whole group counts as one screen: stepping back from inside a group starts
        // at its head, stepping forward from a head starts after its members, and screenSkip adds
        // the members jumped over.
        if (this.screenLayoutMode == 5) {
            View vscreen = getScreenView(start);
            int startPos;
            if (direction == -1) {
                startPos = start;
                for (View group : this.groupMap.keySet()) {
                    if (this.groupMap.get(group).contains(vscreen)) {
                        startPos = indexOfChild(group);
                        break;
                    }
                }
            } else if (this.groupMap.containsKey(vscreen)) {
                startPos = this.groupMap.get(vscreen).size() + start;
            } else {
                startPos = start;
            }
            int jumped = 1;
            int screenSkip = 0;
            int lastSnap = start;
            // Each pass lands on the next visible screen and adds any members it must skip to
            // screenSkip.
            while (jumped < count) {
                int screenIndex = (jumped + screenSkip) * direction + startPos;
                if (screenIndex < this.screenCount && screenIndex >= 0) {
                    View screen = getScreenView(screenIndex);
                    if (direction == -1) {
                        // Landing on a group member while going back adds its position plus one,
                        // so the walk continues from in front of the group.
                        for (ArrayList<View> groupChildren : this.groupMap.values()) {
                            screenSkip = groupChildren.contains(screen) ? groupChildren.indexOf(screen) + 1 + screenSkip : screenSkip;
                        }
                    } else if (this.groupMap.containsKey(screen)) {
                        screenSkip += this.groupMap.get(screen).size();
                    }
                    jumped++;
                    lastSnap = screenIndex;
                    continue;
                }
                // Ran past the ends: stay where we are.
                if (Utilities.isRtl()) {
                    // In RTL the last index reached is returned, without the final clamp.
                    start = lastSnap;
                }
                return start;
            }
            target = (count + screenSkip) * direction + startPos;
        } else {
            target = direction * count + start;
        }
        return Math.max(0, Math.min(target, getScreenCount() - 1));
    }

    /**
     * Example: 10 screens with one head holding 3 members gives 7. The cache is cleared by
     * addView, onViewRemoved and exitGroupMode.
     */
    private int getGroupModeVisualScreenSize() {
        if (this.visualScreenCount == -1) {
            this.visualScreenCount = this.screenCount;
            for (View child : this.groupMap.keySet()) {
                this.visualScreenCount -= this.groupMap.get(child).size();
            }
        }
        return this.visualScreenCount;
    }

    /**
     * Converts a child index into its position among visible screens by subtracting the members of
     * groups ahead of it; a member maps onto its head. Example: head 2 with members 3, 4, 5 gives
     * 2 for index 4 and 4 for index 7. In group mode the lead and tail offsets then shift the
     * result so the expanded group starts on a page boundary.
     */
    private int getGroupAdjustedIndex(int index) {
        View vscreen = getScreenView(index);
        int gindex = index;
        for (int i = 0; i < index; i++) {
            View screen = getScreenView(i);
            if (this.groupMap.containsKey(screen)) {
                ArrayList<View> groupChildren = this.groupMap.get(screen);
                if (groupChildren.contains(vscreen)) {
                    gindex -= groupChildren.indexOf(vscreen) + 1;
                    break;
                }
                gindex -= groupChildren.size();
            }
        }
        if (this.inGroupMode) {
            if (Utilities.isRtl()) {
                if (index < this.groupMinIndex) {
                    gindex -= this.groupTailOffset;
                }
                gindex += this.groupLeadOffset;
            } else {
                if (index > this.groupMaxIndex) {
                    gindex += this.groupTailOffset;
                }
                gindex -= this.groupLeadOffset;
            }
        }
        return gindex;
    }

    public int getScreenLayoutMode() {
        return this.screenLayoutMode;
    }

    public void setPreviewModeHeader(View view) {
        this.previewHeader = view;
        requestLayout();
    }

    public void setPreviewModeFooter(View view) {
        this.previewFooter = view;
        requestLayout();
    }

    /**
     * setScreenOffset below also switches alignment to 0, so its offset applies from the next
     * measure.
     */
    public void setScreenAlignment(int alignment) {
        this.screenAlignment = alignment;
    }

    public void setScreenOffset(int offset) {
        this.screenOffsetValue = offset;
        this.screenAlignment = 0;
    }

    /**
     * Places each indicator by its FrameLayout gravity and margins inside this view's own width
     * and height. With layout false, an indicator that already has a size only gets translationX
     * set to offset, the scroll position, which keeps it fixed on screen while the content scrolls
     * beneath it.
     */
    private void layoutIndicators(int offset, boolean layout) {
        if (getWidth() > 0) {
            int screenCount = getScreenCount();
            int width = getWidth();
            int height = getHeight();
            for (int i = 0; i < this.indicatorCount; i++) {
                View indicator = getChildAt(i + screenCount);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                int childWidth = indicator.getMeasuredWidth();
                int childHeight = indicator.getMeasuredHeight();
                int childLeft = 0;
                int childTop = 0;
                // Gravity -1 (none) leaves the indicator at the top-left corner.
                if (lp.gravity != -1) {
                    // The masks split Gravity into vertical (0x70) and horizontal (7) parts; the
                    // cases are CENTER_HORIZONTAL, LEFT and RIGHT, then CENTER_VERTICAL, TOP and
                    // BOTTOM. When centring, the two opposite margins pull in opposite directions.
                    int gravity = lp.gravity & 0x70;
                    switch (lp.gravity & 7) {
                        case 1:
                            childLeft = (((width - childWidth) / 2) + lp.leftMargin) - lp.rightMargin;
                            break;
                        case 3:
                            childLeft = lp.leftMargin;
                            break;
                        case 5:
                            childLeft = (width - childWidth) - lp.rightMargin;
                            break;
                        default:
                            childLeft = lp.leftMargin;
                            break;
                    }
                    switch (gravity) {
                        case 16:
                            childTop = (((height - childHeight) / 2) + lp.topMargin) - lp.bottomMargin;
                            break;
                        case 48:
                            childTop = lp.topMargin;
                            break;
                        case 80:
                            childTop = (height - childHeight) - lp.bottomMargin;
                            break;
                        default:
                            childTop = lp.topMargin;
                            break;
                    }
                }
                // A full layout from onLayout, or an indicator not yet sized, gets real bounds,
                // and offset drops to 0 for the indicators after it in this pass.
                if (layout || indicator.getHeight() <= 0 || indicator.getWidth() <= 0) {
                    indicator.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                    offset = 0;
                } else {
                    indicator.setTranslationX((float) offset);
                }
            }
        }
    }

    /**
     * Nothing is recomputed here; the requested layout runs updateScrollBounds, which reads the
     * new ratio.
     */
    public void setOverScrollRatio(float overScroll) {
        this.overScrollRatio = overScroll;
        requestLayout();
    }

    /**
     * The flag also moves the upper snap bound in getSnapBound by a whole viewport;
     * setHasPrefixLinkedScreen does the same for the lower bound.
     */
    public void setHasSuffixLinkedScreen(boolean has) {
        this.hasSuffixLinkedScreen = has;
        requestLayout();
    }

    public void setHasPrefixLinkedScreen(boolean has) {
        this.hasPrefixLinkedScreen = has;
        requestLayout();
    }

    /**
     * Returns the [min, max] scroll positions a snap may settle at: the scroll bounds with the
     * overscroll margin removed, or pulled in by a whole viewport where a linked screen sits
     * beyond that end. Example: childMeasureWidth 1080 and ratio 1/3 give a margin of 360, so
     * bounds -360..3600 become 0..3240. Group mode and mode 2 use no margin.
     */
    protected int[] getSnapBound() {
        int snapOverScroll = 0;
        if (!this.inGroupMode && this.screenLayoutMode != 2) {
            snapOverScroll = (int) (((float) this.childMeasureWidth) * this.overScrollRatio);
        }
        int[] snapBound = new int[2];
        if (this.hasSuffixLinkedScreen) {
            snapBound[1] = this.maxScrollX - this.viewportWidth;
        } else {
            snapBound[1] = this.maxScrollX - snapOverScroll;
        }
        if (this.hasPrefixLinkedScreen) {
            snapBound[0] = this.minScrollX + this.viewportWidth;
        } else {
            snapBound[0] = this.minScrollX + snapOverScroll;
        }
        return snapBound;
    }

    /**
     * Recomputes minScrollX and maxScrollX and returns whether onLayout should force a snap: false
     * when nothing changed and the scroll is not below the minimum, or in group mode when
     * visibleRange is unchanged.
     */
    private boolean updateScrollBounds() {
        boolean bounds = true;
        int viewportWidth = this.viewportWidth;
        if (this.layoutSeamless) {
            viewportWidth = this.visibleRange * this.childMeasureWidth;
        }
        if (this.inGroupMode) {
            // A changed visibleRange realigns the group; inGroupMode is dropped briefly so
            // getGroupAdjustedIndex returns the position without the old offsets. Example: 5
            // members plus the head is 6; with visibleRange 4, 6 % 4 = 2 gives a tail offset of 2
            // to fill the last page.
            if (this.lastVisibleRange != this.visibleRange) {
                this.inGroupMode = false;
                int gRealIndex = getGroupAdjustedIndex(this.groupMinIndex);
                int size = this.groupChildren.size();
                int i = (this.groupTailFlag ? 0 : 1) + size;
                this.groupTailOffset = i % this.visibleRange == 0 ? 0 : this.visibleRange - (i % this.visibleRange);
                this.groupLeadOffset = gRealIndex % this.visibleRange;
                this.inGroupMode = true;
            }
            // Group bounds start at the group's first screen (last in RTL); seamless layout allows
            // scrolling over whatever exceeds one viewport, otherwise maxScrollX sits on the page
            // holding groupMaxIndex.
            this.minScrollX = getScreenScrollX(Utilities.isRtl() ? this.groupMaxIndex : this.groupMinIndex);
            if (this.layoutSeamless) {
                this.maxScrollX = ((this.groupMaxIndex - this.groupMinIndex) + 1 > this.visibleRange ? this.childMeasureWidth * ((this.groupMaxIndex - this.groupMinIndex) + 1) - this.viewportWidth : 0) + this.minScrollX;
            } else {
                this.maxScrollX = viewportWidth * (getGroupAdjustedIndex(this.groupMaxIndex) / this.visibleRange);
            }
            if (this.lastVisibleRange == this.visibleRange) {
                bounds = false;
            }
        } else {
            int oldMinScrollX = this.minScrollX;
            int oldMaxScrollX = this.maxScrollX;
            // Normal bounds span minScreenScroll..maxScreenScroll clamped to real screens; RTL
            // swaps the ends because higher indices lie further left.
            int scrollStartScreen = Math.max(this.minScreenScroll, 0);
            int scrollEndScreen = Math.min(this.maxScreenScroll, getScreenCount() - 1);
            if (Utilities.isRtl()) {
                // In RTL modes 1 and 6 the end moves to its page's last slot: end 5 with
                // visibleRange 4 becomes (5 / 4 + 1) * 4 - 1 = 7, matching the mirrored pages from
                // getLogicalIndex.
                if (this.screenLayoutMode == 1 || this.screenLayoutMode == 6) {
                    scrollEndScreen = ((scrollEndScreen / this.visibleRange) + 1) * this.visibleRange - 1;
                }
                int temp = scrollStartScreen;
                scrollStartScreen = scrollEndScreen;
                scrollEndScreen = temp;
            }
            // Overscroll margin, e.g. 1080 * 1/3 = 360 px.
            int snapOverScroll = (int) (((float) this.childMeasureWidth) * this.overScrollRatio);
            if (this.hasPrefixLinkedScreen) {
                this.minScrollX = getScreenScrollX(scrollStartScreen) - this.viewportWidth;
            } else {
                this.minScrollX = getScreenScrollX(scrollStartScreen) - snapOverScroll;
            }
            // Without whole-page scrolling the max is the last screen's scroll position plus the
            // margin and alignmentOffset; mode 2 pins both bounds to the current position;
            // otherwise the max is the start of the last screen's page, counted by logical index.
            if (!this.scrollWholeScreen) {
                this.maxScrollX = getScreenScrollX(scrollEndScreen) + snapOverScroll + this.alignmentOffset;
            } else if (this.screenLayoutMode == 2) {
                this.maxScrollX = this.minScrollX = getScrollX();
            } else {
                int logicalIndex = getLogicalIndex(scrollEndScreen);
                if (this.hasSuffixLinkedScreen) {
                    this.maxScrollX = (viewportWidth * (logicalIndex / this.visibleRange)) + this.viewportWidth;
                } else {
                    this.maxScrollX = (viewportWidth * (logicalIndex / this.visibleRange)) + snapOverScroll;
                }
                // Seamless mode 5 with more than a page lets the last screen end at the viewport's
                // right edge: logicalIndex 9, width 270 and viewport 1080 give 2700 - 1080 plus
                // the margin.
                if (this.screenLayoutMode == 5 && this.layoutSeamless && logicalIndex > this.visibleRange - 1) {
                    this.maxScrollX = (((logicalIndex + 1) * this.childMeasureWidth) - this.viewportWidth) + snapOverScroll;
                }
            }
            // The swap leaves the lower index in scrollEndScreen in both directions, so dots
            // between the two ends are VISIBLE and the rest GONE. Each dot also gets an
            // accessibility description from R.string.screen_number, counting from 1.
            if (this.seekBarIndicator != null) {
                if (!Utilities.isRtl()) {
                    int temp = scrollEndScreen;
                    scrollEndScreen = scrollStartScreen;
                    scrollStartScreen = temp;
                }
                int screenCount = getScreenCount();
                for (int i3 = 0; i3 < screenCount; i3++) {
                    View childView = this.seekBarIndicator.getChildAt(i3);
                    if (childView != null) {
                        childView.setContentDescription(this.mContext.getString(R.string.screen_number, Integer.valueOf(i3 + 1)));
                        childView.setVisibility(i3 >= scrollEndScreen && i3 <= scrollStartScreen ? 0 : 8);
                    }
                }
            }
            if (oldMinScrollX == this.minScrollX && oldMaxScrollX == this.maxScrollX && getScrollX() >= this.minScrollX) {
                bounds = false;
            }
        }
        return bounds;
    }

    /**
     * Sets the scroll position for a screen at once, without the Scroller and without changing
     * currentScreen. In RTL modes 1 and 6 it targets the page's last slot: screen 5 with
     * visibleRange 4 becomes 5 + (3 - 1) = 7. The result stays at least one overscroll margin
     * inside maxScrollX.
     */
    public void scrollToScreen(int whichScreen) {
        if (this.scrollWholeScreen) {
            whichScreen = getSnappedScreen(whichScreen);
        }
        int newX = getScrollXForScreen(((this.screenLayoutMode == 1 || this.screenLayoutMode == 6) && Utilities.isRtl() && whichScreen % this.visibleRange != this.visibleRange - 1) ? whichScreen + ((this.visibleRange - 1) - (whichScreen % this.visibleRange)) : whichScreen);
        if (newX > this.maxScrollX - ((int) (((float) this.childMeasureWidth) * this.overScrollRatio))) {
            newX = this.maxScrollX - ((int) (((float) this.childMeasureWidth) * this.overScrollRatio));
        }
        scrollTo(newX, 0);
    }

    /**
     * Scroll position for a screen minus alignmentOffset; in mode 1 or 5 with fewer screens than
     * fit, every screen gives -alignmentOffset because the centred row does not scroll.
     */
    protected final int getScrollXForScreen(int index) {
        if (!isScrollEnabled()) {
            return getScrollX();
        }
        if (this.screenLayoutMode == 1 && this.screenCount < this.visibleRange) {
            return -this.alignmentOffset;
        }
        if (this.screenLayoutMode == 5 && getGroupModeVisualScreenSize() < this.visibleRange) {
            return -this.alignmentOffset;
        }
        return getScreenScrollX(index) - this.alignmentOffset;
    }

    /**
     * Subtracts the same per-mode centring that getScreenLeft adds, so the value scrolls that
     * screen's page to the viewport start. Mode 6 example: viewport 1000, width 200, gap 40,
     * visibleRange 4 subtract (1000 - 800 - 120) / 2 = 40.
     */
    private final int getScreenScrollX(int index) {
        int scrollX = (getScreenLeft(index) - getPaddingLeft()) - this.childLeftOffset;
        // Grid pages start 1.5 column gaps in, matching getScreenLeft mode 4.
        if (this.screenLayoutMode == 4) {
            return scrollX - ((int) (((float) this.columnGap) * 1.5f));
        }
        if (this.screenLayoutMode == 1) {
            if (getScreenCount() < this.visibleRange) {
                return scrollX - ((this.viewportWidth - (getScreenCount() * this.childMeasureWidth)) / 2);
            }
            return scrollX - ((this.viewportWidth - (this.visibleRange * this.childMeasureWidth)) / 2);
        } else if (this.screenLayoutMode == 5) {
            int rangeGroupMinIndex;
            if (this.inGroupMode) {
                rangeGroupMinIndex = (this.groupMaxIndex - this.groupMinIndex) + 1;
            } else {
                rangeGroupMinIndex = 0;
            }
            if (!this.inGroupMode && getGroupModeVisualScreenSize() < this.visibleRange) {
                return scrollX - ((this.viewportWidth - (getGroupModeVisualScreenSize() * this.childMeasureWidth)) / 2);
            }
            if (this.inGroupMode && rangeGroupMinIndex <= this.visibleRange && index >= this.groupMinIndex && index <= this.groupMaxIndex) {
                return scrollX - ((this.viewportWidth - (rangeGroupMinIndex * this.childMeasureWidth)) / 2);
            }
            if (!this.layoutSeamless) {
                return scrollX - ((this.viewportWidth - (this.visibleRange * this.childMeasureWidth)) / 2);
            }
        } else if (this.screenLayoutMode == 6) {
            return scrollX - ((this.viewportWidth - (this.visibleRange * this.childMeasureWidth) - ((this.visibleRange - 1) * this.fixedGap)) / 2);
        } else if (this.screenLayoutMode == 7) {
            return scrollX - getFixedGapModeStartPoint();
        }
        return scrollX;
    }

    /**
     * Modes 2 and 3 never scroll. Mode 1 scrolls with whole-page scrolling, or when there are more
     * screens than fit and maxScrollX plus one screen width reaches the viewport width.
     */
    protected boolean isScrollEnabled() {
        switch (this.screenLayoutMode) {
            case 2:
            case 3:
                return false;
            case 1:
                if (this.scrollWholeScreen || (this.screenCount > this.visibleRange && this.maxScrollX + this.childMeasureWidth >= this.viewportWidth)) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    protected boolean isScrollerBusy() {
        return !this.mScroller.isFinished();
    }

    /**
     * Clamps to the bounds and records the target and time for the drag smoothing in
     * computeScroll. With scrolling disabled the position stays, but the push check below still
     * runs.
     */
    @Override
    public void scrollTo(int x, int y) {
        int oldX = getScrollX();
        if (isScrollEnabled()) {
            this.targetScrollX = (float) Math.max(this.minScrollX, Math.min(x, this.maxScrollX));
            this.lastScrollTime = ((float) System.nanoTime()) / 1.0E9f;
            boolean over = this.screenLayoutMode == 1 || this.screenLayoutMode == 6;
            // In RTL modes 1 and 6, a jump back from beyond maxScrollX is shown as a translation
            // that animates to 0, so the clamp slides instead of jumping.
            if (Utilities.isRtl() && oldX > this.maxScrollX && over) {
                setTranslationX(this.targetScrollX - ((float) oldX));
                animate().translationX(0.0f).start();
            }
            super.scrollTo((int) this.targetScrollX, y);
        }
        // Edge push: checked only during a drag where this call did not move the view.
        // scrollStartX accumulates the requested movement; if the drag began at a snap bound and
        // still pushes outward, onPushBeyondEdge fires once scrollStartX is more than touchSlop
        // from the requested x, and the flag holds it off until the next drag.
        if (this.pushGestureEnabled && oldX == getScrollX() && !this.pushGestureActive && getTouchState() == 1) {
            this.scrollStartX += x - oldX;
            int[] bound = getSnapBound();
            if (this.lastStartScrollX >= bound[1] && x >= oldX || this.lastStartScrollX <= bound[0] && x <= oldX) {
                if (Math.abs(this.scrollStartX - x) > this.touchSlop) {
                    this.pushGestureActive = true;
                    Utilities.onPushBeyondEdge();
                }
            }
        }
    }

    /**
     * Only in RTL when the screens fill whole pages; tells each AutoLayoutHost screen to skip its
     * next layout animation.
     */
    protected final void skipAutoLayoutAnimations() {
        if (Utilities.isRtl() && getScreenCount() % this.visibleRange == 0) {
            for (int i = 0; i < getScreenCount(); i++) {
                if (getScreenView(i) instanceof AutoLayoutHost) {
                    ((AutoLayoutHost) getScreenView(i)).setSkipNextAutoLayoutAnimation(true);
                }
            }
        }
    }

    /**
     * Runs each frame. The Scroller's position wins while it runs; once it has finished,
     * pendingScreen is committed (clamped), or else a drag eases toward targetScrollX. Indicators,
     * slide bar and arrows then follow the new position.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            this.targetScrollX = mScroller.getCurrX();
            setScrollX(mScroller.getCurrX());
            this.lastScrollTime = ((float) System.nanoTime()) / 1.0E9f;
            setScrollY(mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
        if (mScroller.isFinished()) {
            if (this.pendingScreen != -1) {
                setCurrentScreenInner(Math.max(0, Math.min(this.pendingScreen, getScreenCount() - 1)));
                this.pendingScreen = -1;
            } else if (this.touchState == 1) {
                float now = ((float) System.nanoTime()) / 1.0E9f;
                // scrollFriction is negative, so et shrinks with elapsed time: 16 ms gives exp(ln
                // 0.75) = 0.75, moving a 100 px gap by 75 px, and no elapsed time gives 1, the
                // whole gap. Redraws continue until the gap is within 1 px.
                float et = (float) Math.exp((double) ((now - this.lastScrollTime) / scrollFriction));
                float currentDistance = this.targetScrollX - ((float) getScrollX());
                setScrollX((int) ((currentDistance * et) + ((float) getScrollX())));
                this.lastScrollTime = now;
                if (currentDistance > 1.0f || currentDistance < -1.0f) {
                    postInvalidate();
                }
            }
        }
        // Translates the indicators by the scroll so they stay put on screen.
        layoutIndicators(getScrollX(), false);
        int currentX = getScrollX();
        int screenCount = getScreenCount();
        if (this.slideBar != null && screenCount > 0) {
            // The bar's track spans from the lower snap bound to the upper one plus a viewport; in
            // group mode or mode 5 only visible screens count.
            int[] bounds = getSnapBound();
            bounds[1] += this.viewportWidth;
            int slideWidth = this.slideBar.getSlideWidth();
            if (this.inGroupMode) {
                screenCount = this.groupMaxIndex - this.groupMinIndex + 1;
            } else if (this.screenLayoutMode == 5) {
                screenCount = getGroupModeVisualScreenSize();
            }
            // Pages rounded up by integer division: 7 screens with visibleRange 4 give (6 + 4) / 4
            // = 2. Seamless mode 5 uses the exact fractional count instead.
            float pageCount = (screenCount - 1 + this.visibleRange) / this.visibleRange;
            if (this.screenLayoutMode == 5 && this.layoutSeamless) {
                pageCount = ((float) (this.childMeasureWidth * screenCount)) / this.viewportWidth;
            }
            if (!(pageCount <= 0.0f)) {
                // Bar width is the track divided by pages, at least 48 px and at most the track.
                // Example: track 600, 2 pages, scroll halfway between the bounds gives width 300
                // and left 300 plus the padding. When all screens fit within the track width, the
                // bar starts at 0.
                float barWidth = Math.min(Math.max(slideWidth / pageCount, 48.0f), slideWidth);
                int barLeft = screenCount * this.childMeasureWidth <= slideWidth ? 0
                        : (int) ((((float) currentX) - bounds[0]) / (bounds[1] - bounds[0]) * slideWidth)
                        + this.slideBar.getSlidePaddingLeft();
                if (this.screenLayoutMode == 2) {
                    barWidth = slideWidth;
                    barLeft = 0;
                }
                float barRight = Math.min(barWidth + barLeft, this.slideBar.getSlidePaddingLeft() + slideWidth);
                this.slideBar.setPosition(barLeft, (int) barRight);
                // A bar filling the whole track is hidden.
                if (barRight - barLeft == slideWidth) {
                    this.slideBar.setVisibility(4);
                } else {
                    this.slideBar.setVisibility(0);
                }
                // setPosition only stores the rect, so under hardware acceleration the bar is
                // invalidated here to redraw it.
                if (isHardwareAccelerated()) {
                    this.slideBar.invalidate();
                }
            }
        }
        int currentX2 = getScrollX();
        // Arrows turn gray at the edges: the group bounds in group mode, otherwise 0 and the end
        // of the last visible screen minus the viewport and alignmentOffset.
        if (this.leftArrow != null) {
            if (this.inGroupMode) {
                this.leftArrow.setImageResource(currentX2 <= this.minScrollX ? this.arrowLeftGrayRes : this.arrowLeftRes);
                this.rightArrow.setImageResource(currentX2 >= this.maxScrollX ? this.arrowRightGrayRes : this.arrowRightRes);
            } else {
                this.leftArrow.setImageResource(currentX2 <= 0 ? this.arrowLeftGrayRes : this.arrowLeftRes);
                int visibleCount = this.screenLayoutMode == 5 ? getGroupModeVisualScreenSize() : this.screenCount;
                this.rightArrow.setImageResource(currentX2 >= visibleCount * this.childMeasureWidth - this.viewportWidth - this.alignmentOffset ? this.arrowRightGrayRes : this.arrowRightRes);
            }
        }
    }

    public int getUniformLayoutModeCurrentGap() {
        return this.currentGap;
    }

    public int getUniformLayoutModeMaxGap() {
        return this.maxGap;
    }

    /**
     * Maps a child index to its slot in left-to-right order. Mode 5 uses the group-adjusted index,
     * mirrored in RTL; modes other than 1 and 6 simply mirror in RTL. RTL modes 1 and 6 with more
     * than a page mirror over whole pages, leaving empty slots on the leftmost page: 6 screens,
     * visibleRange 4 give slot 7 - index, so index 0 is slot 7 and index 5 slot 2.
     */
    final int getLogicalIndex(int index) {
        if (this.screenLayoutMode == 5) {
            int lastGroupIndex = getGroupAdjustedIndex(getScreenCount() - 1);
            index = getGroupAdjustedIndex(index);
            if (Utilities.isRtl()) {
                index = lastGroupIndex - index;
            }
        } else if (this.screenLayoutMode != 1 && this.screenLayoutMode != 6) {
            if (Utilities.isRtl()) {
                index = getScreenCount() - index - 1;
            }
        } else if (Utilities.isRtl()) {
            if (getScreenCount() <= this.visibleRange) {
                index = getScreenCount() - index - 1;
            } else {
                int pages = getScreenCount() / this.visibleRange;
                index = ((getScreenCount() % this.visibleRange == 0 ? 0 : 1) + pages) * this.visibleRange - 1 - index;
            }
        }
        return index;
    }

    /**
     * Left edge of a screen in content coordinates: the slot from getLogicalIndex feeds a per-mode
     * formula and childLeftOffset is added last. With no screens it returns 0.
     */
    protected final int getScreenLeft(int index) {
        int result = 0;
        if (this.screenCount > 0) {
            int gIndex = getLogicalIndex(index);
            int left;
            switch (this.screenLayoutMode) {
                case 1:
                    // Mode 1 with all screens fitting centres the row: viewport 1080 and three 270
                    // px screens start at 135. Otherwise pages are one measured width apart, each
                    // centred within the viewport.
                    if (this.screenCount <= this.visibleRange) {
                        left = (this.viewportWidth - this.screenCount * this.childMeasureWidth) / 2 + this.childMeasureWidth * gIndex;
                        break;
                    }
                    left = getMeasuredWidth() * (gIndex / this.visibleRange) + getPaddingLeft() + (this.viewportWidth - this.childMeasureWidth * this.visibleRange) / 2 + gIndex % this.visibleRange * this.childMeasureWidth;
                    break;
                case 2: {
                    // Mode 2 follows the scroll position: the header pins to the left, the footer
                    // to the right, and the other screens fan out between them.
                    View previewScreen = getScreenView(index);
                    int previewHeaderMargin = this.viewportWidth / this.visibleRange;
                    if (previewScreen == this.previewHeader) {
                        left = getScrollX() + getPaddingLeft();
                        break;
                    }
                    if (previewScreen == this.previewFooter) {
                        left = getScrollX() + this.viewportWidth + getPaddingLeft() - getPaddingRight()
                                - (previewScreen.getMeasuredWidth() + previewHeaderMargin) / 2;
                        if (isLayoutRequested() && Utilities.isRtl()) {
                            left = getScrollX() + getPaddingLeft() + previewScreen.getMeasuredWidth() / 2;
                        }
                        break;
                    }
                    int maxPreviewSpace = (int) (this.childMeasureWidth * 0.2f);
                    int normalScreenCount = getScreenCount() - (this.previewHeader == null ? 0 : 1) - (this.previewFooter == null ? 0 : 1);
                    int preScreenWidth = this.previewHeader == null ? 0 : previewHeaderMargin;
                    int footScreenWidth = this.previewFooter == null ? 0 : previewHeaderMargin;
                    int normalSpace = this.viewportWidth - preScreenWidth - footScreenWidth;
                    // The gap spreads the spare space over the spaces between normal screens,
                    // capped at 20% of a screen width: space 900, width 300 and 4 screens give
                    // (900 - 300) / 3 = 200, capped to 60.
                    int previewGap = (int) Math.min(((float) normalSpace - this.childMeasureWidth) / (normalScreenCount - 1), maxPreviewSpace);
                    int baseScrollX = getScrollX() + getPaddingLeft();
                    int firstLeft = preScreenWidth + ((Utilities.isRtl() && this.previewFooter != null ? (previewHeaderMargin + previewScreen.getMeasuredWidth()) / 2 : 0) + baseScrollX)
                            + (normalSpace - (normalScreenCount - 1) * previewGap - this.childMeasureWidth) / 2;
                    int headerCount = this.previewHeader != null ? 1 : 0;
                    left = firstLeft + (gIndex - headerCount) * previewGap;
                    break;
                }
                case 3:
                    // Mode 3 spreads all screens across the viewport: each gets the leftover space
                    // as a gap, capped at maxGap, with half a gap before the first and the row
                    // centred. Viewport 1000 with 4 screens of 200 gives gap 50 and slot 0 at 25.
                    this.currentGap = this.viewportWidth / this.screenCount - this.childMeasureWidth;
                    if (this.screenCount > 1) {
                        this.currentGap = Math.min(this.currentGap, this.maxGap);
                    }
                    left = Math.round(getPaddingLeft() + (gIndex + 0.5f) * this.currentGap + this.childMeasureWidth * gIndex + (this.viewportWidth - (this.childMeasureWidth + this.currentGap) * this.screenCount) / 2);
                    break;
                case 4: {
                    // The slot's place within its page gives the column; getScreenTop supplies the
                    // row. Pages are one measured width apart and start 1.5 column gaps in.
                    int column = gIndex % this.visibleRange % this.columnCount;
                    int pageLeft = getMeasuredWidth() * (gIndex / this.visibleRange) + getPaddingLeft() + (int) (1.5f * this.columnGap);
                    left = column * (this.childMeasureWidth + this.columnGap) + pageLeft;
                    break;
                }
                case 5: {
                    // Mode 5: pages are a view width apart, or screens sit edge to edge when
                    // seamless; a short row is centred, an expanded group that fits is centred on
                    // its own, and otherwise each page's screens are centred in the viewport.
                    int offset = gIndex % this.visibleRange;
                    if (this.layoutSeamless) {
                        left = this.childMeasureWidth * gIndex;
                    } else {
                        left = getWidth() * (gIndex / this.visibleRange);
                    }
                    int groupRange = 0;
                    if (this.inGroupMode) {
                        groupRange = this.groupMaxIndex - this.groupMinIndex + 1;
                    }
                    if (!this.inGroupMode && getGroupModeVisualScreenSize() < this.visibleRange) {
                        int visualSize = getGroupModeVisualScreenSize();
                        int paddingLeft = getPaddingLeft();
                        left = (this.viewportWidth - visualSize * this.childMeasureWidth) / 2 + paddingLeft + this.childMeasureWidth * offset;
                        break;
                    }
                    if (groupRange <= this.visibleRange && index >= this.groupMinIndex && index <= this.groupMaxIndex) {
                        if (this.layoutSeamless) {
                            left += (this.viewportWidth - groupRange * this.childMeasureWidth) / 2;
                            break;
                        }
                        int paddingLeft = getPaddingLeft();
                        left += (this.viewportWidth - groupRange * this.childMeasureWidth) / 2 + paddingLeft + (index - this.groupMinIndex) * this.childMeasureWidth;
                        break;
                    }
                    if (!this.layoutSeamless) {
                        left += ((this.viewportWidth - this.visibleRange * this.childMeasureWidth) / 2 + getPaddingLeft()) * (offset < 0 ? -1 : 1) + this.childMeasureWidth * offset;
                        break;
                    }
                    if (this.inGroupMode && !Utilities.isRtl() && index > this.groupMaxIndex) {
                        left += this.viewportWidth % this.childMeasureWidth;
                    }
                    break;
                }
                case 6:
                    // Mode 6 centres visibleRange screens with fixedGap between them, one page per
                    // viewport width.
                    left = getPaddingLeft() + (this.viewportWidth - this.visibleRange * this.childMeasureWidth - (this.visibleRange - 1) * this.fixedGap) / 2 + gIndex % this.visibleRange * (this.childMeasureWidth + this.fixedGap) + gIndex / this.visibleRange * this.viewportWidth;
                    break;
                case 7:
                    left = getFixedGapModeStartPoint() + (this.childMeasureWidth + this.fixedGap) * gIndex;
                    break;
                default:
                    left = Integer.MIN_VALUE;
                    break;
            }
            // Default: screens side by side with fixedGap between them; without seamless layout
            // each slot also moves right by (left + right padding) * slot / visibleRange.
            if (left == Integer.MIN_VALUE) {
                left = getPaddingLeft() + this.childMeasureWidth * gIndex + this.fixedGap * gIndex;
                if (!this.layoutSeamless) {
                    left += (getPaddingLeft() + getPaddingRight()) * gIndex / this.visibleRange;
                }
            }
            result = this.childLeftOffset + left;
        }
        return result;
    }

    /**
     * Start of the centred row in mode 7, never less than paddingLeft. Example: viewport 1000,
     * width 200, gap 40, visibleRange 4: 1000 - (800 + 120) = 80, half is 40.
     */
    private int getFixedGapModeStartPoint() {
        int tout = Math.min(this.visibleRange, this.screenCount) - 1;
        return Math.max((this.viewportWidth - ((this.childMeasureWidth * (tout + 1)) + (this.fixedGap * tout))) / 2, getPaddingLeft());
    }

    /**
     * Modes 1, 2, 3 and 5 centre each screen vertically inside the padding, mode 4 places grid
     * rows 1.5 row gaps down, and skipPaddingAdjust keeps every screen at the top padding.
     */
    protected final int getScreenTop(int index) {
        int top = getPaddingTop();
        if (this.skipPaddingAdjust) {
            return top;
        }
        switch (this.screenLayoutMode) {
            case 1:
            case 2:
            case 3:
            case 5:
                return top + ((((getHeight() - this.childMeasureHeight) - getPaddingTop()) - getPaddingBottom()) / 2);
            case 4:
                return top + (((int) (1.5f * ((float) this.rowGap))) + (((index % this.visibleRange) / this.columnCount) * (this.childMeasureHeight + this.rowGap)));
            default:
                return top;
        }
    }

    public int getChildScreenMeasureWidth() {
        return this.childMeasureWidth;
    }

    public int getChildScreenMeasureHeight() {
        return this.childMeasureHeight;
    }

    /**
     * computeScroll runs once so the indicators and slide bar match the current position
     * immediately.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        computeScroll();
        showSlideBarTemporarily();
    }

    /**
     * Becoming visible briefly shows the slide bar.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == 0) {
            showSlideBarTemporarily();
        }
        super.setVisibility(visibility);
    }

    /**
     * Measures indicators, then screens, with this view's specs minus padding, and sizes itself to
     * the larger of the two plus padding. The screen sizes then set childMeasureWidth, the
     * viewport and visibleRange. With no screens none of that is recorded and earlier values
     * remain.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenCount = getScreenCount();
        int indicatorWidth = 0;
        int indicatorHeight = 0;
        for (int i = 0; i < this.indicatorCount; i++) {
            View indicator = getChildAt(i + screenCount);
            ViewGroup.LayoutParams lp = indicator.getLayoutParams();
            indicator.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            indicatorWidth = Math.max(indicatorWidth, indicator.getMeasuredWidth());
            indicatorHeight = Math.max(indicatorHeight, indicator.getMeasuredHeight());
        }
        int maxScreenWidth = 0;
        int maxScreenHeight = 0;
        for (int i2 = 0; i2 < screenCount; i2++) {
            View screen = getChildAt(i2);
            ViewGroup.LayoutParams lp2 = screen.getLayoutParams();
            screen.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp2.width), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp2.height));
            maxScreenWidth = Math.max(maxScreenWidth, screen.getMeasuredWidth());
            maxScreenHeight = Math.max(maxScreenHeight, screen.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize((Math.max(maxScreenWidth, indicatorWidth) + (getPaddingLeft() + getPaddingRight())), widthMeasureSpec), resolveSize((Math.max(maxScreenHeight, indicatorHeight) + (getPaddingTop() + getPaddingBottom())), heightMeasureSpec));
        if (screenCount > 0) {
            this.childMeasureWidth = maxScreenWidth;
            this.childMeasureHeight = maxScreenHeight;
            this.childLeftOffset = 0;
            this.viewportWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
            this.viewportHeight = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) - getPaddingBottom();
            // Keeps the old value so updateScrollBounds can notice a change.
            this.lastVisibleRange = this.visibleRange;
            if (this.childMeasureWidth > 0) {
                // Grid mode: the rows and columns that fit, with leftover space split into count +
                // 2 gaps so each edge gets 1.5 gaps and each inner spacing one (3 + count - 1).
                if (this.screenLayoutMode == 4) {
                    this.rowCount = this.viewportHeight / this.childMeasureHeight;
                    this.columnCount = this.viewportWidth / this.childMeasureWidth;
                    this.visibleRange = this.rowCount * this.columnCount;
                    this.rowGap = (this.viewportHeight - (this.rowCount * this.childMeasureHeight)) / (this.rowCount + 2);
                    this.columnGap = (this.viewportWidth - (this.columnCount * this.childMeasureWidth)) / (this.columnCount + 2);
                } else if (this.screenLayoutMode == 6 || this.screenLayoutMode == 7) {
                    // Modes 6 and 7 count the gap: viewport 1000, width 200, gap 40 give (1000 +
                    // 40) / 240 = 4.
                    this.visibleRange = Math.max(1, (this.viewportWidth + this.fixedGap) / (this.childMeasureWidth + this.fixedGap));
                } else {
                    // At least one screen always fits. In mode 1 with more screens than fit, each
                    // slot widens to fill the viewport evenly and centres its screen: viewport
                    // 1080 and width 250 give 4 slots of 270 and an offset of 10.
                    this.visibleRange = Math.max(1, this.viewportWidth / this.childMeasureWidth);
                    if (this.screenLayoutMode == 1 && this.screenCount > this.visibleRange) {
                        this.childMeasureWidth = this.viewportWidth / this.visibleRange;
                        this.childLeftOffset = (this.childMeasureWidth - maxScreenWidth) / 2;
                    }
                }
            }
            // Re-applied so the new sizes reach the bounds on the following layout.
            setOverScrollRatio(this.overScrollRatio);
            switch (this.screenAlignment) {
                case 0:
                    this.alignmentOffset = this.screenOffsetValue;
                    break;
                case 1:
                    this.alignmentOffset = 0;
                    break;
                case 2:
                    this.alignmentOffset = (this.viewportWidth - this.childMeasureWidth) / 2;
                    break;
                case 3:
                    this.alignmentOffset = this.viewportWidth - this.childMeasureWidth;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Re-applies the current screen, or the default screen when none is set, aligned to a page
     * start with whole-page scrolling; the jump happens only if that changes the index or
     * forceSnap is set.
     */
    public final void snapToCurrentScreen(boolean forceSnap) {
        int screenIndex = this.currentScreen == -1 ? getDefaultScreenIndex() : this.currentScreen;
        if (this.scrollWholeScreen) {
            screenIndex = getSnappedScreen(screenIndex);
        }
        if (screenIndex != this.currentScreen || forceSnap) {
            setCurrentScreen(screenIndex);
        }
    }

    /**
     * Lays out the indicators, refreshes the scroll bounds and re-snaps when they changed, then
     * places each screen that is not GONE at getScreenLeft and getScreenTop.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        doSetFrame(l, t, r, b);
        layoutIndicators(getScrollX(), true);
        int screenCount = getScreenCount();
        if (screenCount > 0) {
            snapToCurrentScreen(updateScrollBounds());
            for (int screenIndex = 0; screenIndex < screenCount; screenIndex++) {
                View screen = getChildAt(screenIndex);
                // A missing child ends the layout of the remaining screens.
                if (screen == null) {
                    return;
                }
                if (screen.getVisibility() != 8) {
                    int top = getScreenTop(screenIndex);
                    int left = getScreenLeft(screenIndex);
                    if (this.screenLayoutMode == 5 && this.groupMap.containsKey(screen) && this.groupMap.get(screen).size() > 0) {
                        ArrayList<View> groupChildren = this.groupMap.get(screen);
                        // Grouped screens are stacked behind their group head with a small shift.
                        int maxOffset = (int) (0.2f * this.childMeasureWidth / (groupChildren.size() > 4 ? 4 : groupChildren.size()));
                        // The shift is 20% of a screen width divided by up to 4 members, at most
                        // maxOverlapPx: width 1080 with 3 members gives 72, capped to 8 dp.
                        // Members after the fourth sit exactly on the head.
                        if (maxOffset > maxOverlapPx) {
                            maxOffset = maxOverlapPx;
                        }
                        int groupChildIndex = 1;
                        for (View groupChild : groupChildren) {
                            if (groupChildIndex > 4) {
                                groupChild.layout(left, top, groupChild.getMeasuredWidth() + left, groupChild.getMeasuredHeight() + top);
                            } else {
                                groupChild.layout((groupChildIndex * maxOffset) + left, top, (groupChild.getMeasuredWidth() + left) + (groupChildIndex * maxOffset), groupChild.getMeasuredHeight() + top);
                            }
                            groupChildIndex++;
                        }
                        // The loop skips past the members so they are not laid out again as
                        // screens.
                        screenIndex += groupChildren.size();
                    }
                    screen.layout(left, top, screen.getMeasuredWidth() + left, screen.getMeasuredHeight() + top);
                }
            }
        }
    }

    /**
     * Each child gets its transition effect set up just before it draws.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        applyScreenTransition(child);
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * A rectangle request from a screen child jumps to that screen, returning false when it is
     * already current and no snap is running; indicator children get the default behaviour.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        int screen = indexOfChild(child);
        if (screen >= getScreenCount()) {
            return super.requestChildRectangleOnScreen(child, rectangle, immediate);
        }
        if (screen == this.currentScreen && this.mScroller.isFinished()) {
            return false;
        }
        scrollToScreenNoAnimation(screen);
        return true;
    }

    /**
     * FOCUS_LEFT (17) and FOCUS_RIGHT (66) with no further focus target move one screen.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == 17) {
            if (this.currentScreen > 0) {
                scrollToScreenNoAnimation(this.currentScreen - 1);
                return true;
            }
        } else if (direction == 66 && this.currentScreen < getScreenCount() - 1) {
            scrollToScreenNoAnimation(this.currentScreen + 1);
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    protected int getTouchState() {
        return this.touchState;
    }

    /**
     * Central touch-state switch. Entering scrolling records the start position, and any state
     * other than rest stops ancestors intercepting. Returning to rest clears the pointer, long
     * press and tracker. Entering state 1 requires a non-null event.
     */
    protected void setTouchState(MotionEvent event, int touchState) {
        if (this.touchState != touchState && touchState == 1) {
            this.lastStartScrollX = getScrollX();
        }
        this.touchState = touchState;
        getParent().requestDisallowInterceptTouchEvent(this.touchState != 0);
        if (this.touchState == 0) {
            this.activePointerId = -1;
            this.allowLongPress = false;
            this.touchTracker.reset();
        } else {
            if (event != null) {
                this.activePointerId = event.getPointerId(0);
            }
            // The first change out of rest cancels a pending long press on the current screen,
            // once.
            if (this.allowLongPress) {
                this.allowLongPress = false;
                View currentScreen = getChildAt(this.currentScreen);
                if (currentScreen != null) {
                    currentScreen.cancelLongPress();
                }
            }
            // The drag starts from the active pointer's current x, with the smoothing target at
            // the present scroll.
            if (this.touchState == 1) {
                this.touchDownX = event.getX(event.findPointerIndex(this.activePointerId));
                this.targetScrollX = (float) getScrollX();
                this.lastScrollTime = ((float) System.nanoTime()) / 1.0E9f;
            }
        }
        // With more than one dot, a drag swaps the page indicator for the seek bar, and the return
        // to rest posts autoFadeRunnable to swap back, unless the launcher suppresses the seek
        // bar.
        if (this.seekBarIndicator != null && this.seekBarIndicator.getChildCount() > 1) {
            Launcher launcher = MainApplication.getLauncher();
            if (launcher != null && !launcher.isSeekBarSuppressed()) {
                if (this.touchState == 1) {
                    removeCallbacks(this.autoFadeRunnable);
                    showSeekBar();
                    this.indicatorsHidden = true;
                }
                if (this.touchState == 0 && this.indicatorsHidden) {
                    post(this.autoFadeRunnable);
                    this.indicatorsHidden = false;
                }
            }
        }
        showSlideBarTemporarily();
        // Each new drag re-arms edge-push detection from the current position.
        if (this.pushGestureEnabled && touchState == 1) {
            this.pushGestureActive = false;
            this.scrollStartX = getScrollX();
        }
    }

    /**
     * Hook for subclasses; a DOWN during a running snap catches it only when this returns true.
     */
    protected boolean canStartScroll() {
        return true;
    }

    /**
     * Returns true to take the gesture once cancelled or in any state other than rest and the
     * slide bar's state 3. Each event reaches handleSwipeTouch once: MOVE inside the switch, the
     * rest after it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & 255) {
            case 0:
                // The scale detector first gets a CANCEL copy, clearing any half-finished pinch,
                // then the action is restored.
                ev.setAction(3);
                this.scaleDetector.onTouchEvent(ev);
                ev.setAction(0);
                this.touchTracker.reset();
                this.touchCancelled = false;
                this.touchHandled = false;
                this.secondPointerDownX = -1.0f;
                this.touchDownX = ev.getX();
                this.touchDownY = ev.getY();
                // If a snap is still running, the DOWN catches it: the Scroller stops where it is
                // and a drag begins at once.
                if (this.mScroller.isFinished()) {
                    this.allowLongPress = true;
                    break;
                }
                if (canStartScroll()) {
                    this.mScroller.abortAnimation();
                    setTouchState(ev, 1);
                }
                break;
            case 1:
            case 3:
                setTouchState(ev, 0);
                break;
            case 2:
                // The first move with two pointers stores the second finger's start for
                // isScrollGesture.
                if (this.secondPointerDownX == -1.0f && ev.getPointerCount() > 1) {
                    this.secondPointerDownX = ev.getX(1);
                }
                handleSwipeTouch(ev);
                break;
            default:
                break;
        }
        if (2 != (ev.getAction() & 255)) {
            handleSwipeTouch(ev);
        }
        return this.touchCancelled || (this.touchState != 0 && this.touchState != 3);
    }

    /**
     * One pointer: horizontal travel must exceed confirmHorizontalRatio times vertical travel and
     * touchSlop. Example: slop 10, ratio 0.5, dx 30, dy 40: 30 > 20 and 30 > 10, so it scrolls.
     * With two pointers both must move the same horizontal way, the second by at least 2 *
     * touchSlop, and the first's slop doubles too.
     */
    protected boolean isScrollGesture(MotionEvent event) {
        float xDiff = Math.abs(event.getX(0) - this.touchDownX);
        float yDiff = Math.abs(event.getY(0) - this.touchDownY);
        return (event.getPointerCount() <= 1
                || (event.getX(0) - this.touchDownX < 0.0f && event.getX(1) - this.secondPointerDownX < 0.0f
                || event.getX(0) - this.touchDownX > 0.0f && event.getX(1) - this.secondPointerDownX > 0.0f)
                && !(Math.abs(event.getX(1) - this.secondPointerDownX) < this.touchSlop * event.getPointerCount()))
                && xDiff > yDiff * this.confirmHorizontalRatio
                && xDiff > this.touchSlop * event.getPointerCount();
    }

    /**
     * Feeds the tracker and, except during a vertical fling, the pinch detector; at rest a MOVE
     * either starts a scroll or, failing that, is tested for a vertical fling.
     */
    private void handleSwipeTouch(MotionEvent event) {
        this.touchTracker.addMovement(event);
        if (5 != this.touchState) {
            this.scaleDetector.onTouchEvent(event);
        }
        if (event.getAction() == 2 && this.touchState == 0) {
            if (isScrollGesture(event)) {
                setTouchState(event, 1);
            } else {
                TouchTracker touchTracker = this.touchTracker;
                int snapDirection;
                // After five moves, an unlocked tracker checks y-velocity against a third of
                // maxSnapVelocity and vertical travel against 50 dp; passing both locks the
                // tracker and gives 10 for upward travel or 11 for downward. shouldSnapFling then
                // decides whether state 5 is entered, which by default it never is.
                if (!touchTracker.isLocked && touchTracker.moveCount >= 5) {
                    int maxSnapVelocity = this.maxSnapVelocity;
                    float velocityY;
                    if (touchTracker.velocityTracker == null) {
                        velocityY = this.maxSnapVelocity;
                    } else {
                        touchTracker.velocityTracker.computeCurrentVelocity(1000, maxSnapVelocity);
                        velocityY = touchTracker.velocityTracker.getYVelocity(0);
                    }
                    if (Math.abs(velocityY) >= this.maxSnapVelocity / 3 && Math.abs(touchTracker.yTracker.first - touchTracker.yTracker.latest) > touchTracker.slopPx) {
                        touchTracker.isLocked = true;
                        if (touchTracker.yTracker.first > touchTracker.yTracker.latest) {
                            snapDirection = 10;
                        } else {
                            snapDirection = 11;
                        }
                    } else {
                        snapDirection = 0;
                    }
                } else {
                    snapDirection = 0;
                }
                if (snapDirection != 0 && shouldSnapFling(snapDirection, event)) {
                    setTouchState(event, 5);
                }
            }
        }
    }

    /**
     * Always consumes the event. After a cancel nothing runs until a new DOWN clears
     * touchCancelled in onInterceptTouchEvent; from the second event here on, events are also fed
     * to handleSwipeTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex;
        if (!this.touchCancelled) {
            if (this.touchHandled) {
                handleSwipeTouch(event);
            }
            switch (event.getAction() & 255) {
                case 1:
                    // Lifting during a drag chooses a snap from the fling velocity.
                    if (this.touchState == 1) {
                        snapAfterFling(this.activePointerId);
                    }
                    setTouchState(event, 0);
                    break;
                case 2:
                    if (this.touchState == 0 && isScrollGesture(event)) {
                        setTouchState(event, 1);
                    }
                    if (this.touchState == 1) {
                        pointerIndex = event.findPointerIndex(this.activePointerId);
                        // If the active pointer has gone, re-entering state 1 adopts pointer 0.
                        if (pointerIndex == -1) {
                            setTouchState(event, 1);
                            pointerIndex = event.findPointerIndex(this.activePointerId);
                        }
                        float x = event.getX(pointerIndex);
                        // Movement since the last event, positive when the finger moves left,
                        // which scrolls toward higher x.
                        float delta = this.touchDownX - x;
                        this.touchDownX = x;
                        if (delta != 0.0f) {
                            float ratio;
                            // With damping, movement past an edge fades linearly to zero over one
                            // overscroll margin: margin 360 and a target 180 beyond the inner
                            // bound give ratio 0.5, halving the step.
                            if (isOverScrollDamped()) {
                                int bound = (int) (((float) this.childMeasureWidth) * this.overScrollRatio);
                                float boundLeft = ((float) this.minScrollX) + ((float) bound);
                                float boundRight = ((float) this.maxScrollX) - ((float) bound);
                                if (this.targetScrollX > boundRight) {
                                    ratio = 1.0f - ((this.targetScrollX - boundRight) / ((float) bound));
                                } else if (this.targetScrollX < boundLeft) {
                                    ratio = 1.0f - ((boundLeft - this.targetScrollX) / ((float) bound));
                                } else {
                                    ratio = 1.0f;
                                }
                                delta = ratio * delta;
                            }
                            // Added to targetScrollX rather than getScrollX, so successive moves
                            // build on the intended position.
                            scrollTo(Math.round(delta + this.targetScrollX), 0);
                            break;
                        }
                        awakenScrollBars();
                    }
                    break;
                case 3:
                    // A cancelled drag settles on the current screen (direction 3).
                    if (this.touchState == 1) {
                        this.mScroller.abortAnimation();
                        snapWithDirection((int) this.touchTracker.getVelocity(this.maxSnapVelocity, this.activePointerId), 3);
                    }
                    setTouchState(event, 0);
                    break;
                case 6:
                    // The releasing pointer's index is in bits 8 to 15 of the action; if it was
                    // the active pointer, the other of the first two takes over and tracking
                    // restarts for it.
                    pointerIndex = (event.getAction() & 65280) >> 8;
                    if (event.getPointerId(pointerIndex) == this.activePointerId) {
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.touchDownX = event.getX(newPointerIndex);
                        this.activePointerId = event.getPointerId(newPointerIndex);
                        this.touchTracker.startTracking(this.activePointerId);
                    }
                    break;
                default:
                    break;
            }
            this.touchHandled = true;
        }
        return true;
    }

    /**
     * In mode 5 with reverse drawing, grouped members are left out of hit testing, so touches pass
     * to the other children.
     */
    @Override
    public boolean needTransformedTouchPointInView(float x, float y, View child, PointF outLocalPoint) {
        if (this.screenLayoutMode == 5 && this.reverseDrawingMode) {
            for (ArrayList<View> value : this.groupMap.values()) {
                if (value.contains(child)) {
                    return false;
                }
            }
        }
        return super.needTransformedTouchPointInView(x, y, child, outLocalPoint);
    }

    /**
     * Lets outside code drive a drag with a given pointer. It sets state 1 directly, skipping
     * setTouchState's side effects such as blocking parent interception and showing the seek bar.
     */
    public void beginPointerDrag(MotionEvent ev, int pointerId) {
        this.touchDownX = ev.getX(ev.findPointerIndex(pointerId));
        this.targetScrollX = (float) getScrollX();
        this.lastScrollTime = ((float) System.nanoTime()) / 1.0E9f;
        this.touchTracker.startTracking(pointerId);
        this.touchTracker.addMovement(ev);
        this.touchState = 1;
    }

    /**
     * Snaps using that pointer's velocity and returns to rest, again without setTouchState.
     */
    public void endPointerDrag(MotionEvent ev, int pointerId) {
        snapAfterFling(pointerId);
        this.touchTracker.reset();
        this.touchState = 0;
    }

    /**
     * Unlike onTouchEvent there is no overscroll damping, and the target is truncated rather than
     * rounded.
     */
    public void movePointerDrag(MotionEvent ev, int pointerId) {
        float x = ev.getX(ev.findPointerIndex(pointerId));
        float delta = this.touchDownX - x;
        this.touchDownX = x;
        if (delta != 0.0f) {
            scrollTo((int) (this.targetScrollX + delta), 0);
        } else {
            awakenScrollBars();
        }
        this.touchTracker.addMovement(ev);
    }

    /**
     * Picks a snap from the x velocity: above 300 px/s keeps 1 (back a range), below -300 gives 2
     * (forward a range), otherwise 4 (nearest to the scroll position). Skipped when nothing is
     * measured, there is no current screen or scrolling is disabled.
     */
    private void snapAfterFling(int pointerId) {
        int snapDirection = 1;
        if (this.childMeasureWidth > 0 && getCurrentScreen() != null && isScrollEnabled()) {
            int velocity = (int) this.touchTracker.getVelocity(this.maxSnapVelocity, pointerId);
            TouchTracker touchTracker = this.touchTracker;
            float pxVelocity = (float) velocity;
            TouchTracker.PointTracker pointX = touchTracker.xTracker;
            if (!(pxVelocity > 300.0f)) {
                if (pxVelocity < -300.0f) {
                    snapDirection = 2;
                } else if (Math.abs(pxVelocity) > 300.0f) {
                    if (pointX.middle < 0.0f) {
                        if (!(pointX.latest > pointX.first)) {
                            snapDirection = 2;
                        }
                    } else if (pointX.latest < pointX.middle) {
                        snapDirection = getScrollX() < getCurrentScreen().getLeft() ? 3 : 2;
                    } else if (pointX.latest > pointX.middle) {
                        if (getScrollX() > getCurrentScreen().getLeft()) {
                            snapDirection = 3;
                        }
                    } else {
                        snapDirection = 3;
                    }
                } else {
                    snapDirection = 4;
                }
            }
            snapWithDirection(velocity, snapDirection);
        }
    }

    /**
     * Moves a range from currentScreen, visibleRange screens with whole-page scrolling and
     * otherwise one: 1 goes toward lower indices in LTR and higher in RTL, 2 the reverse, 3 stays.
     * Any other value snaps to the screen nearest the scroll position, ignoring velocity.
     */
    protected void snapWithDirection(int velocity, int snapDirection) {
        int range;
        if (this.scrollWholeScreen) {
            range = this.visibleRange;
        } else {
            range = 1;
        }
        if (snapDirection == 1) {
            snapToScreenInternal(findNextScreen(this.currentScreen, range, Utilities.isRtl() ? 1 : -1), velocity, true);
        } else if (snapDirection == 2) {
            snapToScreenInternal(findNextScreen(this.currentScreen, range, !Utilities.isRtl() ? 1 : -1), velocity, true);
        } else if (snapDirection == 3) {
            snapToScreenInternal(this.currentScreen, velocity, true);
        } else {
            // Nearest screen: half a range of width is added before dividing by the screen width.
            int gIndex = getScreenIndexAtScroll(range);
            // Mode 5 turns that visual index back into a child index, first applying the group
            // offsets, then adding the members of each head passed: a head at 1 with 2 members
            // turns 3 into 5.
            if (this.screenLayoutMode == 5) {
                int tempIndex;
                if (this.inGroupMode) {
                    tempIndex = this.groupLeadOffset + gIndex;
                    if (gIndex > this.groupMaxIndex) {
                        tempIndex -= this.groupTailOffset;
                    }
                } else {
                    tempIndex = gIndex;
                }
                gIndex = tempIndex;
                // Skip over screens folded into groups before the target.
                for (int i = 0; i < gIndex; i++) {
                    View tempScreen = getScreenView(i);
                    if (this.groupMap.containsKey(tempScreen)) {
                        gIndex += this.groupMap.get(tempScreen).size();
                    }
                }
            }
            snapToScreenInternal(gIndex, 0, true);
        }
    }

    /**
     * Example with percent 1, width 1080, scroll 1700: (540 + 1700) / 1080 = 2, rounding to the
     * nearest screen.
     */
    protected final int getScreenIndexAtScroll(int percent) {
        return (((this.childMeasureWidth * percent) >> 1) + getScrollX()) / this.childMeasureWidth;
    }

    /**
     * Marks the rest of the touch stream as cancelled; onInterceptTouchEvent then takes it and
     * onTouchEvent ignores it until the next DOWN.
     */
    protected void cancelTouchGesture() {
        this.touchCancelled = true;
        setTouchState(null, 0);
    }

    /**
     * Snaps with zero tension and no velocity, so there is no overshoot; the Scroller still
     * animates over the distance-based duration, which is returned.
     */
    public int scrollToScreenNoAnimation(int whichScreen) {
        return snapToScreenInternal(whichScreen, 0, false);
    }

    /**
     * Snaps to the given screen the same way and returns the snap duration, or 0 for null.
     */
    public final int getCellScreenIndex(CellScreen screen) {
        return screen != null ? snapToScreenInternal(indexOfScreen(screen), 0, false) : 0;
    }

    /**
     * Extra distance past a screen to aim for; 0 here, and subclasses may supply one.
     */
    protected int getSnapOverScroll() {
        return 0;
    }

    /**
     * Starts a snap: clamps and aligns the target, stores it in pendingScreen, sets the overshoot
     * tension, aims at the screen's scroll position held inside the snap bounds and starts the
     * Scroller; computeScroll commits pendingScreen when it ends. Nothing happens before the first
     * measure. Returns the duration, 0 when no movement was needed.
     */
    protected int snapToScreenInternal(int whichScreen, int velocity, boolean settle) {
        int duration = 0;
        if (this.viewportWidth > 0) {
            if (this.inGroupMode) {
                whichScreen = Math.min(Math.max(whichScreen, this.groupMinIndex), this.groupMaxIndex);
            }
            if (this.scrollWholeScreen) {
                this.pendingScreen = getSnappedScreen(whichScreen);
            } else {
                // Without whole-page scrolling the last start index keeps a full page in view: 10
                // screens with visibleRange 4 clamp to 6.
                this.pendingScreen = Math.max(0, Math.min(whichScreen, getScreenCount() - this.visibleRange));
            }
            if (this.screenLayoutMode != 5) {
                this.pendingScreen = Math.max(this.minScreenScroll, Math.min(this.maxScreenScroll, this.pendingScreen));
            }
            int screenDelta;
            if (this.screenLayoutMode == 5) {
                screenDelta = Math.max(1, Math.abs(getGroupAdjustedIndex(this.pendingScreen) - getGroupAdjustedIndex(this.currentScreen)));
            } else {
                screenDelta = Math.max(1, Math.abs(this.pendingScreen - this.currentScreen));
            }
            if (!this.mScroller.isFinished()) {
                this.mScroller.abortAnimation();
            }
            int absVelocity = Math.abs(velocity);
            if (settle) {
                // Tension falls with screens crossed: base 1.3 over 2 screens gives 0.65, and
                // screenDelta is at least 1. settle false means no overshoot.
                this.overshootInterpolator.tension = screenDelta > 0 ? this.overshootTension / ((float) screenDelta) : this.overshootTension;
            } else {
                this.overshootInterpolator.tension = 0.0f;
            }
            int[] bound = getSnapBound();
            // The same RTL page-end adjustment as scrollToScreen.
            if ((this.screenLayoutMode == 1 || this.screenLayoutMode == 6) && Utilities.isRtl() && this.pendingScreen % this.visibleRange != this.visibleRange - 1) {
                this.pendingScreen += (this.visibleRange - 1) - (this.pendingScreen % this.visibleRange);
            }
            int targetScroll = Math.max(bound[0], Math.min(bound[1], getScrollXForScreen(this.pendingScreen) + getSnapOverScroll()));
            int distance = targetScroll - getScrollX();
            // The extra overscroll is recorded only when the target was not clamped to a bound.
            if (targetScroll != bound[0] && targetScroll != bound[1]) {
                this.snapDeltaValue = getSnapOverScroll();
            } else {
                this.snapDeltaValue = 0;
            }
            // With zero distance no animation starts, but pendingScreen stays set and the next
            // computeScroll commits it, since the Scroller has finished.
            if (distance != 0) {
                duration = getSnapDuration(distance, absVelocity);
                startScrollerAnimation(getScrollX(), 0, distance, 0, duration);
                updateIndicatorSelection(this.pendingScreen);
                invalidate();
            }
        }
        return duration;
    }

    /**
     * Duration in proportion to distance over one viewport, capped at getScreenSnapMaxDuration,
     * plus a velocity term. Example: 540 px of a 1080 viewport at 500 ms gives 250 ms; at 5000
     * px/s it adds 250 / 2 * 0.4 = 50 for 300 ms. Zero velocity adds nothing.
     */
    protected int getSnapDuration(int distance, int velocity) {
        int snapDuration = Math.min((Math.abs(distance) * this.screenSnapDuration) / this.viewportWidth, getScreenSnapMaxDuration());
        return velocity > 0 ? snapDuration + ((int) ((((float) snapDuration) / (((float) velocity) / 2500.0f)) * 0.4f)) : snapDuration;
    }

    protected int getScreenSnapDuration() {
        return this.screenSnapDuration;
    }

    protected int getSnapDelta() {
        return this.snapDeltaValue;
    }

    /**
     * Hook through which every snap starts the Scroller; subclasses may start it differently.
     */
    protected void startScrollerAnimation(int startX, int startY, int dx, int dy, int duration) {
        this.mScroller.startScroll(startX, startY, dx, dy, duration);
    }

    public final int getScreenCount() {
        return this.screenCount;
    }

    /**
     * Linear search over screens only; -1 when the view is not a screen.
     */
    public final int indexOfScreen(View screen) {
        for (int i = 0; i < getScreenCount(); i++) {
            if (getScreenView(i) == screen) {
                return i;
            }
        }
        return -1;
    }

    /**
     * During a snap the target is reported before computeScroll commits it.
     */
    public int getCurrentScreenIndex() {
        return this.pendingScreen != -1 ? this.pendingScreen : this.currentScreen;
    }

    public View getCurrentScreen() {
        return getScreenView(this.currentScreen);
    }

    protected int getDefaultScreenIndex() {
        return 0;
    }

    /**
     * Commits at once: clamps or page-aligns the index like a snap, stops any running snap and
     * moves the scroll position directly.
     */
    public void setCurrentScreen(int whichScreen) {
        setCurrentScreenInner(this.scrollWholeScreen ? getSnappedScreen(whichScreen) : Math.max(0, Math.min(whichScreen, getScreenCount() - this.visibleRange)));
        this.mScroller.abortAnimation();
        scrollToScreen(this.currentScreen);
    }

    /**
     * Also clears pendingScreen so computeScroll will not override the choice.
     */
    protected void setCurrentScreenInner(int whichScreen) {
        updateIndicatorSelection(whichScreen);
        this.currentScreen = whichScreen;
        this.pendingScreen = -1;
    }

    /**
     * Null for indexes outside the screens, so indicators are never returned.
     */
    public final View getScreenView(int index) {
        return (index >= 0 && index < getScreenCount()) ? getChildAt(index) : null;
    }

    public int getVisibleRange() {
        return this.visibleRange;
    }

    /**
     * Screens always go in before the indicators: a negative or too large index appends after the
     * last screen. With a seek bar, each screen gets a new dot at the same position, hidden until
     * updateScrollBounds shows the reachable ones, and clicking it jumps to its screen.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int screen = getScreenCount();
        if (index >= 0) {
            screen = Math.min(index, screen);
        }
        if (this.seekBarIndicator != null) {
            SeekBarIndicator seekBar = this.seekBarIndicator;
            ImageView imageView = new ImageView(this.mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(this.seekPointRes);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the dot's current position rather than keeping an index, so the
                    // mapping stays right after screens are inserted or removed.
                    for (int i = 0; i < ScreenView.this.seekBarIndicator.getChildCount(); i++) {
                        if (ScreenView.this.seekBarIndicator.getChildAt(i) == v) {
                            ScreenView.this.setCurrentScreen(i);
                            return;
                        }
                    }
                }
            });
            imageView.setVisibility(View.GONE);
            seekBar.addView(imageView, screen, defaultIndicatorParams);
        }
        this.screenCount++;
        if (this.screenLayoutMode == 5) {
            this.visualScreenCount = -1;
        }
        super.addView(child, screen, params);
    }

    /**
     * Indicators cannot be removed through the public removal methods; removeIndicator is their
     * only path. The index-based overrides treat any range reaching the screen count as touching
     * indicators.
     */
    @Override
    public void removeView(View v) {
        if (v instanceof IndicatorView) {
            throwRemoveIndicatorError();
        }
        super.removeView(v);
    }

    @Override
    public void removeViewInLayout(View v) {
        if (v instanceof IndicatorView) {
            throwRemoveIndicatorError();
        }
        super.removeViewInLayout(v);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        if (start + count >= getScreenCount()) {
            throwRemoveIndicatorError();
        }
        super.removeViewsInLayout(start, count);
    }

    @Override
    public void removeViewAt(int index) {
        if (index >= getScreenCount()) {
            throwRemoveIndicatorError();
        }
        super.removeViewAt(index);
    }

    @Override
    public void removeViews(int start, int count) {
        if (start + count >= getScreenCount()) {
            throwRemoveIndicatorError();
        }
        super.removeViews(start, count);
    }

    /**
     * Keeps screenCount and indicatorCount in step for every removal path.
     */
    @Override
    public void onViewRemoved(View child) {
        if (child instanceof IndicatorView) {
            this.indicatorCount--;
        } else {
            this.screenCount--;
            if (this.screenLayoutMode == 5) {
                this.visualScreenCount = -1;
            }
        }
        super.onViewRemoved(child);
    }

    private static void throwRemoveIndicatorError() {
        throw new UnsupportedOperationException("ScreenView doesn't support remove indicator directly.");
    }

    /**
     * Appended after all screens through the superclass, bypassing this class's addView so it
     * counts as an indicator rather than a screen.
     */
    private void addIndicator(View child, FrameLayout.LayoutParams params) {
        this.indicatorCount++;
        super.addView(child, -1, params);
    }

    /**
     * Rejects views at screen positions; a view not in this group gives index -1 and is rejected
     * too.
     */
    private void removeIndicator(View child) {
        int index = indexOfChild(child);
        if (index < getScreenCount()) {
            throw new InvalidParameterException("The view passed through the parameter must be indicator.");
        }
        super.removeViewAt(index);
    }

    /**
     * Before removing the current screen when it is the last one, the view moves to the previous
     * screen (a direct jump, or a snap with whole-page scrolling); the matching seek dot is
     * removed too.
     */
    public void removeScreen(int index) {
        if (index >= getScreenCount()) {
            throw new InvalidParameterException("The view specified by the index must be a screen.");
        }
        if (index == this.currentScreen) {
            if (!this.scrollWholeScreen) {
                if (index == getScreenCount() - 1) {
                    setCurrentScreen(Math.max(0, index - 1));
                }
            } else if (index != 0 && index == getScreenCount() - 1) {
                scrollToScreenNoAnimation(index - 1);
            }
        }
        if (this.seekBarIndicator != null) {
            this.seekBarIndicator.removeScreen(index);
        }
        super.removeViewAt(index);
    }

    public void removeAllScreens() {
        if (getScreenCount() > 0) {
            removeScreens(0, getScreenCount());
            requestLayout();
            invalidate();
        }
    }

    /**
     * An out-of-range start does nothing; count is clamped to the screens from start on, matching
     * seek dots go too, and the superclass removal is called so this class's indicator guard does
     * not apply.
     */
    public final void removeScreens(int start, int count) {
        if (start >= 0 && start < getScreenCount()) {
            int count2 = Math.min(count, getScreenCount() - start);
            if (this.seekBarIndicator != null) {
                this.seekBarIndicator.removeScreens(start, count2);
            }
            super.removeViewsInLayout(start, count2);
        }
    }

    public void setAllowLongPress(boolean allowLongPress) {
        this.allowLongPress = allowLongPress;
    }

    /**
     * The listener is stored and set on each existing screen, not on this view itself.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        this.longClickListener = l;
        int screenCount = getScreenCount();
        for (int i = 0; i < screenCount; i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

    /**
     * Selects the dots of the page starting at whichScreen, indices whichScreen to whichScreen +
     * visibleRange - 1.
     */
    private void updateIndicatorSelection(int whichScreen) {
        if (this.seekBarIndicator != null) {
            int screenCount = getScreenCount();
            for (int i = 0; i < screenCount; i++) {
                View child = this.seekBarIndicator.getChildAt(i);
                if (child != null) {
                    child.setSelected(i >= whichScreen && i < this.visibleRange + whichScreen);
                }
            }
        }
    }

    public int getScreenTransitionType() {
        return this.screenTransition.index;
    }

    /**
     * Replaces the transition stack with the single effect curTran and adopts its tension and snap
     * duration; returns the effect index.
     */
    public final int pushScreenTransition(int curTran) {
        TransitionManager transitionManager = this.screenTransition;
        transitionManager.index = curTran;
        transitionManager.activeEffectIndices.clear();
        transitionManager.activeEffectIndices.add(Integer.valueOf(transitionManager.index));
        transitionManager.setEffect(curTran, null);
        int result = transitionManager.index;
        setOvershootTension(this.screenTransition.getScaleOffset());
        setScreenSnapDuration(this.screenTransition.getDuration());
        return result;
    }

    /**
     * Pushes curTran on top of the stack, passing the current top effect as its parent.
     */
    public final void pushTransition(int curTran) {
        TransitionManager transitionManager = this.screenTransition;
        transitionManager.index = curTran;
        TransitionEffect parent = null;
        if (transitionManager.activeEffectIndices.size() > 0) {
            int last = transitionManager.activeEffectIndices.get(transitionManager.activeEffectIndices.size() - 1).intValue();
            parent = transitionManager.effects[last];
        }
        transitionManager.setEffect(curTran, parent);
        transitionManager.activeEffectIndices.add(Integer.valueOf(curTran));
        setOvershootTension(this.screenTransition.getScaleOffset());
        setScreenSnapDuration(this.screenTransition.getDuration());
    }

    /**
     * Removes curTran if it is an index from 0 to 10 with an effect, clearing its nextEffect and
     * falling back to the new top. Tension and duration update only when the resulting index is
     * valid.
     */
    public final void popScreenTransition(int curTran) {
        TransitionManager transitionManager = this.screenTransition;
        if (curTran >= 0 && curTran < 11 && transitionManager.effects[curTran] != null) {
            transitionManager.index = curTran;
            transitionManager.effects[transitionManager.index].nextEffect = null;
            transitionManager.activeEffectIndices.remove(Integer.valueOf(curTran));
            int size = transitionManager.activeEffectIndices.size();
            if (size > 0) {
                transitionManager.index = transitionManager.activeEffectIndices.get(size - 1).intValue();
            }
        }
        if (this.screenTransition.isIndexValid()) {
            setOvershootTension(this.screenTransition.getScaleOffset());
            setScreenSnapDuration(this.screenTransition.getDuration());
        }
    }

    /**
     * Position of the child relative to the viewport centre in page widths, 0 when centred and
     * negative to the right. Example: width 1080, scroll 540, child at 1080: (540 + 540 - 1080 -
     * 540) / 1080 = -0.5. The touch point goes along, with y measured from the top padding.
     */
    protected void applyScreenTransition(View v) {
        if (!(v instanceof IndicatorView)) {
            float pageWidth = v.getMeasuredWidth();
            float absolutePosition = (getMeasuredWidth() / 2.0f + getScrollX() - v.getLeft() - pageWidth / 2.0f) / pageWidth;
            this.screenTransition.applyTransition(absolutePosition, getScrollX() - this.transitionOffset, this.touchDownX, this.touchDownY - getPaddingTop(), v, this);
        }
    }

    /**
     * Children drawing order must be enabled for getChildDrawingOrder to be consulted.
     */
    public void setEnableReverseDrawingMode(boolean reverse) {
        setChildrenDrawingOrderEnabled(reverse);
        this.reverseDrawingMode = reverse;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return this.reverseDrawingMode ? (childCount - i) - 1 : i;
    }

    protected int getScrollStartX() {
        return this.scrollStartX;
    }

    /**
     * Hooks for subclasses: accepting a vertical fling (never, here) and the pinch callbacks
     * below.
     */
    protected boolean shouldSnapFling(int direction, MotionEvent ev) {
        return false;
    }

    protected void onPinchIn(ScaleGestureDetector detector) {
    }

    protected void onPinchOut(ScaleGestureDetector detector) {
    }

    /**
     * Only the current screen index is saved; a restore jumps to it when one was saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.screenIndex = this.currentScreen;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.screenIndex != -1) {
            setCurrentScreen(savedState.screenIndex);
        }
    }

    protected boolean isOverScrollDamped() {
        return false;
    }

    public PageIndicator getPageIndicator() {
        return this.pageIndicator;
    }

    /**
     * Finds the indicator in the given root by the id read from attributes, then sets its marker
     * count and description from the screen count.
     */
    public void bindPageIndicator(View root) {
        if (this.pageIndicatorRes >= 0) {
            this.pageIndicator = (PageIndicator) root.findViewById(this.pageIndicatorRes);
            this.pageIndicator.setMarkersCount(getScreenCount());
            this.pageIndicator.setContentDescription(getPageIndicatorDescription());
        }
    }

    protected String getPageIndicatorDescription() {
        return getCurrentPageDescription();
    }

    /**
     * Formats R.string.default_scroll_format with page 1 and the screen count.
     */
    protected String getCurrentPageDescription() {
        return getContext().getString(R.string.default_scroll_format, Integer.valueOf(1), Integer.valueOf(getScreenCount()));
    }

    /**
     * Parcels only the screen index after the base state; the parcel constructor must read in the
     * same order writeToParcel writes.
     */
    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int screenIndex = -1;

        private SavedState(Parcel parcel) {
            super(parcel);
            this.screenIndex = parcel.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.screenIndex);
        }
    }

    private final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private ScaleListener() {
        }

        /**
         * A pinch may begin only at rest or while scrolling.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return ScreenView.this.touchState == 0 || 1 == ScreenView.this.touchState;
        }

        /**
         * Ending a pinch that entered state 4 cancels the rest of the touch stream.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (ScreenView.this.touchState == 4) {
                ScreenView.this.cancelTouchGesture();
            }
        }

        /**
         * At rest, a pinch lasting over 200 ms or with a factor outside 0.95..1/0.95 enters state
         * 4. Factors below 0.8 call onPinchIn and above 1.2 onPinchOut; anything between reports
         * unhandled.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            boolean handled = true;
            float scaleFactor = detector.getScaleFactor();
            if (ScreenView.this.touchState == 0 && (detector.getTimeDelta() > 200.0f || scaleFactor < 0.95f || scaleFactor > 1.0526316f)) {
                ScreenView.this.setTouchState(null, 4);
            }
            if (scaleFactor < 0.8f) {
                ScreenView.this.onPinchIn(detector);
            } else if (scaleFactor > 1.2f) {
                ScreenView.this.onPinchOut(detector);
            } else {
                handled = false;
            }
            return handled;
        }
    }

    /**
     * Maps the finger on the slide bar to a screen: floor(screenCount * x / width), with x clamped
     * inside the bar, so width 600, 5 screens, x 250 gives 2. DOWN enters state 3, which
     * onInterceptTouchEvent leaves to the bar; MOVE scrolls in proportion with the screen centred
     * under the finger; UP or CANCEL snaps to the screen.
     */
    private final class SlideBarTouchListener implements View.OnTouchListener {
        private SlideBarTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int width = v.getWidth();
            float x = Math.max(0.0f, Math.min(event.getX(), (float) (width - 1)));
            int screenCount = ScreenView.this.getScreenCount();
            int screenIndex = (int) Math.floor((double) ((((float) screenCount) * x) / ((float) width)));
            switch (event.getAction()) {
                case 0:
                    if (!ScreenView.this.mScroller.isFinished()) {
                        ScreenView.this.mScroller.abortAnimation();
                    }
                    ScreenView.this.setTouchState(event, 3);
                    break;
                case 1:
                case 3:
                    ScreenView.this.scrollToScreenNoAnimation(screenIndex);
                    ScreenView.this.updateIndicatorSelection(ScreenView.this.pendingScreen);
                    break;
                case 2:
                    ScreenView.this.setCurrentScreenInner(screenIndex);
                    ScreenView.this.scrollTo((int) (x * (screenCount * ScreenView.this.childMeasureWidth) / width
                            - ScreenView.this.childMeasureWidth / 2), 0);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public interface GroupExitListener {
        void onExitGroupMode();
    }

    /**
     * A frame with its background child at the bottom; the nine-patch bar is drawn over it at
     * drawRect. setPosition, called from computeScroll, sets the horizontal extent and onSetFrame
     * the vertical. If the bar drawable has no nine-patch chunk, nothing extra is drawn.
     */
    protected class SlideBar extends LauncherFrameLayout implements IndicatorView {
        private Rect drawRect = new Rect();
        private Rect paddingRect = new Rect();
        private Bitmap bitmap;
        private NinePatch ninePatch;

        public SlideBar(Context context, int resId, int bgResId) {
            super(context);
            this.bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (this.bitmap != null) {
                byte[] chunk = this.bitmap.getNinePatchChunk();
                if (chunk != null) {
                    this.ninePatch = new NinePatch(this.bitmap, chunk, null);
                    FrameLayout frame = new FrameLayout(this.mContext);
                    frame.setBackgroundResource(bgResId);
                    addView(frame, new FrameLayout.LayoutParams(-1, -2, 80));
                    this.paddingRect.left = frame.getPaddingLeft();
                    this.paddingRect.top = frame.getPaddingTop();
                    this.paddingRect.right = frame.getPaddingRight();
                    this.paddingRect.bottom = frame.getPaddingBottom();
                    this.drawRect.top = this.paddingRect.top;
                    this.drawRect.bottom = this.drawRect.top + this.bitmap.getHeight();
                }
            }
        }

        /**
         * Requires the bar bitmap to have decoded.
         */
        @Override
        protected int getSuggestedMinimumHeight() {
            return Math.max(this.bitmap.getHeight(), super.getSuggestedMinimumHeight());
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (this.ninePatch != null) {
                this.ninePatch.draw(canvas, this.drawRect);
            }
        }

        /**
         * Keeps the bar at the bottom inside the background's padding, as tall as the nine-patch.
         */
        @Override
        protected void onSetFrame(int l, int t, int r, int b) {
            if (this.ninePatch != null) {
                this.drawRect.bottom = (b - t) - this.paddingRect.bottom;
                this.drawRect.top = this.drawRect.bottom - this.ninePatch.getHeight();
            }
        }

        public void setPosition(int left, int right) {
            this.drawRect.left = left;
            this.drawRect.right = right;
        }

        /**
         * Track width inside the background's padding; computeScroll maps the scroll range onto
         * it.
         */
        public int getSlideWidth() {
            return (getMeasuredWidth() - this.paddingRect.left) - this.paddingRect.right;
        }

        public int getSlidePaddingLeft() {
            return this.paddingRect.left;
        }
    }

    /**
     * The seek bar is itself a ScreenView whose screens are the dots; as an IndicatorView it gets
     * no screen transition in its parent and is protected from direct removal.
     */
    protected class SeekBarIndicator extends ScreenView implements IndicatorView {
        public SeekBarIndicator(Context context) {
            super(context);
        }
    }

    @SuppressLint("AppCompatCustomView")
    protected class ArrowIndicator extends ImageView implements IndicatorView {
        public ArrowIndicator(Context context) {
            super(context);
        }
    }

    /**
     * Marker for indicator children: excluded from screen transitions and direct removal, and
     * counted by onViewRemoved as indicators.
     */
    private interface IndicatorView {
    }

    /**
     * Lets the Scroller's curve change at runtime: a set time interpolator wins, otherwise the
     * overridable getDefaultScrollInterpolator.
     */
    private final class ScrollInterpolator implements Interpolator {
        TimeInterpolator timeInterpolator;

        private ScrollInterpolator() {
        }

        @Override
        public float getInterpolation(float t) {
            return this.timeInterpolator != null ? this.timeInterpolator.getInterpolation(t)
                    : ScreenView.this.getDefaultScrollInterpolator().getInterpolation(t);
        }
    }

    /**
     * Back-style ease-out f(t) = ((t - 1)(T + 1) + T)(t - 1)^2 + 1, running from 0 to 1 and
     * overshooting for T > 0. T 0 gives a plain cubic ease-out; T 1.3 at t 0.8 gives 1.0336.
     */
    private final class SnapInterpolator implements Interpolator {
        /**
         * Starts at the view's base tension; snapToScreenInternal overwrites it before each snap.
         */
        float tension = ScreenView.this.overshootTension;

        public SnapInterpolator() {
        }

        @Override
        public float getInterpolation(float t) {
            float t2 = t - 1.0f;
            return (t2 * (this.tension + 1.0f) + this.tension) * (t2 * t2) + 1.0f;
        }
    }

    /**
     * Tracks one touch stream for flings: a VelocityTracker plus, per axis, the start, last
     * turning point and latest position. reset releases the VelocityTracker, while startTracking
     * keeps it and clears it.
     */
    public final class TouchTracker {
        VelocityTracker velocityTracker;
        boolean isLocked;
        PointTracker xTracker = new PointTracker();
        PointTracker yTracker = new PointTracker();
        private int pointerId = -1;
        /**
         * -1 until the first reset or startTracking; handleSwipeTouch needs at least 5 for a
         * vertical fling.
         */
        int moveCount = -1;
        /**
         * 50 dp in pixels from the system display metrics, the least vertical travel for a
         * vertical fling.
         */
        final int slopPx = Math.round(50.0f * Resources.getSystem().getDisplayMetrics().density);

        public final void reset() {
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            clearState();
        }

        /**
         * UP and CANCEL are not recorded, so velocity and points reflect movement up to the last
         * move. If the tracked pointer is gone, the event's first pointer is used from then on.
         */
        public final void addMovement(MotionEvent ev) {
            int action = ev.getAction() & 255;
            if (action != 1 && action != 3) {
                this.moveCount++;
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                this.velocityTracker.addMovement(ev);
                float currentX = ev.getX();
                float currentY = ev.getY();
                if (this.pointerId != -1) {
                    int pointer = ev.findPointerIndex(this.pointerId);
                    if (pointer != -1) {
                        currentX = ev.getX(pointer);
                        currentY = ev.getY(pointer);
                    } else {
                        this.pointerId = -1;
                    }
                }
                updatePoint(currentX, this.xTracker);
                updatePoint(currentY, this.yTracker);
            }
        }

        // Records the start, the last turning point and the latest position along one axis.
        private void updatePoint(float p, PointTracker t) {
            // Example: samples 100, 120, 140, 130 give first 100 and latest 120, then latest 140,
            // then middle 140 and latest 130, since the last sample reversed by more than 3 px
            // from the start. A later reversal more than 3 px from middle shifts the window
            // forward.
            if (t.first < 0.0f) {
                t.first = p;
            } else if (t.latest < 0.0f) {
                t.latest = p;
            } else {
                if (t.middle < 0.0f) {
                    if ((t.latest > t.first && p < t.latest || t.latest < t.first && p > t.latest) && Math.abs(p - t.first) > 3.0f) {
                        t.middle = t.latest;
                    }
                } else if (t.middle != t.latest && (t.latest > t.middle && p < t.latest || t.latest < t.middle && p > t.latest)
                        && Math.abs(p - t.middle) > 3.0f) {
                    t.first = t.middle;
                    t.middle = t.latest;
                }
                t.latest = p;
            }
        }

        private void clearState() {
            this.xTracker.reset();
            this.yTracker.reset();
            this.pointerId = -1;
            this.moveCount = 0;
            this.isLocked = false;
        }

        /**
         * Restarts tracking for one pointer, reusing the VelocityTracker.
         */
        public final void startTracking(int pointerId) {
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            } else {
                this.velocityTracker.clear();
            }
            clearState();
            this.pointerId = pointerId;
        }

        /**
         * Returns maxSnapVelocity when nothing was tracked; otherwise that pointer's x velocity in
         * px/s, capped at maxVelocity.
         */
        public final float getVelocity(int maxVelocity, int pointerId) {
            float velocity;
            if (this.velocityTracker == null) {
                velocity = ScreenView.this.maxSnapVelocity;
            } else {
                this.velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                velocity = this.velocityTracker.getXVelocity(pointerId);
            }
            return velocity;
        }

        private final class PointTracker {
            float first;
            float middle;
            float latest;

            public PointTracker() {
                reset();
            }

            /**
             * -1 marks a slot as unset for updatePoint.
             */
            public final void reset() {
                this.latest = -1.0f;
                this.middle = -1.0f;
                this.first = -1.0f;
            }
        }
    }

    /**
     * Last x of the second finger, -1 when none is down; onPointerMove ignores moves until
     * onPointerDown sets it.
     */
    private float lastPointerX = -1.0f;

    /**
     * A second finger put down during a drag scrolls the screens by its horizontal movement
     * (ScrollableDropTarget, for the subclasses that are drop targets).
     */
    public void onPointerDown(MotionEvent ev, int pointerId) {
        // A found pointer stops any running snap so the finger takes over from the current
        // position.
        int index = ev.findPointerIndex(pointerId);
        if (index >= 0) {
            this.mScroller.abortAnimation();
            this.lastPointerX = ev.getX(index);
        }
    }

    /**
     * Scrolls by the finger's movement since the last event, through scrollTo so the bounds apply.
     */
    public void onPointerMove(MotionEvent ev, int pointerId) {
        int index = ev.findPointerIndex(pointerId);
        if (index >= 0 && this.lastPointerX >= 0.0f) {
            float x = ev.getX(index);
            scrollTo(Math.round(getScrollX() + (this.lastPointerX - x)), 0);
            this.lastPointerX = x;
        }
    }

    /**
     * Lifting the second finger snaps to the screen nearest the scroll position.
     */
    public void onPointerUp(MotionEvent ev, int pointerId) {
        // snapWithDirection(0, 0) takes its nearest-screen branch.
        this.lastPointerX = -1.0f;
        snapWithDirection(0, 0);
    }
}
