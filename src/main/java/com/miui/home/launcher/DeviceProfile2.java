/*
 * Derives pixel sizes for the launcher grid (icons, cells, folder children, hotseat and workspace
 * padding) from dimension resources and the DeviceProfile's rows, columns and dp sizes. The
 * constructor reads every resource dimension first, then calls initSizes at full scale. If the
 * rows at that cell height overflow the workspace height minus padding, it calls initSizes again
 * with a shrink factor, and folder sizes follow the same pattern through initFolderSizes.
 * getWorkspacePadding depends on cellWidth and cellHeight, so it gives meaningful results only
 * after initSizes has run.
 */
package com.miui.home.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.preview.IconPreview;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.ArrayList;

public final class DeviceProfile2 {
    public int allAppsButtonWidth;
    private final int allAppsCaretOffset;
    public final int availableHeight;
    public final int availableWidth;
    public int baseIconSize;
    public final int bottomLeftMargin;
    public int cellHeight;
    public int cellOffsetX;
    public int cellSpacingX;
    public int cellWidth;
    public final Rect defaultPadding;
    public int dropTargetSize;
    public int extraPadding;
    public int folderChildHeight;
    public int folderChildIconSize;
    public int folderChildTextSize;
    public int folderChildWidth;
    public int folderPreviewPadding;
    public int folderRowGap;
    /**
     * Source of rows, columns, hotseat rows and columns, and the dp icon, text and cell sizes
     * scaled here.
     */
    public final DeviceProfile grid;
    private int hotseatGutterWidth;
    public int hotseatHeight;
    public int hotseatOffset;
    public int hotseatTopPadding;
    public int iconAreaSize;
    public int iconBoundsHeight;
    public int iconBoundsWidth;
    public int iconDrawablePadding;
    public int iconPadding;
    public IconPreview iconPreview;
    public int iconSize;
    public int iconTextHeight;
    public float iconTextBase;
    public final boolean isHotseatTransposed;
    public final boolean isLandscape;
    public final boolean isLargeTablet;
    public final boolean isPhone;
    public final boolean isTablet;
    public final int minSpringLoadedSpace;
    private final int overviewBarItemWidth;
    private final int overviewBarSpacerWidth;
    private final float overviewIconZonePercentage;
    private final int overviewMaxIconZoneHeight;
    private final int overviewMinIconZoneHeight;
    public final int pageIndicatorHeight;
    private final int pageIndicatorGutterLeft;
    private final int pageIndicatorGutterRight;
    private ArrayList<Object> removeExtraItems = new ArrayList<>();
    public final PointF scale = new PointF(1.0f, 1.0f);
    public float springLoadShrink;
    private Rect unselectedPadding = new Rect();
    private final int workspacePageSpacing;
    private final int workspaceTopPadding;
    public final int workspaceHeight;
    private int workspaceSideMargin;
    public final int workspaceWidth;

