package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;

import java.util.ArrayList;

/**
 * The icon of a folder: a preview of its first items (up to nine in a 3x3 grid) on a rounded
 * plate, with the folder title. It listens to its FolderInfo and redraws when the contents change.
 */
public class FolderIcon extends ItemIcon implements WorkspaceListener, DropTarget {
    private static final int PREVIEW_COUNT = 9;
    public FolderInfo info;
    private final FolderPreview preview = new FolderPreview();
    private boolean fastDelete;
    private boolean showRecommendApps;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FolderIcon create(Launcher launcher, ViewGroup parent, FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon, parent, false);
        icon.info = folderInfo;
        icon.setTag(folderInfo);
        folderInfo.icon = icon;
        folderInfo.addListener(icon);
        icon.iconImageView.setImageDrawable(icon.preview);
        if (icon.titleView != null) {
            icon.titleView.setText(folderInfo.title);
        }
        icon.setContentDescription(folderInfo.title);
        icon.refreshPreview();
        return icon;
    }

    public FolderInfo getFolderInfo() {
        return this.info;
    }

    /**
     * A new folder made by dropping dragged onto target starts with both items.
     */
    public void setupWithItems(ShortcutInfo dragged, ShortcutInfo target) {
        if (!this.info.contents.contains(target)) {
            this.info.add(target, false);
        }
        if (dragged != null && !this.info.contents.contains(dragged)) {
            this.info.add(dragged, false);
        }
        refreshPreview();
    }

    /**
     * Items were dropped in: the preview shows them, and the dragged pictures fly into the icon.
     */
    public void completeDrop(DragObject d) {
        if (d != null && d.dragViews != null) {
            for (DragView dragView : d.dragViews) {
                dragView.setDropTarget(this);
                dragView.setFadeoutAnimationMode();
                dragView.setTargetScale(0.3f);
            }
        }
        refreshPreview();
    }

    public void refreshPreview() {
        ArrayList<Drawable> icons = new ArrayList<>();
        Launcher launcher = MainApplication.getLauncher();
        for (ShortcutInfo item : this.info.contents) {
            if (icons.size() >= PREVIEW_COUNT) {
                break;
            }
            Drawable drawable = item.getIcon(getContext(), launcher != null ? launcher.iconCache : null, null);
            if (drawable != null) {
                icons.add(drawable);
            }
        }
        this.preview.setIcons(icons);
        if (!this.fastDelete && isAttachedToWindow()) {
            this.iconImageView.setAlpha(0.6f);
            this.iconImageView.animate().alpha(1.0f).setDuration(150).start();
        }
        if (this.titleView != null) {
            this.titleView.setText(this.info.title);
        }
    }

    @Override
    public void onChanged() {
        refreshPreview();
    }

    /*
     * As a drop target (a folder made from grouped icons is registered with the drag controller),
     * each shortcut dropped on the icon goes into the folder.
     */
    @Override
    public boolean acceptDrop(DragObject d) {
        return d.getCurrentDragInfo() instanceof ShortcutInfo && !this.info.isFull;
    }

    @Override
    public boolean isDragOver(DragObject d) {
        CellScreen.addToFolder(getContext(), (ShortcutInfo) d.getCurrentDragInfo(), this.info);
        completeDrop(d);
        return true;
    }

    /** Only while the icon is on a screen. */
    @Override
    public boolean isDropEnabled() {
        return getParent() != null;
    }

    @Override
    public DropTarget findDropTarget(DragObject d) {
        return null;
    }

    @Override
    public View getHitView() {
        return this;
    }

    @Override
    public void onDrop(DragObject d) {
    }

    @Override
    public void onDragEnter(DragObject d) {
    }

    @Override
    public void onDragDrop(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
    }

    @Override
    public void onDragCancelled() {
    }

    /**
     * While set, content changes redraw the preview at once, without the fade.
     */
    public void setFastDelete(boolean fastDelete) {
        this.fastDelete = fastDelete;
    }

    public void showRecommendApps(boolean show) {
        this.showRecommendApps = show;
    }

    /**
     * Refreshes the folder's recommended apps while they are shown.
     */
    public void loadRecommendApps() {
        Launcher launcher = MainApplication.getLauncher();
        if (this.showRecommendApps && launcher != null && this.info.isRecommendAppsEnabled()) {
            this.info.updateRecommendContents(launcher);
        }
    }

    /**
     * Draws the first items of a folder, scaled into a grid on a translucent rounded plate.
     */
    static final class FolderPreview extends Drawable {
        private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ArrayList<Drawable> icons = new ArrayList<>();
        private final RectF plate = new RectF();
        private final Rect cell = new Rect();

        FolderPreview() {
            this.platePaint.setColor(0x66ffffff);
        }

        void setIcons(ArrayList<Drawable> drawables) {
            this.icons.clear();
            this.icons.addAll(drawables);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            this.plate.set(bounds);
            float radius = bounds.width() / 5.0f;
            canvas.drawRoundRect(this.plate, radius, radius, this.platePaint);
            // Three columns with a gap of a tenth of a cell between and around them.
            float cellSize = bounds.width() / 3.4f;
            float gap = cellSize / 10.0f;
            for (int i = 0; i < this.icons.size(); i++) {
                int left = (int) (bounds.left + gap + (i % 3) * (cellSize + gap));
                int top = (int) (bounds.top + gap + (i / 3) * (cellSize + gap));
                this.cell.set(left, top, (int) (left + cellSize), (int) (top + cellSize));
                Drawable icon = this.icons.get(i);
                Rect old = icon.copyBounds();
                icon.setBounds(this.cell);
                icon.draw(canvas);
                icon.setBounds(old);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            this.platePaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.platePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
