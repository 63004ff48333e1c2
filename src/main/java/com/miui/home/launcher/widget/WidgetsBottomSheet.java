/*
 * A floating bottom sheet that lists one app's widgets: bindWidgets fills one cell per
 * AppWidgetProviderInfo, attaches the sheet to the launcher's drag layer and slides it up from
 * below. Vertical pulls, fed through VerticalPullDetector, move the sheet and on release either
 * close it or spring it back open, both through the single openCloseAnimator. Long-pressing a cell
 * hands off to the launcher's widget thumbnail view, and the sheet registers as a drag listener so
 * a drag start closes it while the view stays attached until onDragEnd removes it. The light
 * navigation bar is turned on while open and the earlier setting is restored on close.
 */
package com.miui.home.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.AbstractFloatingView;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.allapps.VerticalPullDetector;
import com.miui.home.launcher.AnimatorUtils;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.animate.PropertyValuesBuilder;
import com.miui.home.launcher.misc.StatusBarUtils;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.DragObject;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DragControllerSource;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.List;

public class WidgetsBottomSheet extends AbstractFloatingView implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener, VerticalPullDetector.PullCallback, DragControllerSource {
    /**
     * Provider infos from the last bindWidgets call, matched to the cells by index.
     */
    List<AppWidgetProviderInfo> widgetInfos;
    public VerticalPullDetector pullDetector;
    /**
     * The mask colour blended with a colour sampled from the wallpaper, or the plain mask colour
     * if sampling throws; it also tints the list divider.
     */
    private int backgroundColor;
    private Launcher launcher;
    private WallpaperManager wallpaperManager;
    private ShortcutInfo widgetSource;
    private Rect insets;
    /**
     * When true, the end of the close animation leaves the view attached; onDragStart sets it and
     * onPullRelease clears it.
     */
    private boolean shouldRemoveOnClose;
    /**
     * Whether the light navigation bar flag was set before opening, so closing can put it back.
     */
    private boolean lightNavBarWasSet;
    /**
     * Shared by opening and closing; the isRunning checks in animateOpen and animateClose keep the
     * two from overlapping.
     */
    private ObjectAnimator openCloseAnimator;
    private Interpolator openInterpolator;
    private VerticalPullDetector.DampedEaseOutInterpolator closeInterpolator;
    /**
     * Translation of the fully open sheet, reset to 0 on each measure.
     */
    private int scrollStartY;
    /**
     * Distance travelled between open and closed, used to turn a translation into a fraction of
     * the full travel.
     */
    private float heightFraction;
    private int sheetHeight;
    private Toast toast;