    public DeviceProfile2(Context context, DeviceProfile dynamicGrid, Point point, Point point2, int availableWidth, int availableHeight, boolean isLandscape) {
        this.grid = dynamicGrid;
        this.isLandscape = isLandscape;
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        this.isTablet = resources.getBoolean(R.bool.is_tablet);
        this.isLargeTablet = resources.getBoolean(R.bool.is_large_tablet);
        this.isPhone = !this.isTablet && !this.isLargeTablet;
        this.isHotseatTransposed = resources.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        this.defaultPadding = AppWidgetHostView.getDefaultPaddingForWidget(context, new ComponentName(context.getPackageName(), getClass().getName()), null);
        this.bottomLeftMargin = resources.getDimensionPixelSize(R.dimen.dynamic_grid_edge_margin);
        this.workspaceSideMargin = this.bottomLeftMargin;
        this.pageIndicatorHeight = resources.getDimensionPixelSize(R.dimen.dynamic_grid_page_indicator_height);
        this.pageIndicatorGutterLeft = resources.getDimensionPixelSize(R.dimen.dynamic_grid_page_indicator_gutter_width_left_nav_bar);
        this.allAppsCaretOffset = resources.getDimensionPixelSize(R.dimen.all_apps_caret_workspace_offset);
        this.pageIndicatorGutterRight = resources.getDimensionPixelSize(R.dimen.dynamic_grid_page_indicator_gutter_width_right_nav_bar);
        this.workspacePageSpacing = resources.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_page_spacing);
        this.workspaceTopPadding = resources.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_top_padding);
        this.overviewMinIconZoneHeight = resources.getDimensionPixelSize(R.dimen.dynamic_grid_overview_min_icon_zone_height);
        this.overviewMaxIconZoneHeight = resources.getDimensionPixelSize(R.dimen.dynamic_grid_overview_max_icon_zone_height);
        this.overviewBarItemWidth = resources.getDimensionPixelSize(R.dimen.dynamic_grid_overview_bar_item_width);
        this.overviewBarSpacerWidth = resources.getDimensionPixelSize(R.dimen.dynamic_grid_overview_bar_spacer_width);
        this.overviewIconZonePercentage = resources.getInteger(R.integer.config_dynamic_grid_overview_icon_zone_percentage) / 100.0f;
        this.iconDrawablePadding = resources.getDimensionPixelSize(R.dimen.dynamic_grid_icon_drawable_padding);
        this.dropTargetSize = resources.getDimensionPixelSize(R.dimen.dynamic_grid_drop_target_size);
        this.minSpringLoadedSpace = resources.getDimensionPixelSize(R.dimen.dynamic_grid_min_spring_loaded_space);
        this.hotseatHeight = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_height);
        this.hotseatTopPadding = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_top_padding);
        this.hotseatOffset = 0;
        this.hotseatGutterWidth = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_gutter_width);
        this.availableWidth = availableWidth;
        this.availableHeight = availableHeight;
        // Landscape takes the width from point2 and the height from point; portrait takes the
        // opposite coordinates.
        if (this.isLandscape) {
            this.workspaceWidth = point2.x;
            this.workspaceHeight = point.y;
        } else {
            this.workspaceWidth = point.x;
            this.workspaceHeight = point2.y;
        }
        // The workspace size, drop target, spring-load and hotseat dimensions above must already
        // be set, since initSizes and getWorkspacePadding read them.
        initSizes(1.0f, this.iconDrawablePadding, resources, displayMetrics);
        // Shrink the icons when all rows do not fit the workspace height.
        float workspaceHeight = this.cellHeight * this.grid.rows;
        int padding = this.workspaceHeight - getWorkspacePadding().y;
        if (workspaceHeight > padding) {
            // The second pass drops the extra padding and scales by the fit ratio: 5 rows of 200
            // px need 1000 px, but with an 1100 px workspace and 300 px of vertical padding only
            // 800 px fit, so every size is scaled by 0.8.
            initSizes(padding / workspaceHeight, 0, resources, displayMetrics);
        }
        int labelHeight = resources.getDimensionPixelSize(R.dimen.folder_label_padding_top) + resources.getDimensionPixelSize(R.dimen.folder_label_padding_bottom) + DeviceUtils.getTextHeight(resources.getDimension(R.dimen.folder_label_text_size));
        initFolderSizes(1.0f, displayMetrics, resources);
        // The folder fit reserves four edge margins on each axis, and the folder grid uses the
        // hotseat row and column counts.
        padding = this.bottomLeftMargin * 4;
        float f = labelHeight + this.folderChildHeight * this.grid.hotseatRows;
        workspaceHeight = (this.workspaceHeight - getWorkspacePadding().y - padding) / f;
        // The scale is the smaller of the width and height ratios. If 668 px are free vertically
        // but labels plus rows need 700 px, the factor is about 0.95 and folder sizes are
        // recomputed; a factor of 1 or more keeps full size.
        f = Math.min((this.workspaceWidth - getWorkspacePadding().x - padding) / ((float) (this.folderChildWidth * this.grid.hotseatColumns)), workspaceHeight);
        if (f < 1.0f) {
            initFolderSizes(f, displayMetrics, resources);
        }
        // Button width is the icon area less its padding percent, minus a fixed scale-down: 25
        // percent off a 160 px area leaves 120 px before the subtraction.
        this.allAppsButtonWidth = (int) ((1.0f - context.getResources().getInteger(R.integer.config_allAppsButtonPaddingPercent) / 100.0f) * this.iconAreaSize)
                - context.getResources().getDimensionPixelSize(R.dimen.all_apps_button_scale_down);
        this.iconPreview = new IconPreview(context, this.iconSize);
    }

    /**
     * Sets icon, text and cell sizes from the grid's dp and sp values multiplied by f, so an f of
     * 1 gives full size; cellHeight stacks the icon, the extra padding and the text height.
     */
    private void initSizes(float f, int extraPadding, Resources resources, DisplayMetrics displayMetrics) {
        this.iconSize = (int) (DeviceUtils.dpToPx(this.grid.iconSize, displayMetrics) * f);
        this.iconTextHeight = (int) (DeviceUtils.spToPx(this.grid.textSize, displayMetrics) * f);
        this.extraPadding = extraPadding;
        this.iconAreaSize = (int) (DeviceUtils.dpToPx(this.grid.cellScale, displayMetrics) * f);
        this.baseIconSize = this.iconSize;
        this.iconPadding = this.extraPadding;
        this.iconTextBase = this.iconTextHeight;
        this.cellWidth = this.iconSize;
        this.cellHeight = this.iconSize + this.extraPadding + DeviceUtils.getTextHeight(this.iconTextHeight);
        this.iconBoundsWidth = this.iconSize;
        this.iconBoundsHeight = this.iconSize;
        if (isTransposed()) {
            this.springLoadShrink = ((float) resources.getInteger(R.integer.config_workspaceSpringLoadShrinkPercentage)) / 100.0f;
        } else {
            // The shrink is capped so the drop target and the minimum spring-loaded space still
            // fit. With 80 percent configured and 100 px needed out of 1100 px of page height, 1 -
            // 100/1100 is about 0.91, so 0.8 wins.
            this.springLoadShrink = Math.min(((float) resources.getInteger(R.integer.config_workspaceSpringLoadShrinkPercentage)) / 100.0f, 1.0f - (((float) (this.dropTargetSize + this.minSpringLoadedSpace)) / ((float) (((this.workspaceHeight - this.hotseatHeight) - this.pageIndicatorHeight) - this.workspaceTopPadding))));
        }
        this.cellOffsetX = -this.bottomLeftMargin;
        // Horizontal spacing is the icon plus one edge margin on each side, e.g. 120 + 2 × 16 =
        // 152.
        this.cellSpacingX = this.iconSize + (-this.cellOffsetX) * 2;
        this.folderPreviewPadding = resources.getDimensionPixelSize(R.dimen.folder_preview_padding);
    }

    /**
     * Scales the folder child's icon, text and cell padding by f, then derives the child cell size
     * from them.
     */
    private void initFolderSizes(float f, DisplayMetrics displayMetrics, Resources resources) {
        this.folderChildIconSize = (int) (DeviceUtils.dpToPx(this.grid.iconSize, displayMetrics) * f);
        this.folderChildTextSize = (int) (resources.getDimensionPixelSize(R.dimen.folder_child_text_size) * f);
        int textHeight = DeviceUtils.getTextHeight(this.folderChildTextSize);
        int xPadding = (int) (resources.getDimensionPixelSize(R.dimen.folder_cell_x_padding) * f);
        int yPadding = (int) (resources.getDimensionPixelSize(R.dimen.folder_cell_y_padding) * f);
        this.folderChildWidth = xPadding * 2 + this.folderChildIconSize;
        this.folderChildHeight = this.folderChildIconSize + yPadding * 2 + textHeight;
        // Because the height is the icon plus twice yPadding plus the text, the gap works out to
        // two-thirds of yPadding rounded down: a 9 px padding gives 6 px.
        this.folderRowGap = Math.max(0, (this.folderChildHeight - this.folderChildIconSize - textHeight) / 3);
    }

    /**
     * Returns the pixel size of one cell rather than a count: the usable width and height divided
     * by columns and rows with integer truncation, e.g. (1080 - 32) / 4 = 262.
     */
    public final Point getCellCount() {
        Point point = new Point();
        Point workspacePadding = getWorkspacePadding();
        point.x = (this.workspaceWidth - workspacePadding.x) / this.grid.columns;
        point.y = (this.workspaceHeight - workspacePadding.y) / this.grid.rows;
        return point;
    }

    /**
     * Returns the total padding per axis, left plus right in x and top plus bottom in y. It picks
     * one of three layouts: transposed landscape with the hotseat at the side, centred tablet
     * padding, or fixed phone margins.
     */
    private Point getWorkspacePadding() {
        Rect rect = new Rect();
        if (isTransposed()) {
            if (this.unselectedPadding.left > 0) {
                // A left inset in unselectedPadding is added on the left and taken off the right,
                // so only the left gutter changes the x total.
                rect.set(this.unselectedPadding.left + this.pageIndicatorGutterLeft, 0, (this.hotseatHeight + this.hotseatGutterWidth) - this.unselectedPadding.left, this.bottomLeftMargin * 2);
            } else {
                rect.set(this.pageIndicatorGutterRight, 0, this.hotseatHeight + this.hotseatGutterWidth, this.bottomLeftMargin * 2);
            }
        } else {
            int bottomSpace = this.hotseatHeight + this.pageIndicatorHeight;
            if (this.isTablet) {
                int width;
                if (this.isLandscape) {
                    // Width and height are matched to the orientation: landscape uses the longer
                    // side as width, portrait the shorter.
                    width = Math.max(this.availableWidth, this.availableHeight);
                } else {
                    width = Math.min(this.availableWidth, this.availableHeight);
                }
                int height = this.isLandscape ? Math.min(this.availableWidth, this.availableHeight) : Math.max(this.availableWidth, this.availableHeight);
                // Side padding is whatever remains after the column cells plus a cell-wide gap
                // between each pair, capped at 14 percent of the width. For 1600 px with 5 cells
                // of 150 px, 250 px remain, capped to 224, so 112 px go on each side.
                int sidePadding = (int) Math.min(Math.max(0, width - (this.grid.columns * this.cellWidth + (this.grid.columns - 1) * this.cellWidth)), width * 0.14f);
                // Vertical slack counts each row at twice cellHeight and is clamped at 0. Half
                // goes above the grid after the top padding, and half below it above the bottom
                // space.
                int verticalPadding = Math.max(0, height - this.workspaceTopPadding - bottomSpace - this.grid.rows * 2 * this.cellHeight - this.hotseatTopPadding - this.hotseatOffset);
                rect.set(sidePadding / 2, this.workspaceTopPadding + verticalPadding / 2, sidePadding / 2, verticalPadding / 2 + bottomSpace);
            } else {
                // Phones use the side margin on both sides, the fixed top padding, and the hotseat
                // plus page indicator at the bottom.
                rect.set(this.workspaceSideMargin, this.workspaceTopPadding, this.workspaceSideMargin, bottomSpace);
            }
        }
        return new Point(rect.left + rect.right, rect.top + rect.bottom);
    }

    /**
     * True only in landscape when the hotseat-transpose resource is set.
     */
    public final boolean isTransposed() {
        return this.isLandscape && this.isHotseatTransposed;
    }
}
