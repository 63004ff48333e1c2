/*
 * Frames one ThumbnailContainer: it draws a rounded background and a stroked border under its
 * child, and animates both. ThumbnailContainer drives it through setOnDragOverScreen and
 * setIsCurrentScreen. A drag hover fades the background toward the drag color and grows the frame
 * slightly. Becoming the current screen thickens the stroke and fades the border to the selected
 * color. updateColors picks dark or light resources, and for the light theme it also picks a
 * separate selected color for the default screen. updateColors rereads them whenever the edit-mode
 * listener or setDefaultScreenMode asks.
 */
package com.miui.home.launcher;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.Interpolators;

public class ThumbnailContainerBorder extends AutoLayoutThumbnailItem
        implements EditModeListenerManager.EditModeListener {
    /**
     * The child with id thumbnail, looked up once after inflation.
     */
    private ThumbnailContainer thumbnailContainer;
    private int dragBackgroundColor;
    private int normalBackgroundColor;
    private int selectedBorderColor;
    private int normalBorderColor;

    private float cornerRadius;
    private float strokeWidth;

    private Paint backgroundPaint = new Paint();
    private Paint borderPaint = new Paint();

    /**
     * Both flags guard their setters, so repeating the same value neither restarts an animation
     * nor changes the stroke.
     */
    private boolean isDragOverScreen = false;
    private boolean isCurrentScreen;

    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Each animator runs a fraction between 0 and 1 that its update listener maps to colors, and
     * for the background also to scale.
     */
    private ValueAnimator backgroundAnimator = new ValueAnimator();
    private ValueAnimator borderAnimator = new ValueAnimator();

    private boolean isDefaultScreen = false;

    public ThumbnailContainerBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailContainerBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the paints are set up below, which read the color fields it fills.
        updateColors();
        thumbnailContainer = (ThumbnailContainer) findViewById(R.id.thumbnail);
        backgroundAnimator.setDuration(200L);
        backgroundAnimator.setInterpolator(Interpolators.QuadInterpolators.easeOutQuad);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 0 the color is the normal background at scale 1. At fraction 1 it is
                // the drag color at scale 1.0576.
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                float scale = 1.0F + 0.05760002F * fraction;
                backgroundPaint.setColor((int) colorEvaluator.evaluate(fraction, normalBackgroundColor, dragBackgroundColor));
                setScaleX(scale);
                setScaleY(scale);
                invalidate();
            }
        });

        borderAnimator.setDuration(200L);
        borderAnimator.setInterpolator(Interpolators.QuadInterpolators.easeOutQuad);
        borderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                borderPaint.setColor((int) colorEvaluator.evaluate(fraction, normalBorderColor, selectedBorderColor));
                invalidate();
            }
        });

        // Starts at the normal stroke width; setIsCurrentScreen swaps in the current-screen width.
        cornerRadius = getResources().getDimension(R.dimen.edit_mode_border_raidus);
        strokeWidth = getResources().getDimension(R.dimen.edit_mode_workspace_thumbnail_border_normal_stroke_width);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(normalBackgroundColor);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(normalBorderColor);
    }

    /**
     * Reused on every draw instead of being allocated each frame.
     */
    Rect drawingRect = new Rect();
    Rect borderRect = new Rect();
    RectF backgroundRectF = new RectF();
    RectF borderRectF = new RectF();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        // The background is inset by a full stroke and the border path by half. For example, with
        // stroke 4 and a drawing rect of 0..200, the background spans 4..196. The border path runs
        // at 2..198, so its centered stroke covers 0..4 and meets the background's edge.
        borderRect.set(Math.round(drawingRect.left + strokeWidth), Math.round(drawingRect.top + strokeWidth),
                Math.round(drawingRect.right - strokeWidth), Math.round(drawingRect.bottom - strokeWidth));
        backgroundRectF.set(borderRect);

        borderRect.set(Math.round(drawingRect.left + strokeWidth / 2),
                Math.round(drawingRect.top + strokeWidth / 2),
                Math.round(drawingRect.right - strokeWidth / 2),
                Math.round(drawingRect.bottom - strokeWidth / 2));
        borderRectF.set(borderRect);

        // The radii shrink by the stroke and by half the stroke, so both curves stay concentric
        // with cornerRadius at the frame's outer edge.
        canvas.drawRoundRect(backgroundRectF, cornerRadius - strokeWidth, cornerRadius - strokeWidth, backgroundPaint);
        canvas.drawRoundRect(borderRectF, cornerRadius - strokeWidth / 2, cornerRadius - strokeWidth / 2, borderPaint);

        // Children draw after the frame, so the thumbnail sits on top of the background.
        super.dispatchDraw(canvas);
    }

    /**
     * The stroke width changes at once; only the color is animated when animated is true.
     */
    public void setIsCurrentScreen(boolean isCurrentScreen, boolean animated) {
        if (this.isCurrentScreen != isCurrentScreen) {
            this.isCurrentScreen = isCurrentScreen;
            strokeWidth = getResources().getDimension(isCurrentScreen ? R.dimen.edit_mode_workspace_thumbnail_border_current_stroke_width : R.dimen.edit_mode_workspace_thumbnail_border_normal_stroke_width);
            borderPaint.setStrokeWidth(strokeWidth);

            // Without animation the final color is set directly.
            if (!animated) {
                borderPaint.setColor(isCurrentScreen ? selectedBorderColor : normalBorderColor);
                invalidate();
            } else {
                if (isCurrentScreen) {
                    borderAnimator.setFloatValues(0.0f, 1.0f);
                } else {
                    borderAnimator.setFloatValues(1.0f, 0.0f);
                }
                borderAnimator.start();
            }
        }
    }

    /**
     * Hovering runs the background from normal to drag color and back; both directions take 200
     * ms.
     */
    public void setOnDragOverScreen(boolean onDragOverScreen) {
        if (this.isDragOverScreen != onDragOverScreen) {
            this.isDragOverScreen = onDragOverScreen;
            if (onDragOverScreen) {
                backgroundAnimator.setFloatValues(0.0f, 1.0f);
                backgroundAnimator.start();
            } else {
                backgroundAnimator.setFloatValues(1.0f, 0.0f);
                backgroundAnimator.start();
            }
        }
    }

    /**
     * Dark mode uses one selected color whatever isDefaultScreen is. The background paint is reset
     * to the normal color, and the border paint follows isCurrentScreen.
     */
    @Override
    public void updateColors() {
        if (EditModeListenerManager.isDarkMode()) {
            normalBorderColor = getResources().getColor(R.color.edit_mode_workspace_thumbnail_border_normal_color_dark);
            selectedBorderColor = getResources().getColor(R.color.edit_mode_workspace_thumbnail_border_selected_color_dark);
            normalBackgroundColor = getResources().getColor(R.color.edit_mode_workspace_thumbnail_background_normal_color_dark);
            dragBackgroundColor = getResources().getColor(R.color.edit_mode_workspace_thumbnail_background_drag_color_dark);
        } else {
            normalBorderColor = getResources().getColor(R.color.edit_mode_workspace_thumbnail_border_normal_color);
            selectedBorderColor = isDefaultScreen
                    ? getResources().getColor(R.color.default_screen_thumbnail_border_selected_color)
                    : getResources().getColor(R.color.edit_mode_workspace_thumbnail_border_selected_color);
            normalBackgroundColor = getResources().getColor(R.color.edit_mode_workspace_thumbnail_background_normal_color);
            dragBackgroundColor = getResources().getColor(R.color.edit_mode_workspace_thumbnail_background_drag_color);
        }

        borderPaint.setColor(isCurrentScreen ? selectedBorderColor : normalBorderColor);
        backgroundPaint.setColor(normalBackgroundColor);
    }

    /**
     * Recolors right away so the selected border reflects the new mode.
     */
    public void setDefaultScreenMode(boolean isDefaultScreenMode) {
        isDefaultScreen = isDefaultScreenMode;
        updateColors();
    }

    public ThumbnailContainer getThumbnailContainer() {
        return thumbnailContainer;
    }
}
