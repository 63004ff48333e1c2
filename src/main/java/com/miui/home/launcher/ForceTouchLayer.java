/*
 * Overlay layer that turns a hard press on a launcher icon into a pop-up shortcut menu.
 * onInterceptTouchEvent claims a gesture once a move stays within 20 pixels of its down point,
 * passes the start pressure and lies over an icon. onTouchEvent then shows a bitmap copy of the
 * icon and a pressure circle, builds the menu item list once, lets the circle follow pressure, and
 * opens the menu at the menu pressure. An icon with no items gets a circle zoom-out, then a shake,
 * then hideMenu instead. hideMenu clears all per-gesture flags, and Callback tells the icon's
 * container when the copy shows and hides.
 */
package com.miui.home.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.appinfo.AppInfoItem;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.Interpolators;
import com.miui.launcher.views.LauncherFrameLayout;

import java.util.ArrayList;

public class ForceTouchLayer extends LauncherFrameLayout {
    /**
     * Both thresholds come from DeviceConfig. The circle only tracks pressure between start and
     * menu, so that phase never runs unless start is below menu.
     */
    private static final float pressureMenu = DeviceConfig.forceTouchMenuPressure;
    private static final float pressureStart = DeviceConfig.forceTouchStartPressure;
    /**
     * Bitmap copy of the pressed icon, placed at the icon's position within this layer.
     */
    private ImageView icon;
    private Launcher launcher;
    /**
     * Size of one menu row in pixels, read from resources; used to place the menu and to set its
     * scale pivot.
     */
    private float itemWidth;
    private float itemHeight;
    /**
     * Horizontal inset of the menu from the icon's edge.
     */
    private float iconPadding;
    /**
     * Vertical gap between the icon and the menu.
     */
    private float iconMargin;

    /**
     * Told when the icon copy appears (onShow) and when the layer hides (onHide); the open folder,
     * the hot seats and the current cell layout are the implementations assigned here.
     */
    interface Callback {
        void onShow();

        void onHide();
    }

    /**
     * Holds a fixed set of rows from the layout; its child count caps how many items are shown and
     * how many extra items are fetched.
     */
    private LinearLayout menu;
    private ForceTouchPressureCircle pressureCircle;
    /**
     * Number of rows made visible by the last bind; sets the menu's height when it is placed above
     * the icon.
     */
    private int menuItemCount = 0;
    /**
     * Items for the pressed icon, null when there are none; null sends the press down the shake
     * path.
     */
    private ArrayList<AppInfoItem> menuItems;
    /**
     * Set when the icon copy and circle appear for this gesture; stops a new ACTION_DOWN from
     * resetting state.
     */
    private boolean isPressed = false;
    private boolean isMenuShown = false;
    boolean isAnimating = false;
    /**
     * Raw screen coordinates of the gesture's ACTION_DOWN, -1 when reset; used for the move check
     * and to find which container and icon lie under the finger.
     */
    private float downX = -1;
    private float downY = -1;
    /**
     * Latched true once the finger strays more than 20 pixels on either axis; a moved gesture
     * never starts a force touch.
     */
    private boolean isMoved = false;
    /**
     * Scratch rectangle reused for the hot seat bounds and then for the icon's visible bounds.
     */
    private Rect hitRect = new Rect();
    /**
     * Top-left corner of the pressed icon in this layer's coordinates.
     */
    private int[] touchPoint = new int[2];
    /**
     * True from the intercept of a force touch until reset; onTouchEvent only handles moves while
     * it is set.
     */
    boolean isForceTouching = false;
    /**
     * Container found by the last icon lookup; it receives the Callback calls.
     */
    private Callback selectedContainer = null;
    private Animation shakeAnimation = null;
    /**
     * Makes the first-press setup in onTouchEvent run at most once per gesture, even when no copy
     * appeared.
     */
    private boolean hasHandledPress = false;

    /**
     * Limits DeviceUtils.handleTouchMove to the first ACTION_MOVE after each ACTION_UP.
     */
    private boolean isTouchActive = false;

