/*
 * Runs drag and drop for the launcher, for both finger drags and programmatic "auto" drags. A
 * start method wraps each dragged view in a DragView on the drag layer and keeps the shared state
 * in one DragObject. Touch events from onTouchEvent feed onDragMove, which moves the drag views,
 * hit-tests the registered drop targets, sends enter and exit calls, and arms edge auto-scroll
 * through a Handler. A lift or an explicit drop goes through dropAtTarget, and finishDragInternal
 * ends every path and clears the drag state, so only one drag runs at a time.
 */
package com.miui.home.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.DragControllerSource;
import com.miui.home.launcher.widget.NoSpaceToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class DragController implements DragControllerSource {
    /**
     * Scratch rect for hit-testing in findDropTargetAt, reused on each call to avoid allocation.
     */
    private Rect tmpRect = new Rect();
    /**
     * Scratch output shared by getLocationInDragLayer and findDropTargetAt; it holds a view's
     * location or a target-relative point, depending on the last call.
     */
    private final int[] tmpLocation = new int[2];
    /**
     * Hit-tested from the end backwards, so a target added later, or inserted with
     * addDropTargetAt, wins where targets overlap.
     */
    public ArrayList<DropTarget> dropTargets = new ArrayList();
    private ArrayList<DragListener> dragListeners = new ArrayList();
    /**
     * Handed by reference to each new DragObject as its dragItems, so callbacks added here are
     * seen by the live drag.
     */
    public ArrayList<FinishCallback> dragHandlers = new ArrayList();
    private Launcher launcher;
    public View dragLayer;
    private ScrollableDropTarget currentScrollTarget;
    /**
     * 0 is idle and 1 means edge scrolling is armed; stopScroll resets it to 0.
     */
    private int scrollState = 0;
    private AutoScrollRunnable scrollRunnable = new AutoScrollRunnable();
    private Handler handler;
    private DragObject dragObject;
    boolean isDragging;
    public View hitView;
    /**
     * Path length in pixels since the drag started or since the last auto-scroll step; the
     * listener's shouldStartDrag uses it to decide when a deferred drag begins.
     */
    private int totalMoveDistance = 0;
    private int[] lastTouchPosition = new int[2];
    /**
     * True while a drag listener has not yet let the drag start; onDragStart is held back until
     * shouldStartDrag approves the distance moved.
     */
    private boolean isDropPending;
    private InputMethodManager inputMethodManager;
    IBinder windowToken;
    DragState dragOptions;
    private ScrollableDropTarget pointerScrollTarget;
    /**
     * Id of a second finger forwarded to pointerScrollTarget; -1 means none is tracked.
     */
    private int pointerId = -1;
    private boolean isLocked = false;
    /**
     * The target that last got onDragEnter and has not yet got onDragExit.
     */
    DropTarget activeDropTarget;
    private RectF hitArea;
    /**
     * Down point in screen pixels for touch drags; an auto drag overwrites it with the dragged
     * view's own location, so its grab offset is zero.
     */
    int downX;
    int downY;
    boolean isAutoDragging = false;

    /**
     * The context must be a Launcher or the cast throws; the no-argument Handler binds to the
     * constructing thread's Looper, which runs the scroll runnable.
     */
    public DragController(Context launcher) {
        this.launcher = (Launcher) launcher;
        this.handler = new Handler();
    }

    /**
     * Single-source form of startAutoDragAndDrop: it lifts the views and drops them on target at
     * once.
     */
    public final void startAutoDrag(View[] views, DragSource source, DropTarget target, int action, int state) {
        startAutoDragAndDrop(views, new DragSource[]{source}, target, action, state);
    }

    /**
     * The result has the same length as infos; a slot stays null when its info has no icon view,
     * and each icon found is prepared for dragging.
     */
    public static ShortcutIcon[] collectShortcutIcons(ShortcutInfo[] infos) {
        ShortcutIcon[] icons = new ShortcutIcon[infos.length];
        for (int i = 0; i < infos.length; i++) {
            ShortcutInfo info = infos[i];
            ShortcutIcon icon = info.iconView;
            if (icon != null) {
                icons[i] = icon;
                icons[i].prepareForDrag();
            }
        }
        return icons;
    }

    /**
     * Begins an auto drag and drops it on target right away, so no touch events take part.
     */
    public final void startAutoDragAndDrop(View[] views, DragSource[] sources, DropTarget target, int action, int state) {
        beginAutoDrag(views, sources, action, state);
        drop(target);
    }

    /**
     * Starts a drag that has no finger behind it: offsets are computed from each view's own
     * location, and onDragStart is not sent. Null or empty input is ignored without error, but a
     * second call before drop throws.
     */
    public final void beginAutoDrag(View[] views, DragSource[] sources, int action, int state) {
        if (isAutoDragging) {
            throw new RuntimeException("can't auto drag again");
        }
        if (views == null || sources == null || views.length <= 0 || sources.length <= 0) {
            return;
        }
        // Alpha -1 keeps each view's alpha from getLocationInDragLayer.
        startDragInternal(views, false, 0.0f, sources, action, state, true, -1.0f, new DragState());
        isAutoDragging = true;
    }

    /**
     * Ends an auto drag. The flag is cleared first, then the drop goes to the given target with -1
     * coordinates, and finishDragInternal clears the drag state.
     */
    public final void drop(DropTarget target) {
        if (!isAutoDragging) {
            throw new RuntimeException("can't drop without drag started");
        }
        isAutoDragging = false;
        dropAtTarget(-1.0f, -1.0f, target);
        finishDragInternal();
    }

    /**
     * Drags a drawable that has no view yet: an ImageView is sized and laid out at the drawable's
     * bounds, placed at (x, y). For example, 96x96 bounds at (10, 20) lay it out at (10, 20)-(106,
     * 116). scale is passed on as touchOffsetY.
     */
    public final boolean startDragFromDrawable(Drawable drawable, boolean actionMove, ItemInfo tag, int x, int y, float scale, DragSource source) {
        ViewHolder dragView = new ViewHolder(launcher);
        dragView.setImageDrawable(drawable);
        Rect bounds = drawable.copyBounds();
        dragView.setMeasuredDimensionPub(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY));
        dragView.layout(x, y, bounds.width() + x, bounds.height() + y);
        dragView.setTag(tag);
        // The bitmap serves only as a check; if it can't be made, the drag is not started and
        // false is returned.
        if (createViewBitmap(dragView) != null) {
            // Action 2 matches no case in the action switch, so the holder view is neither hidden
            // nor removed.
            return startDragInternal(new View[]{dragView}, actionMove, scale, new DragSource[]{source}, 2, 1, false, -1.0f, new DragState());
        }

        return false;
    }

    /**
     * Starts a touch drag of one view, with state 1 and the offsets taken from the last down
     * point.
     */
    public final boolean startDragFromView(View view, DragSource source, int action, DragState state) {
        return startDragInternal(new View[]{view}, true, 0.0f, new DragSource[]{source}, action, 1, false, -1.0f, state);
    }

    /**
     * Returns false, with nothing changed, while a drag is running, for an empty or null-holding
     * views array, or when the source count fits neither rule below. Otherwise it builds one
     * DragView per view, records the DragObject and sets isDragging.
     */
    public final boolean startDragInternal(View[] views, boolean actionMove, float touchOffsetY, DragSource[] source, int action, int state, boolean isAutoDrag, float alpha, DragState dragState) {
        boolean clearClip = false;
        boolean z = true;
        boolean sourceNotNull = false;

        if (isDragging || views.length <= 0) {
            return false;
        }

        //check if any view is null
        if (views == null || views.length == 0) {
            clearClip = true;
        } else {
            int i;
            for (i = 0; i < views.length; ++i) {
                View view = views[i];
                if (view == null) {
                    clearClip = true;
                    break;
                }
            }
        }

        if (clearClip)
            return false;

        // Either one source for all views, or exactly one source per view.
        if (source == null || source.length <= 1 || source.length == views.length) {
            sourceNotNull = true;
        }

        if (!sourceNotNull)
            return false;

        launcher.dragLayer.setClipForDragging(null);


        dragOptions = dragState;
        // The start is deferred only when a listener exists and refuses a start at distance 0;
        // onDragMove retries with the growing move distance.
        if (dragState.listener == null || dragState.listener.shouldStartDrag(0)) {
            z = false;
        }
        isDropPending = z;


        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // Hides any soft keyboard before the drag views appear.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);

        DragView[] dragViews = new DragView[views.length];

        // sourceEqualViews is simply whether more than one view is dragged; it switches the grab
        // point to each view's centre.
        boolean sourceEqualViews = views.length > 1;

        // Runs backwards, so after the loop an auto drag's downX and downY hold the location of
        // views[0].
        for (int i = views.length - 1; i >= 0; --i) {
            // The returned value is the view's alpha; the alpha argument overrides it unless it is
            // -1.
            float viewAlpha = launcher.dragLayer.getLocationInDragLayer(views[i], tmpLocation, true);

            if (isAutoDrag) {
                downX = tmpLocation[0];
                downY = tmpLocation[1];
            }

            View view = views[i];
            if (alpha != -1.0f) {
                viewAlpha = alpha;
            }
            int idx = i + 0;
            DragSource dragSource = source.length == 1 ? source[0] : source[i];

            view.setPressed(false);
            ItemInfo tag;
            if (view.getTag() instanceof ItemInfo)
                tag = (ItemInfo) view.getTag();
            else
                tag = null;

            if (tag != null) {
                // An item with container -1 that is a ComponentAppInfo is dragged as a copy
                // flagged isDragCopy, so the copy is what gets attached below, not the original.
                if (tag.container == -1L) {
                    //component app info
                    if (tag instanceof ComponentAppInfo) {
                        tag = ((ComponentAppInfo) tag).copy();
                        ((ShortcutInfo) tag).isDragCopy = true;
                    }
                }

                tag.attachTo(tag.findContainer());
            }


            // Action 1 hides the source view, 0 detaches it from its parent, and 3 dims it to 0.2
            // alpha; any other action leaves it untouched.
            switch (action) {
                case 1:
                    view.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    if (view.getParent() != null) {
                        view.clearAnimation();
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    break;
                case 3:
                    view.setAlpha(0.2f);
                default:
                    break;
            }

            int downXInView = downX - tmpLocation[0];
            int downYInView = downY - tmpLocation[1];

            // For a drag of several views by touch, each view is held at its centre: a 120x140
            // view gets a grab point of (60, 70).
            if (sourceEqualViews && !isAutoDrag) {
                downXInView = view.getMeasuredWidth() / 2;
                downYInView = view.getMeasuredHeight() / 2;
            }

            dragViews[i] = new DragView(launcher.dragLayer,
                    view, actionMove, tag,
                    downX - tmpLocation[0], downY - tmpLocation[1],
                    downX, downY, downXInView, downYInView,
                    viewAlpha, touchOffsetY, idx, sourceEqualViews, dragSource);

            DragView dragView = dragViews[i];
            int dragX = downX;
            int dragY = downY;
            ViewGroup parent = dragView.parentLayer;

            // Each drag view fills the parent layer from its top-left and is then moved to the
            // down point.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);
            parent.addView(dragView, layoutParams);
            dragView.move(dragX, dragY);
        }

        dragObject = new DragObject(dragViews, source);
        dragObject.dragItems = dragHandlers;
        // The first view's registration point stands for the whole group.
        dragObject.offsetX = dragViews[0].getRegistrationX();
        dragObject.offsetY = dragViews[0].getRegistrationY();
        dragObject.touchX = action;
        dragObject.dragState = state;
        dragObject.isAnimating = isAutoDrag;
        // An auto drag never waits on the listener and does not send onDragStart; a touch drag
        // sends it now unless it is deferred.
        if (isAutoDrag) {
            isDropPending = false;
        } else if (!isDropPending) {
            notifyDragStart();
        }

        // Move tracking restarts at the down point, so the first move adds only its own distance.
        lastTouchPosition[0] = downX;
        lastTouchPosition[1] = downY;
        totalMoveDistance = 0;
        isDragging = true;
        return true;
    }

    /**
     * Sends onDragStart to every listener, then tells the config and the DragState listener.
     * Clearing isDropPending keeps onDragMove from calling this a second time.
     */
    private void notifyDragStart() {
        Iterator iterator = dragListeners.iterator();
        while (iterator.hasNext()) {
            ((DragListener) iterator.next()).onDragStart(dragObject);
        }
        LauncherConfig.onDragStart(MainApplication.getInstance());
        if (dragOptions.listener != null) {
            dragOptions.listener.setDragStarted(true);
        }
        isDropPending = false;
    }

    public final boolean isDragging() {
        // Also true while the DragState reports its own dragging; in that state onTouchEvent
        // ignores touch events.
        return this.isDragging || (this.dragOptions != null && this.dragOptions.dragging);
    }

    /**
     * Returns a bitmap the size of the view, drawn at scale 1, or null when DeviceUtils can't
     * allocate one.
     */
    public static Bitmap createViewBitmap(View v) {
        v.clearFocus();
        Bitmap bitmap = DeviceUtils.createBitmap(Math.round(v.getWidth() * 1.0f), Math.round(v.getHeight() * 1.0f), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            // A canvas of its own for each snapshot, so calls never share drawing state.
            Canvas canvas = new Canvas();
            int layer = canvas.save();
            canvas.setBitmap(bitmap);
            canvas.scale(1.0f, 1.0f);
            v.draw(canvas);
            // The bitmap is detached before the canvas is restored, so the canvas holds no
            // reference to it.
            canvas.setBitmap(null);
            canvas.restoreToCount(layer);
        }
        return bitmap;
    }

    /**
     * Cancels any pending scroll, sends onDragExit to the active target, animates the views back,
     * and tells each source that no target took them. Calling it when no drag is running only
     * cancels the scroll.
     */
    public final void cancelDrag() {
        cancelScrollRunnable();
        if (isDragging) {
            if (activeDropTarget != null) {
                activeDropTarget.onDragExit(dragObject);
                activeDropTarget = null;
            }
            dragObject.animateEnd(true);
            notifyDragSources(null);
        }
        finishDragInternal();
    }

    /** Each source of the dragged views learns the final target (null when nothing took them), once. */
    private void notifyDragSources(DropTarget dropTarget) {
        for (DragSource source : new LinkedHashSet<>(Arrays.asList(dragObject.dragSources))) {
            if (source != null) {
                source.onDragOver(dropTarget, dragObject);
            }
        }
    }

    /**
     * Removes a queued scroll step; this is also how the repeating runnable is stopped.
     */
    private void cancelScrollRunnable() {
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * Does nothing unless a drag is running. An auto drag skips the listener path, matching the
     * onDragStart it never sent. For a touch drag, a drag start that is still pending is revoked,
     * the options are dropped, and onDragEnd is sent.
     */
    final void finishDragInternal() {
        if (isDragging) {
            isDragging = false;
            if (!this.dragObject.isAnimating) {
                if (isDropPending) {
                    if (dragOptions.listener != null) {
                        dragOptions.listener.setDragStarted(false);
                    }
                }
                isDropPending = false;
                dragOptions = null;
                // The listeners are iterated through a copy, so a listener may remove itself
                // inside onDragEnd.
                ArrayList listenersCopy = new ArrayList(dragListeners);
                Iterator iterator = listenersCopy.iterator();
                while (iterator.hasNext()) {
                    DragListener listener = (DragListener) iterator.next();
                    listener.onDragEnd(dragObject);
                }
            }
            dragObject = null;
        }
    }

    /**
     * Sends onDragExit only if a target was entered, so repeated calls are harmless.
     */
    private void clearActiveDropTarget() {
        if (activeDropTarget != null) {
            activeDropTarget.onDragExit(dragObject);
            activeDropTarget = null;
        }
    }

    /**
     * Runs for every move: it positions the views and the toast, resolves the target under the
     * point, sends enter, exit and per-move calls, then updates the move distance, the deferred
     * drag start and edge scrolling.
     */
    final void onDragMove(int x, int y, MotionEvent ev) {
        DropTarget target;
        DropTarget target2;
        DropTarget target3;
        DragObject d = dragObject;
        DragView[] dragViews = d.dragViews;
        int length = dragViews.length;
        for (int i = 0; i < length; i++) {
            dragViews[i].move(x, y);
        }
        NoSpaceToast toast = d.toast;
        View mainDragView = d.dragViews[0];
        // Centres the toast above the first drag view: with translationX 200, view width 120 and
        // toast width 80, it lands at 200 + 60 - 40 = 220.
        toast.setTranslationX(mainDragView.getTranslationX() + ((float) (mainDragView.getMeasuredWidth() / 2)) - ((float) (toast.getMeasuredWidth() / 2)));
        toast.setTranslationY(mainDragView.getTranslationY() - ((float) toast.bottomMargin) - ((float) toast.getMeasuredHeight()));
        int[] coordinate = tmpLocation;
        DropTarget dropTarget = findDropTargetAt(x, y, coordinate);
        dragObject.originX = coordinate[0];
        dragObject.originY = coordinate[1];
        if (dropTarget != null) {
            // A target may return a nested target; target2 is the one that receives the calls, and
            // target keeps the outer one only when a nested one exists.
            target2 = dropTarget.findDropTarget(dragObject);
            if (target2 == null) {
                target2 = dropTarget;
                target = null;
            } else {
                target = dropTarget;
            }
            // Enter and exit are sent only on a change of the accepting target; onDragDrop is sent
            // on every move while it accepts.
            if (target2.acceptDrop(dragObject)) {
                if (activeDropTarget != target2) {
                    clearActiveDropTarget();
                    target2.onDragEnter(dragObject);
                    activeDropTarget = target2;
                }
                target2.onDragDrop(dragObject);
                // From here on, target3 is the outer target (or null) and target is the effective
                // one.
                target3 = target;
                target = target2;
            } else {
                clearActiveDropTarget();
                target3 = target;
                target = target2;
            }
        } else {
            target3 = null;
            target = dropTarget;
            clearActiveDropTarget();
        }
        boolean touchInFolderHitArea = false;
        if (hitArea != null) {
            touchInFolderHitArea = hitArea.contains((float) x, (float) y);
        }
        int touchSlop = ViewConfiguration.get(launcher).getScaledWindowTouchSlop();
        // Each step adds its Euclidean length cut to an int: a step from (0, 0) to (3, 4) adds 5,
        // and a step under one pixel adds 0.
        totalMoveDistance += (int) Math.sqrt(Math.pow((double) (lastTouchPosition[0] - x), 2.0d) + Math.pow((double) (lastTouchPosition[1] - y), 2.0d));
        lastTouchPosition[0] = x;
        lastTouchPosition[1] = y;

        if (isDropPending) {
            if (dragOptions.listener != null) {
                if (dragOptions.listener.shouldStartDrag(totalMoveDistance)) {
                    notifyDragStart();
                }
            }
        }

        ScrollableDropTarget scrollTarget = null;
        // The effective target wins over the outer one when both can scroll.
        if (target3 instanceof ScrollableDropTarget) {
            scrollTarget = (ScrollableDropTarget) target3;
        }
        if (target instanceof ScrollableDropTarget) {
            scrollTarget = (ScrollableDropTarget) target;
        }

        // Scroll handling runs when the scroll target is unchanged, when the effective target
        // accepts or is null, or when the outer target accepts.
        boolean needChanged = target != null && !target.acceptDrop(dragObject);
        boolean noAcceptDrop = target3 == null || !target3.acceptDrop(dragObject);
        // skip scroll handling when the scroll target changed and neither target accepts the drop
        if (scrollTarget == currentScrollTarget || !needChanged || !noAcceptDrop) {
            if (scrollTarget != null) {
                if (currentScrollTarget == null) {
                    currentScrollTarget = scrollTarget;
                } else if (currentScrollTarget != scrollTarget) {
                    stopScroll();
                    currentScrollTarget = scrollTarget;
                }
            } else {
                stopScroll();
                currentScrollTarget = null;
            }

            // Edge scrolling: x < scrollZone scrolls left (direction 0) and x > width - scrollZone
            // scrolls right (direction 1). It is armed only beyond the window touch slop from the
            // down point, with the first step after 1000 ms. scrollState 1 means armed, and
            // moving back into the middle stops it. Touches in hitArea never start a left scroll.
            if (currentScrollTarget != null) {
                int scrollZone = currentScrollTarget.getScrollZone();
                if (!touchInFolderHitArea && x < scrollZone) {
                    if (scrollState == 0 && Math.hypot(x - downX, y - downY) > touchSlop) {
                        scrollState = 1;
                        if (currentScrollTarget.startScroll(x, y, 0)) {
                            scrollRunnable.direction = 0;
                            cancelScrollRunnable();
                            handler.postDelayed(scrollRunnable, 1000);
                        }
                    }
                } else if (touchInFolderHitArea || x <= dragLayer.getWidth() - scrollZone) {
                    if (scrollState == 1) {
                        stopScroll();
                    } else if (ev != null && pointerId > 0) {
                        if (ev.findPointerIndex(pointerId) > 0) {
                            if (Math.abs(((float) x) - ev.getX(ev.findPointerIndex(pointerId))) > 1.0f) {
                                cancelScrollRunnable();
                                if (pointerScrollTarget != null) {
                                    pointerScrollTarget.onPointerMove(ev, pointerId);
                                }
                            }
                        } else {
                            // When findPointerIndex does not return a positive index, the tracked
                            // pointer is forgotten.
                            pointerId = -1;
                        }
                    }
                } else if (scrollState == 0 && Math.hypot(x - downX, y - downY) > touchSlop) {
                    scrollState = 1;
                    if (currentScrollTarget.startScroll(x, y, 1)) {
                        scrollRunnable.direction = 1;
                        cancelScrollRunnable();
                        handler.postDelayed(scrollRunnable, 1000);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        View v = dragLayer;
        // Events are handled only during a drag this controller drives; the return value tells the
        // caller whether it used the event.
        if (isDragging && dragOptions != null && !dragOptions.dragging) {
            handled = true;
            int action = ev.getAction();
            // Raw screen coordinates are clamped into the screen, so edge tests never see
            // negatives or values past the last pixel.
            int x = clampToRange((int) ev.getRawX(), LauncherConfig.getScreenWidth());
            int y = clampToRange((int) ev.getRawY(), LauncherConfig.getScreenHeight());

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    // A down that lands in an edge zone arms the scroll at once and queues a step
                    // after 1000 ms; any other down resets the state to idle.
                    if (currentScrollTarget != null) {
                        int scrollZone = currentScrollTarget.getScrollZone();
                        if (x < scrollZone || x > v.getWidth() - scrollZone) {
                            scrollState = 1;
                            cancelScrollRunnable();
                            handler.postDelayed(scrollRunnable, 1000);
                            break;
                        }
                        scrollState = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDragMove(x, y, ev);
                    break;
                case MotionEvent.ACTION_UP:
                    // The final move runs first, so targets see the last position and their enter
                    // and exit calls before the drop.
                    onDragMove(x, y, ev);
                    cancelScrollRunnable();
                    // A long press lifted in place (within the touch slop of the down point) puts the
                    // item back, also under the drop bar's buttons.
                    if (isDragging && Math.hypot(x - downX, y - downY) <= ViewConfiguration.get(launcher).getScaledWindowTouchSlop()) {
                        cancelDrag();
                    } else if (isDragging) {
                        dropAt((float) x, (float) y);
                    }
                    // After cancelDrag this call does nothing, since isDragging is already false;
                    // after dropAt it ends the drag.
                    finishDragInternal();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelDrag();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Extracts the index of the finger that went down from the packed action bits.
                    int index = (65280 & action) >> 8;
                    int xx = clampToRange((int) ev.getX(index), LauncherConfig.getScreenWidth());
                    int yy = clampToRange((int) ev.getY(index), LauncherConfig.getScreenHeight());
                    int touchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
                    // A second finger is tracked only when its x lies more than the touch slop
                    // from both screen edges; it is forwarded only when it lands on a scrollable
                    // target.
                    if (xx > touchSlop && xx < LauncherConfig.getScreenWidth() - touchSlop) {
                        pointerId = ev.getPointerId(index);
                        DropTarget target = findDropTargetAt(xx, yy, tmpLocation);
                        if ((target != null) && (target instanceof ScrollableDropTarget)) {
                            pointerScrollTarget = (ScrollableDropTarget) target;
                            pointerScrollTarget.onPointerDown(ev, pointerId);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Whichever extra finger lifts, the tracked pointer is ended and forgotten.
                    if (pointerId >= 0) {
                        if (pointerScrollTarget != null) {
                            pointerScrollTarget.onPointerUp(ev, pointerId);
                        }
                        pointerId = -1;
                    }
                    break;
            }
        }
        return handled;
    }

    /**
     * While the launcher disables drops, a lift cancels the drag instead of dropping.
     */
    final void dropAt(float x, float y) {
        if (launcher.isDropDisabled) {
            cancelDrag();
        } else {
            dropAtTarget(x, y, null);
        }
    }

    /**
     * With no target given, the point is hit-tested and origin becomes the point relative to the
     * target. With an explicit target, origin is the raw x and y, which is -1, -1 for an auto
     * drop. Every source is then told the outcome, and activeDropTarget is always null afterwards.
     */
    private void dropAtTarget(float x, float y, DropTarget target) {
        if (dragObject != null) {
            DropTarget dropTarget;
            if (target == null) {
                int[] coordinate = tmpLocation;
                dropTarget = findDropTargetAt((int) x, (int) y, coordinate);
                dragObject.originX = coordinate[0];
                dragObject.originY = coordinate[1];
            } else {
                dragObject.originX = (int) x;
                dragObject.originY = (int) y;
                dropTarget = target;
            }
            // A nested target, if any, takes the drop in place of the one that was hit.
            if (dropTarget != null && dropTarget.findDropTarget(dragObject) != null) {
                dropTarget = dropTarget.findDropTarget(dragObject);
            }

            if (dropTarget != null) {
                dropTarget.onDrop(dragObject);
                boolean accepted;
                // Checks each dragged item in turn while DragObject.advance, given the last
                // result, returns true; an item counts as accepted only if acceptDrop and
                // isDragOver both pass.
                do {
                    if (dropTarget.acceptDrop(dragObject)) {
                        if (dragObject.getCurrentDragInfo() != null) {
                            dragObject.getCurrentDragInfo().copy();
                        }

                        accepted = dropTarget.isDragOver(dragObject);

                        final ItemInfo info = dragObject.getCurrentDragInfo();
                        // An accepted item of type 14 is also reported to the model as a dropped
                        // shortcut.
                        if (info != null && (info.itemType == 14) && accepted) {
                            MainApplication.getDelegate().model.onShortcutDropped((ShortcutInfo) info);
                        }
                    } else {
                        accepted = false;
                    }
                } while (dragObject.advance(accepted));

                // After the items are handled, the views animate to their end, and the target gets
                // onDragCancelled and onDragExit so it leaves its drag state.
                dragObject.animateEnd(false);
                dropTarget.onDragCancelled();
                dropTarget.onDragExit(dragObject);
            } else {
                dragObject.animateEnd(false);
            }

            notifyDragSources(dropTarget);

            if (dropTarget != activeDropTarget) {
                clearActiveDropTarget();
            }
            activeDropTarget = null;
        }
    }

    /**
     * Returns null in the all-apps state. Otherwise it returns the last enabled, shown target
     * whose hit view, scaled by the factor from getLocationInDragLayer, contains the point, and
     * writes the point relative to that target into coordinate.
     */
    private DropTarget findDropTargetAt(int x, int y, int[] coordinate) {
        if (launcher.isInAllAppsState()) {
            return null;
        }
        final Rect hitRect = tmpRect;
        final ArrayList<DropTarget> dropTargets = this.dropTargets;
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (target.isDropEnabled() && ((View) target).isShown()) {
                target.getHitView().getHitRect(hitRect);

                float factor = launcher.dragLayer.getLocationInDragLayer(target.getHitView(), coordinate, false);
                // For a 100x100 hit view at (50, 80) with factor 0.5, the hit rect is (50,
                // 80)-(100, 130).
                hitRect.set(coordinate[0], coordinate[1], (int) (coordinate[0] + (hitRect.width() * factor)), (int) (coordinate[1] + (factor * hitRect.height())));
                if (hitRect.contains(x, y)) {
                    // Moves the origin back by half of what the scaling took away: for a 100-wide
                    // target at x 50 and factor 0.5, the origin becomes 25, so a touch at x 60
                    // yields 35.
                    coordinate[0] = (int) (coordinate[0] - ((((View) target).getWidth() * (1.0f - factor)) / 2.0f));
                    coordinate[1] = (int) (coordinate[1] - ((((View) target).getHeight() * (1.0f - factor)) / 2.0f));
                    coordinate[0] = x - coordinate[0];
                    coordinate[1] = y - coordinate[1];
                    return target;
                }
            }
        }

        return null;
    }

    /**
     * Clamps into [0, status - 1]: with status 1080, -5 gives 0 and 1080 gives 1079.
     */
    static int clampToRange(int value, int status) {
        if (value < 0) {
            return 0;
        }

        if (value >= status) {
            return status - 1;
        }

        return value;
    }

    /**
     * Disarms edge scrolling, drops the queued step, and tells the current scroll target to cancel
     * its scroll.
     */
    private void stopScroll() {
        scrollState = 0;
        cancelScrollRunnable();
        if (currentScrollTarget != null) {
            currentScrollTarget.cancelScroll();
        }
    }

    public final void addDragListener(DragListener listener) {
        this.dragListeners.add(listener);
    }

    public final void removeDragListener(DragListener listener) {
        this.dragListeners.remove(listener);
    }

    public final void addDropTarget(DropTarget target) {
        this.dropTargets.add(target);
    }

    public final void addDropTargetAt(int i, DropTarget target) {
        this.dropTargets.add(i, target);
    }

    /**
     * Removing the target that is active during a drag sends it onDragExit first, so it is not
     * left in its entered state.
     */
    public final void removeDropTarget(DropTarget target) {
        this.dropTargets.remove(target);
        if (isDragging && activeDropTarget == target) {
            activeDropTarget.onDragExit(dragObject);
            activeDropTarget = null;
        }
    }

    @SuppressLint("AppCompatCustomView")
    private class ViewHolder extends ImageView {
        public ViewHolder(Context context) {
            super(context);
        }

        /**
         * Exposes the protected setMeasuredDimension, so the holder can be sized without a measure
         * pass.
         */
        public void setMeasuredDimensionPub(int widthSpec, int heightSpec) {
            super.setMeasuredDimension(widthSpec, heightSpec);
        }
    }

    private final class AutoScrollRunnable implements Runnable {
        /**
         * 0 scrolls left and 1 scrolls right; onDragMove sets it before queuing the first step.
         */
        int direction;

        AutoScrollRunnable() {
        }

        @Override
        public final void run() {
            // Steps only while dragging, and only over a WorkspaceThumbnailView, or over a
            // Workspace while no folder is open; in every other case it returns without queuing
            // again, which stops the repeat.
            if (currentScrollTarget == null || !isDragging
                    || !(currentScrollTarget instanceof WorkspaceThumbnailView
                    || !launcher.isFolderOpen() && currentScrollTarget instanceof Workspace)) {
                return;
            }
            if (direction == 0) {
                currentScrollTarget.scrollLeft();
            } else {
                currentScrollTarget.scrollRight();
            }

            // Each page step resets the move distance and queues the next step 800 ms later, so
            // scrolling repeats until the runnable is cancelled or a check above fails.
            totalMoveDistance = 0;
            handler.postDelayed(scrollRunnable, 800);
        }
    }

    interface PositionListener {
        void onPosition(int[] location);
    }

    /**
     * In this controller, onDragStart comes only from notifyDragStart, and onDragEnd only from
     * finishDragInternal for non-auto drags.
     */
    public interface DragListener {
        void onDragStart(DragObject dragObject);

        void onDragEnd(DragObject dragObject);
    }

    interface FinishCallback {
        void onFinish();
    }

}
