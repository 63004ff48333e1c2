/*
 * Scrollable grid of workspace screen thumbnails for choosing the default home screen. setResource
 * must supply the workspace before previews are filled or clicked. populatePreviews(true) inflates
 * one thumbnail for each screen that is neither a placeholder nor missing and tags it with that
 * screen's id; populatePreviews(false) removes them all. A click moves the workspace to the tagged
 * screen and makes it the default, and refreshHighlight then marks the thumbnail whose tag matches
 * the default screen. updateTextColor picks the title color for dark or light mode and themes the
 * grid.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.view.FixedChildSizeGridView;

public class DefaultScreenPreviewView extends ScrollView implements EditModeListenerManager.ThemeAware {

    private TextView titleView;
    private FixedChildSizeGridView previewContainer;
    /**
     * These sizes are static, so every constructor call overwrites them for all instances.
     */
    private static int thumbnailWidth = 0;
    private static int thumbnailHeight = 0;
    private Workspace workspace;
    private final LayoutInflater layoutInflater;
    public boolean isShowing = false;

    private final View.OnClickListener thumbnailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view instanceof ThumbnailContainer) {
                // The tag is the Long screen id stored by populatePreviews.
                Long screenId = (Long) view.getTag();
                workspace.setCurrentScreenById(screenId);
                workspace.setDefaultScreenId(screenId);
                refreshHighlight();
            }
        }
    };

    public DefaultScreenPreviewView(Context context) {
        this(context, null, 0);
    }

    public DefaultScreenPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultScreenPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.default_screen_preview_thumbnail_view_width);
        thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.default_screen_preview_thumbnail_view_height);
        // The top padding becomes the status bar height when the status bar is translucent and 0
        // otherwise, replacing any top padding from the layout.
        setPadding(getPaddingStart(), DeviceUtils.isStatusBarTranslucent() ? DeviceUtils.getStatusBarHeight(getContext()) : 0, getPaddingEnd(), getPaddingBottom());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        previewContainer = (FixedChildSizeGridView) findViewById(R.id.preview_container);
        // Three columns, each child held at the thumbnail size.
        previewContainer.setColumnNum(3);
        previewContainer.setChildSize(thumbnailWidth, thumbnailHeight);
        titleView = (TextView) findViewById(R.id.default_screen_preview_title);
    }

    public final void populatePreviews(boolean fromWorkspace) {
        if (fromWorkspace) {
            // Each fill starts scrolled to the top.
            setScrollY(0);
            // Children are appended, not replaced; populatePreviews(false) is what clears them.
            // Skipped screens mean the grid can hold fewer items than the workspace has screens.
            for (int i = 0; i < workspace.getScreenCount(); i++) {
                if (workspace.getCellLayout2(i).isPlaceholder()) {
                    continue;
                }
                CellScreen mCellScreen = workspace.getCellScreen(i);
                if (mCellScreen == null) {
                    continue;
                }
                long screenId = mCellScreen.getCellLayout().getScreenId();
                // Inflated without a parent, so the thumbnail's size is set below through explicit
                // layout params.
                View previewItem = layoutInflater.inflate(R.layout.workspace_preview_item, null);
                if (previewItem instanceof ThumbnailContainerBorder) {
                    ((ThumbnailContainerBorder) previewItem).setDefaultScreenMode(true);
                }
                ThumbnailContainer thumb = (ThumbnailContainer) previewItem.findViewById(R.id.thumbnail);
                thumb.setTag(Long.valueOf(screenId));
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
                thumb.setLayoutParams(buttonParams);
                thumb.setCellLayoutThumbnail(mCellScreen, thumbnailWidth, thumbnailHeight, previewItem);
                thumb.setOnClickListener(thumbnailClickListener);
                previewContainer.addView(previewItem);
            }

            refreshHighlight();
        } else {
            previewContainer.removeAllViews();
        }
    }

    private void refreshHighlight() {
        CellScreen defaultScreen = workspace.getCellScreen(workspace.getDefaultScreenIndex());
        // When the default index has no screen, the id is null and every thumbnail is drawn as not
        // current.
        Long defaultScreenId = defaultScreen != null ? Long.valueOf(defaultScreen.getCellLayout().getScreenId()) : null;
        for (int i = 0; i < previewContainer.getChildCount(); i++) {
            View view = previewContainer.getChildAt(i);
            // Only children that are ThumbnailContainerBorder take part in highlighting.
            if (view instanceof ThumbnailContainerBorder) {
                ThumbnailContainer thumb = ((ThumbnailContainerBorder) view).getThumbnailContainer();
                if (thumb != null) {
                    // Matches the screen id stored in the tag against the default screen's id.
                    if (defaultScreenId != null && defaultScreenId.equals(thumb.getTag())) {
                        thumb.setIsCurrentScreen(true);
                    } else {
                        thumb.setIsCurrentScreen(false);
                    }
                }
            }
        }
        previewContainer.invalidate();
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public void setResource(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void updateTextColor() {
        if (titleView != null) {
            if (EditModeListenerManager.isDarkMode()) {
                titleView.setTextColor(getResources().getColor(R.color.default_screen_preview_title_text_color_dark));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.default_screen_preview_title_text_color));
            }
        }
        // The grid is themed even when the title view is missing.
        EditModeListenerManager.applyTheme(previewContainer);
    }
}