    /**
     * Reads menu geometry from dimension resources and prepares the shake, whose 60 ms start
     * offset delays it and whose listener hides the layer when it ends.
     */
    public ForceTouchLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iconMargin = context.getResources().getDimension(
                R.dimen.force_touch_menu_margin_icon);
        itemHeight = context.getResources().getDimension(
                R.dimen.force_touch_menu_item_height);
        itemWidth = context.getResources().getDimension(
                R.dimen.force_touch_menu_item_width);
        iconPadding = context.getResources().getDimension(
                R.dimen.force_touch_icon_padding);
        launcher = MainApplication.getDelegate(context).launcher;
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shakeAnimation.setStartOffset(60);
        shakeAnimation.setAnimationListener(shakeListener);
    }

    public ForceTouchLayer(Context context) {
        this(context, null);
    }

    public ForceTouchLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.force_touch_icon);
        menu = (LinearLayout) findViewById(R.id.force_touch_menu);
        pressureCircle = (ForceTouchPressureCircle) findViewById(R.id.force_touch_pressure_circle);

        // The circle is clickable only while the menu is open, so a tap on it closes the menu.
        pressureCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuShown) {
                    hideMenu();
                }
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE && !isTouchActive) {
            DeviceUtils.handleTouchMove();
            isTouchActive = true;
        }
        if(ev.getAction() == MotionEvent.ACTION_UP && isTouchActive) {
            isTouchActive = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the copy, menu and circle, clears all gesture state including isAnimating, and tells
     * the container to restore itself.
     */
    public final void hideMenu() {
        icon.setVisibility(GONE);
        menu.setVisibility(GONE);
        pressureCircle.setVisibility(GONE);
        pressureCircle.setClickable(false);
        resetState();
        if (selectedContainer != null) {
            selectedContainer.onHide();
            selectedContainer = null;
        }
        // Row images are cleared here and set again by the next bind.
        for (int i=0; i<menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            ImageView icon = (ImageView) item.findViewById(R.id.force_touch_item_icon);
            icon.setImageResource(0);
        }
    }

    /**
     * Leaves view visibility alone; callers that need the views hidden go through hideMenu.
     */
    private void resetState() {
        isMenuShown = false;
        isPressed = false;
        isMoved = false;
        menuItems = null;
        downX = -1;
        downY = -1;
        touchPoint[0] = -1;
        touchPoint[1] = -1;
        isForceTouching = false;
        isAnimating = false;
        hasHandledPress = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Force touch off, edit mode, the drawer, or the minus-one screen at index 0 leaves events
        // to normal dispatch.
        if (!DeviceConfig.isForceTouchEnabled(getContext())
                || launcher.isInEditMode2() || launcher.isInAllAppsState()
                || (launcher.minusOneScreen != null && launcher.minusOneScreen.getCurrentScreenIndex() == 0)) {
            return super.onInterceptTouchEvent(event);
        }
        // While the zoom-out and shake run, every event goes to onTouchEvent, which consumes them;
        // clearing isForceTouching keeps its move branch off.
        if (isAnimating) {
            isForceTouching = false;
            return true;
        }

        // The isPressed check stops a reset while the copy is shown.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isPressed) {
            resetState();
            downX = event.getRawX();
            downY = event.getRawY();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: down at x 500, a move to x 515 keeps isMoved false; x 521 sets it, and it
            // stays set for the rest of the gesture.
            isMoved |= Math.abs(event.getRawX() - downX) > 20;
            isMoved |= Math.abs(event.getRawY() - downY) > 20;
            // Intercepting only when an icon lies under the down point leaves presses on empty
            // space to the views below.
            if (event.getPressure() > pressureStart && !isMoved) {
                if (getTouchedItemIconAndSetListener() != null) {
                    isForceTouching = true;
                    return true;
                }
            }
        }

        // A gesture that ends without opening the menu clears whatever the layer showed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isMenuShown) {
                hideMenu();
            }
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Cancelling the zoom-out on ACTION_UP fires its end listener, which goes straight to the
        // shake.
        if (isAnimating) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (pressureCircle.zoomOutAnimator.isRunning() && pressureCircle.zoomingOut) {
                    pressureCircle.zoomOutAnimator.cancel();
                }
            }
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE && isForceTouching) {
            if (event.getPressure() >= pressureStart) {

                // First move at or above start pressure: build the copy and the item list once.
                if (!isPressed && !hasHandledPress) {
                    ItemIcon v = getTouchedItemIconAndSetListener();
                    if (v != null) {
                        DeviceUtils.getLocationInAncestor(v, this, touchPoint, true, false);
                        if (v != null && v.getTag() instanceof ShortcutInfo) {
                            icon.setVisibility(VISIBLE);
                            // Title and touch mask are hidden only for the bitmap capture, then
                            // restored, so the copy shows just the icon.
                            boolean isHideTitle = v.getIsHideTitle();
                            boolean isHideTouchMask = v.getIsHideTouchMask();
                            v.setIsHideTitle(true);
                            v.setIsHideTouchMask(true);
                            icon.setImageBitmap(DragController
                                    .createViewBitmap(v));
                            v.setIsHideTitle(isHideTitle);
                            v.setIsHideTouchMask(isHideTouchMask);
                            icon.setTranslationX(touchPoint[0]);
                            icon.setTranslationY(touchPoint[1]);
                            // The circle is centred on the icon without its title: a 200 by 260
                            // view with a 60 high title at (100, 300) puts it at (200, 400).
                            pressureCircle.setCenterXY(touchPoint[0]
                                            + v.getWidth() / 2,
                                    touchPoint[1] + (v.getHeight()
                                            - v.getTitle().getHeight()) / 2);
                            ShortcutInfo shortcutInfo = (ShortcutInfo) v.getTag();
                            Context context = getContext().getApplicationContext();
                            String packageName = shortcutInfo.getPackageName();
                            String title = shortcutInfo.getTitle(context) != null ? shortcutInfo.getTitle(context).toString() : "";
                            // Base items come first; extra items only fill rows the base list
                            // leaves empty. With 4 rows and 1 base item, at most 3 extras are
                            // appended; with no base list, the extras are used whole.
                            menuItems = DeviceUtils.getForceTouchMenuItems(packageName, title, context);
                            if (menuItems == null
                                    || menuItems.size() < menu.getChildCount()) {
                                ArrayList<AppInfoItem> cloudMenuItems = DeviceUtils.getExtraForceTouchMenuItems(packageName, title, context);
                                if (menuItems == null) {
                                    menuItems = cloudMenuItems;
                                } else if (cloudMenuItems != null) {
                                    int index = Math.min(menu.getChildCount()
                                            - menuItems.size(), cloudMenuItems
                                            .size());
                                    for (int i = 0; i < index; i++) {
                                        menuItems.add(cloudMenuItems.get(i));
                                    }
                                }
                            }
                            pressureCircle.setIsInFolder(launcher.folderCling.isOpened);
                            pressureCircle.setVisibility(VISIBLE);
                            isPressed = true;
                            if (selectedContainer != null) {
                                selectedContainer.onShow();
                            }
                        }

                    }

                    // no menu for this icon: shake it instead
                    if (menuItems == null && isPressed) {
                        pressureCircle.setZoomOutAnimatorListenerAdapter(zoomOutListener);
                        pressureCircle.setZoomingOut(true);
                        isAnimating = true;
                    }
                    hasHandledPress = true;
                }

                // Between start and menu pressure, with items to show, the circle only gets the
                // current pressure and both thresholds, and the event is consumed.
                if (event.getPressure() < pressureMenu && isPressed && menuItems != null && !isMenuShown) {
                    pressureCircle.setPressure(event.getPressure(), pressureStart, pressureMenu);
                    return true;
                }
            }
            // The menu opens once the menu pressure is reached; the icon is looked up again, so v
            // is the icon under the down point.
            if (event.getPressure() >= pressureMenu && menuItems != null && !isMenuShown) {
                ItemIcon v = getTouchedItemIconAndSetListener();
                if (menuItems != null && v != null) {
                    menu.setVisibility(VISIBLE);

                    // bindMenuItems
                    ArrayList<AppInfoItem> appInfos = menuItems;
                    // Every row is hidden first, so rows past the item count stay hidden.
                    for (int i = 0; i < menu.getChildCount(); i++) {
                        View menuItem = menu.getChildAt(i);
                        menuItemCount = 0;
                        menuItem.setVisibility(GONE);
                    }
                    if (appInfos != null && !appInfos.isEmpty()) {
                        for (int i = 0; i < menu.getChildCount(); i++) {
                            View viewForIndex = menu.getChildAt(i);
                            if (i < appInfos.size()) {
                                final AppInfoItem item = appInfos.get(i);
                                ImageView imageView = (ImageView) viewForIndex
                                        .findViewById(R.id.force_touch_item_icon);

                                TextView title = (TextView) viewForIndex
                                        .findViewById(R.id.force_touch_item_title);
                                TextView desc = (TextView) viewForIndex
                                        .findViewById(R.id.force_touch_item_desc);
                                imageView.setImageDrawable(item.icon);
                                title.setText(item.title);

                                // The item's packageName, when set, is shown as the second line.
                                if (TextUtils.isEmpty(item.packageName)) {
                                    desc.setVisibility(GONE);
                                } else {
                                    desc.setVisibility(VISIBLE);
                                    desc.setText(item.packageName);
                                }
                                viewForIndex.setVisibility(VISIBLE);
                                viewForIndex
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The item's label picks how its intent is sent; any
                                                // other label sends nothing.
                                                if (item.intent != null) {
                                                    if (TextUtils.equals("activity", item.label)) {
                                                        DeviceUtils.startMenuIntent(getContext(), item.intent);
                                                    } else if (TextUtils.equals("broadcast", item.label)) {
                                                        getContext().sendBroadcast(item.intent);
                                                    } else if (TextUtils.equals("service", item.label)) {
                                                        getContext().startService(item.intent);
                                                    }
                                                }
                                            }
                                        });
                                // Backgrounds follow position: a single item gets the one-piece
                                // shape, otherwise the first row gets the top shape, the last
                                // item's row the bottom shape and rows between the centre shape.
                                if (i == 0) {
                                    if (i == appInfos.size() - 1) {
                                        viewForIndex.setBackground(getContext().getResources().getDrawable(R.drawable.force_touch_menu_only_one));
                                    } else {
                                        viewForIndex.setBackground(getContext().getResources().getDrawable(R.drawable.force_touch_menu_top));
                                    }
                                } else if (i == appInfos.size() - 1) {
                                    viewForIndex.setBackground(getContext().getResources().getDrawable(R.drawable.force_touch_menu_bottom));
                                } else {
                                    viewForIndex.setBackground(getContext().getResources().getDrawable(R.drawable.force_touch_menu_center));
                                }
                                menuItemCount++;
                            }
                        }
                    }

                    float menuX;
                    float menuY;
                    // The side is picked from where the icon's left edge lies against the layer's
                    // centre: in the right half the menu ends at the icon's right edge less the
                    // padding and grows from its right; in the left half it starts at the icon's
                    // left edge plus the padding and grows from its left.
                    if (touchPoint[0] + (v.getWidth() - v.getIcon().getWidth())
                            / 2 >= getWidth() / 2) {
                        menuX = touchPoint[0] + v.getWidth() / 2
                                + v.getIcon().getWidth() / 2 - itemWidth
                                - iconPadding;
                        menu.setPivotX(itemWidth);
                    } else {
                        menuX = touchPoint[0] + v.getWidth() / 2
                                - v.getIcon().getWidth() / 2 + iconPadding;
                        menu.setPivotX(0f);
                    }
                    // The fit check counts all rows, while the upward placement counts only
                    // visible ones. Example: icon top 1500, view 200 high, margin 10, 4 rows of 50
                    // in a 1800 high layer give 1910 > 1800, so with 3 items the menu sits at 1340
                    // with pivot 150.
                    if (touchPoint[1]
                            + v.getHeight()
                            + iconMargin
                            + itemHeight
                            * menu.getChildCount() > getHeight()) {
                        menuY = touchPoint[1] - iconMargin - menuItemCount
                                * itemHeight;

                        menu.setPivotY(menuItemCount * itemHeight);
                    } else {
                        // Subtracting the title height starts the menu a margin below the icon
                        // image, over where the title sits.
                        menuY = touchPoint[1] + v.getHeight() + iconMargin
                                - v.getTitle().getHeight();
                        menu.setPivotY(0f);
                    }
                    menu.setTranslationX(menuX);
                    menu.setTranslationY(menuY);
                    // Scaling from 0 to 1 about the chosen pivot makes the menu grow out of the
                    // corner nearest the icon.
                    menu.setScaleX(0f);
                    menu.setScaleY(0f);
                    menu.animate()
                            .setInterpolator(Interpolators.QuadInterpolators.easeOutQuad)
                            .scaleX(1f).scaleY(1f)
                            .setDuration(200).start();

                    pressureCircle.setClickable(true);
                    pressureCircle.menuShowAnimator.start();

                    pressureCircle.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    // isMenuShown keeps the menu open past ACTION_UP until the circle is tapped.
                    isMenuShown = true;
                }
                // The event is consumed even when no icon was found.
                return true;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isForceTouching && !isMenuShown) {
                hideMenu();
            }
        }
        return false;
    }

    /**
     * Picks the container by priority: an open folder, then the hot seats if the down point falls
     * in their hit rect, else the current cell layout and the view its CellInfo tag records.
     * selectedContainer is set even when null is returned.
     */
    private ItemIcon getTouchedItemIconAndSetListener() {
        HotSeats seats = launcher.hotSeats;
        seats.getHitRect(hitRect);
        FolderCling folder = launcher.folderCling;
        selectedContainer = null;
        View v = null;

        if (folder.isOpened) {
            v = folder.getForceTouchSelectedView();
            selectedContainer = folder;
        } else if (hitRect.contains((int) downX, (int) downY)) {
            v = seats.getForceTouchSelectedView();
            selectedContainer = seats;
        } else {
            CellLayout cellLayout = launcher.workspace.getCurrentCellLayout();
            if (cellLayout != null) {
                CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) cellLayout.getTag();
                v = cellInfo.view;
                selectedContainer = cellLayout;
            }
        }

        // The container keeps the view of its last down, so the icon must lie under this down.
        if (v instanceof ItemIcon && v.getGlobalVisibleRect(hitRect) && hitRect.contains((int) downX, (int) downY)) {
            return (ItemIcon) v;
        }
        return null;
    }

    public final boolean isActive() {
        return isMenuShown || isPressed;
    }

    /**
     * Last insets applied; each new set is compared against it.
     */
    Rect insets = new Rect();

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        boolean changed = !this.insets.equals(insets);

        new StringBuilder("fitSystemWindows mInsets: ").append(this.insets).append(",insets: ").append(insets);

        // Changed insets are applied later through a posted InsetsUpdater; returning true marks
        // them consumed.
        if (changed) {
            InsetsUpdater runnable = new InsetsUpdater(this, insets);
            post(runnable);
        }
        return true;
    }


    /**
     * Last step of the no-menu path; skipped if a menu came up in the meantime.
     */
    private Animation.AnimationListener shakeListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!isMenuShown) {
                hideMenu();
            }
        }
    };

    /**
     * Runs when the circle's zoom-out ends or is cancelled: shakes the icon copy, clears the
     * animator's listeners so later zoom-outs do not shake, and gives haptic feedback.
     */
    AnimatorListenerAdapter zoomOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            icon.startAnimation(shakeAnimation);
            pressureCircle.zoomOutAnimator.removeAllListeners();
            pressureCircle.setZoomingOut(false);
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    };


}