    public WidgetsBottomSheet(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WidgetsBottomSheet(Context context, AttributeSet attributeSet, int i) {
        // Wrapping the context applies WidgetContainerTheme to the sheet and to the cells it
        // inflates.
        super(new ContextThemeWrapper(context, R.style.WidgetContainerTheme), attributeSet, i);
        // ViewGroups skip their own drawing by default; clearing this flag lets the sheet draw
        // itself.
        setWillNotDraw(false);
        launcher = Launcher.getLauncher(context);
        wallpaperManager = WallpaperManager.getInstance(getContext());
        openCloseAnimator = AnimatorUtils.createViewAnimator(this);
        openInterpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
        closeInterpolator = new VerticalPullDetector.DampedEaseOutInterpolator();
        insets = new Rect();
        pullDetector = new VerticalPullDetector(context);
        // Routes the detector's pull events to onPullStart, onPullMove and onPullRelease.
        pullDetector.callback = this;
        int backgroundColor2 = getResources().getColor(R.color.widget_thumbnail_view_bg_mask);
        int drawable_intensity ;
        Drawable wallpaperDrawable = null;
        // Any exception while reading or sampling the wallpaper falls back to the plain mask
        // colour.
        try {
            wallpaperDrawable = wallpaperManager.getDrawable();
            drawable_intensity = DeviceUtils.computeBackgroundColor(DeviceUtils.sampleColor(wallpaperDrawable) , backgroundColor2);
        }
        catch (Exception e){
           drawable_intensity = backgroundColor2;
        }
        backgroundColor = drawable_intensity;

        setBackgroundColor(backgroundColor);
        // Drops the manager's reference to the wallpaper loaded for sampling.
        wallpaperManager.forgetLoadedWallpaper();
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Re-derived on every measure, e.g. a measured height of 600px gives sheetHeight 600 and
        // heightFraction 600.
        scrollStartY = 0;
        sheetHeight = getMeasuredHeight();
        heightFraction = sheetHeight - scrollStartY;
    }

    public final void bindWidgets(ShortcutInfo widgetSource, List<AppWidgetProviderInfo> list)  {
        this.widgetSource = widgetSource;
        widgetInfos = list;
        TextView textView = findViewById(R.id.title);
        textView.setText(getContext().getString(R.string.widgets_bottom_sheet_title, this.widgetSource.getTitle(getContext())));
        ViewGroup viewGroup = findViewById(R.id.widgets);
        ViewGroup viewGroup2 = viewGroup.findViewById(R.id.widgets_cell_list);
        // All children are removed first, so the count is zero and size equals the list size;
        // three infos, for example, inflate three widget_cell views.
        viewGroup2.removeAllViews();
        int size = widgetInfos.size() - viewGroup2.getChildCount();
        if (size >= 0) {
            for (int i2 = 0; i2 < size; i2++) {
                LayoutInflater.from(getContext()).inflate(R.layout.widget_cell, viewGroup2, true);
            }
            for (int i3 = 0; i3 < viewGroup2.getChildCount(); i3++) {
                viewGroup2.getChildAt(i3).setVisibility(View.VISIBLE);
            }
        } else if (size < 0) {
            int length = Math.abs(size);
            for (int i4 = 0; i4 < viewGroup2.getChildCount() - length; i4++) {
                viewGroup2.getChildAt(i4).setVisibility(View.VISIBLE);
            }
            for (int i5 = viewGroup2.getChildCount() - length; i5 < viewGroup2.getChildCount(); i5++) {
                viewGroup2.getChildAt(i5).setVisibility(View.GONE);
            }
        }
        PackageManager packageManager = getContext().getPackageManager();
        Matrix matrix = new Matrix();
        // Cells are matched to infos by index; the divider is inserted at index 0 only after this
        // loop, so the indexes still line up here.
        for (int i6 = 0; i6 < widgetInfos.size(); i6++) {
            WidgetCell widgetCell = (WidgetCell) viewGroup2.getChildAt(i6);
            TextView widgetCellTitle = widgetCell.titleView;
            ImageView widgetCellPreview = widgetCell.imageView;
            TextView widgetCellSpan = widgetCell.descriptionView;
            PendingAppWidgetInfo pendingAppWidgetInfo = new PendingAppWidgetInfo(widgetInfos.get(i6));
            Drawable applicationIcon = null;
            // Fills spanX and spanY, which drive the preview scaling and the "X x Y" label below.
            LauncherConfig.computeSpans(pendingAppWidgetInfo);
            // The view passed to onClick and onLongClick carries this info as its tag.
            widgetCell.setTag(pendingAppWidgetInfo);
            // A declared preview image is loaded from the provider's package; without one the cell
            // falls back to an icon.
            if (pendingAppWidgetInfo.providerInfo.previewImage != 0) {
                applicationIcon = getContext().getPackageManager().getDrawable(pendingAppWidgetInfo.providerInfo.provider.getPackageName(), pendingAppWidgetInfo.providerInfo.previewImage, null);
                applyPreview(getContext(), pendingAppWidgetInfo.spanX, pendingAppWidgetInfo.spanY, matrix, widgetCellPreview, applicationIcon);
                widgetCell.setIsPreview(true);
            } else {
                try {
                    boolean z = true;
                    // The receiver's own loadIcon is used only when the provider's icon resource
                    // equals the application icon; a missing receiver leaves applicationIcon null.
                    ActivityInfo activityInfo = packageManager.getReceiverInfo(pendingAppWidgetInfo.providerInfo.provider, 0);
                    if (activityInfo.applicationInfo.icon != pendingAppWidgetInfo.providerInfo.icon) {
                        z = false;
                    }
                    if (z) {
                        applicationIcon = activityInfo.loadIcon(packageManager);
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                }
                if (applicationIcon == null) {
                    // Loads the provider's icon resource directly; if this is still null,
                    // applyPreview leaves the ImageView unchanged.
                    applicationIcon = packageManager.getDrawable(pendingAppWidgetInfo.providerInfo.provider.getPackageName(), pendingAppWidgetInfo.providerInfo.icon, null);
                }
                applyPreview(getContext(), pendingAppWidgetInfo.spanX, pendingAppWidgetInfo.spanY, matrix, widgetCellPreview, applicationIcon);
                widgetCell.setIsPreview(false);
            }
            widgetCellTitle.setText(pendingAppWidgetInfo.providerInfo.label);
            widgetCellSpan.setText(pendingAppWidgetInfo.spanX + " x " + pendingAppWidgetInfo.spanY);
            // Every cell but the first gets a start margin to space the row.
            if (i6 != 0) {
                ((LinearLayout.LayoutParams) widgetCell.getLayoutParams()).setMarginStart(getContext().getResources().getDimensionPixelSize(R.dimen.widget_cell_margin_start));
            }
            widgetCell.setOnClickListener(this);
            widgetCell.setOnLongClickListener(this);
        }
        // A single cell is centred horizontally (gravity 1 is Gravity.CENTER_HORIZONTAL); with
        // more cells, a 16dp divider tinted with the sheet colour goes before the first one.
        if (widgetInfos.size() == 1) {
            ((LinearLayout.LayoutParams) viewGroup.getLayoutParams()).gravity = 1;
        } else {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.widget_list_divider, viewGroup, false);
            inflate.getLayoutParams().width = DeviceUtils.dpToPx(16.0f, getResources().getDisplayMetrics());
            if (backgroundColor != 0) {
                inflate.setBackgroundColor(backgroundColor);
            }
            viewGroup2.addView(inflate, 0);
        }
        // Bit 16 is View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.
        lightNavBarWasSet = (launcher.getWindow().getDecorView().getSystemUiVisibility() & 16) != 0;
        launcher.dragLayer.addView(this);
        // Measuring with unspecified specs runs onMeasure, so sheetHeight is known before the
        // sheet is pushed down by exactly that amount.
        measure(0, 0);
        setTranslationY(sheetHeight);
        // Cleared so the guard in animateOpen lets the opening animation run.
        isOpen = false;
        animateOpen();
    }

    /**
     * Sets the image matrix that fits the drawable into the cell's square preview box of
     * widget_cell_preview_width_height; a null drawable leaves the view untouched.
     */
    private static void applyPreview(Context context, int i, int i2, Matrix matrix, ImageView imageView, Drawable drawable) {
        if (drawable != null) {
            float intrinsicHeight;
            matrix.reset();
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.widget_cell_preview_width_height);
            // A 1x1 widget or a square drawable is scaled to widget_cell_span_1 and centred: with
            // a 100px box, a 60px span and a 120x120 drawable the scale is 0.5, and the
            // pre-translation (100-60)/2/0.5 = 40 drawable units becomes a 20px offset after
            // scaling.
            if ((i == 1 && i2 == 1) || drawable.getIntrinsicHeight() == drawable.getIntrinsicWidth()) {
                int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(R.dimen.widget_cell_span_1);
                float intrinsicWidth = (float) dimensionPixelSize2 / drawable.getIntrinsicWidth();
                intrinsicHeight = (float) dimensionPixelSize2 / drawable.getIntrinsicHeight();
                matrix.preScale(intrinsicWidth, intrinsicHeight);
                matrix.preTranslate((dimensionPixelSize - dimensionPixelSize2) / 2 / intrinsicWidth, (dimensionPixelSize - dimensionPixelSize2) / 2 / intrinsicHeight);
            } else {
                // Otherwise the drawable is scaled uniformly to fit the box width, e.g. a drawable
                // 200px wide in a 100px box is scaled by 0.5 on both axes.
                intrinsicHeight = (float) dimensionPixelSize / drawable.getIntrinsicWidth();
                matrix.preScale(intrinsicHeight, intrinsicHeight);
            }
            imageView.setImageMatrix(matrix);
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancelling the previous toast keeps repeated taps from queueing hints.
        if (toast != null) {
            toast.cancel();
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        toast = Toast.makeText(getContext(), R.string.long_press_widget_to_add, 0);
        toast.show();
    }

    @Override
    public boolean onLongClick(View view) {
        // Removing before adding keeps the sheet registered once however many long presses occur.
        launcher.dragController.removeDragListener((DragController.DragListener) this);
        launcher.dragController.addDragListener((DragController.DragListener) this);
        // Whether the long press is consumed depends on the thumbnail view's handling.
        return launcher.widgetThumbnailContainer.getWidgetThumbnailView().onLongClick(view);
    }

    private void animateOpen() {
        // Does nothing when already open or while either animation runs.
        if (!isOpen && !openCloseAnimator.isRunning()) {
            isOpen = true;
            setLightNavBar(true);
            // Animates back to the open translation, and the detector returns to IDLE once the
            // animation ends.
            openCloseAnimator.setValues(new PropertyValuesBuilder().translationY(scrollStartY).build());
            openCloseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    WidgetsBottomSheet.this.pullDetector.setScrollState(VerticalPullDetector.ScrollState.IDLE);
                }
            });
            openCloseAnimator.setInterpolator(openInterpolator);
            openCloseAnimator.start();
        }
    }

    @Override
    protected final void animateClose(boolean z) {
        if (isOpen && !openCloseAnimator.isRunning()) {
            if (z) {
                openCloseAnimator.setValues(new PropertyValuesBuilder().translationY(sheetHeight).build());
                openCloseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        WidgetsBottomSheet.this.isOpen = false;
                        WidgetsBottomSheet.this.pullDetector.setScrollState(VerticalPullDetector.ScrollState.IDLE);
                        // While a widget is being dragged the sheet stays attached until the drag ends
                        if (!WidgetsBottomSheet.this.shouldRemoveOnClose) {
                            ((ViewGroup) WidgetsBottomSheet.this.getParent()).removeView(WidgetsBottomSheet.this);
                        }
                        WidgetsBottomSheet.this.setLightNavBar(WidgetsBottomSheet.this.lightNavBarWasSet);
                    }
                });
                // After a pull, the damped interpolator continues from the velocity set in
                // onPullRelease; a close that did not start from a pull uses the open curve.
                openCloseAnimator.setInterpolator(pullDetector.isIdle() ? openInterpolator : closeInterpolator);
                openCloseAnimator.start();
                return;
            }
            // Immediate path: moves the sheet off at once, restores the navigation bar and
            // detaches the view if it is still attached.
            setTranslationY(sheetHeight);
            setLightNavBar(lightNavBarWasSet);
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            isOpen = false;
        }
    }

    private void setLightNavBar(boolean z) {
        StatusBarUtils.setSystemUiFlags(launcher.getWindow(), z, false);
    }

    @Override
    protected final boolean hasFloatingType(int i) {
        // Matches type bit 4, the same value fromLauncher passes to getOpenView.
        return (i & 4) != 0;
    }

    @Override
    public int getLogContainerType() {
        return 5;
    }

    public static WidgetsBottomSheet fromLauncher(Launcher launcher2) {
        return (WidgetsBottomSheet) getOpenView(launcher2, 4);
    }

    public void setInsets(Rect rect) {
        // Only the change since the last insets is added to the padding, so repeated calls do not
        // pile up: left going from 0 to 24 adds 24, and a second call with 24 adds nothing; the
        // top inset is ignored.
        int i = rect.left - insets.left;
        int i2 = rect.right - insets.right;
        int i3 = rect.bottom - insets.bottom;
        insets.set(rect);
        setPadding(getPaddingLeft() + i, getPaddingTop(), getPaddingRight() + i2, getPaddingBottom() + i3);
    }

    @Override
    public final void onPullStart(boolean z) {
    }

    @Override
    public final boolean onPullMove(float f, float f2) {
        // Keeps the sheet between fully open (scrollStartY) and fully closed (sheetHeight), and
        // returns true to consume the move.
        setTranslationY(DeviceUtils.clamp(f, scrollStartY, sheetHeight));
        return true;
    }

    @Override
    public final void onPullRelease(float f, boolean z) {
        // Closes on a downward fling or when dragged past halfway, e.g. with a height of 600 a
        // translation of 350 is above 300; the duration scales with the remaining fraction,
        // (600-350)/600.
        if ((z && f > 0.0f) || getTranslationY() > heightFraction / 2.0f) {
            closeInterpolator.setVelocity(f);
            openCloseAnimator.setDuration(VerticalPullDetector.computeDuration(f, (sheetHeight - getTranslationY()) / heightFraction));
            // Cleared so this close detaches the view when it ends.
            shouldRemoveOnClose = false;
            close(true);
            return;
        }
        // Cleared so animateOpen's guard lets the sheet spring back, timed by the distance left to
        // the open position.
        isOpen = false;
        openCloseAnimator.setDuration(VerticalPullDetector.computeDuration(f, (getTranslationY() - scrollStartY) / heightFraction));
        animateOpen();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch goes to the pull detector, and its result decides whether the event is
        // consumed.
        return pullDetector.onTouchEvent(motionEvent);
    }

    @Override
    public final void onDragStart(DragObject dragObject) {
        // Hides the sheet while a widget is dragged but keeps it attached until onDragEnd.
        shouldRemoveOnClose = true;
        close(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the drag listener added in onLongClick.
        launcher.dragController.removeDragListener((DragController.DragListener) this);
    }

    @Override
    public final void onDragEnd(DragObject dragObject) {
        // The parent check covers a close that has already detached the sheet.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

}
