package com.miui.home.launcher.upsidescene;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragObject;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.ScreenView;
import com.miui.home.launcher.e.DragState;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.upsidescene.data.CellLayout;
import com.miui.home.launcher.upsidescene.data.FreeStyleData;
import com.miui.home.launcher.upsidescene.data.FunctionInfo;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData;
import com.miui.home.launcher.upsidescene.data.UpsideSceneData2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The free-style scene: pages of freely placed sprites above the home screen. A tap runs a
 * sprite's function. In edit mode sprites are moved by dragging, dropped on the delete target
 * to remove them, tapped to pick a new image, and new ones are dragged in from the bottom bar
 * (an app or a toggle, chosen after the drop).
 */
public class SceneScreen extends FrameLayout implements DropTarget, DragSource {
    static final int REQUEST_PICK_IMAGE = 11;
    public final Context context;
    public final WallpaperHost host;
    public boolean animating = false;
    public float savedWpStepX;
    public float savedWpOffsetX;
    public UpsideSceneData sceneData;
    public ScreenPager screenPager;
    /** A sprite dropped from the bottom bar whose function is still being chosen. */
    public UpsideSceneData2 newSpriteData;
    public SpriteView selectedSprite;
    public final EditController editController = new EditController();
    private Launcher launcher;
    private DragController dragController;
    private BottomItemsDragSource bottomBar;
    private AppsSelectView appsSelectView;
    private View coverView;
    private boolean editing = false;
    /** A sprite's image is being picked: the picker stops the launcher, and edit mode waits for the image. */
    private boolean picking = false;
    private boolean active = false;
    private int mode = 0;

    /** Keeps the wallpaper in step with the scene's pages and puts it back afterwards. */
    public final class WallpaperHost {
        public final WallpaperOffsets wallpaperInfo = new WallpaperOffsets();

        public void restoreWallpaperOffset(float stepX, float offsetX) {
            this.wallpaperInfo.set(stepX, offsetX);
        }
    }

    public final class WallpaperOffsets {
        private float stepX = 0.5f;
        private float offsetX = 0.5f;

        public float getWpStepX() {
            return this.stepX;
        }

        public float getWpOffsetX() {
            return this.offsetX;
        }

        void set(float stepX, float offsetX) {
            this.stepX = stepX;
            this.offsetX = offsetX;
            if (getWindowToken() != null) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(SceneScreen.this.context);
                wallpaperManager.setWallpaperOffsetSteps(stepX, 0.0f);
                wallpaperManager.setWallpaperOffsets(getWindowToken(), offsetX, 0.0f);
            }
        }
    }

    /** The scene's pages; paging moves the wallpaper along. */
    public final class ScreenPager extends ScreenView {
        ScreenPager(Context context) {
            super(context);
        }

        boolean isScrolling() {
            return isScrollerBusy();
        }

        public void scrollToScreen(int index, int velocity) {
            snapToScreenInternal(Math.max(0, Math.min(index, getScreenCount() - 1)), velocity, true);
        }

        @Override
        public void scrollTo(int x, int y) {
            super.scrollTo(x, y);
            int range = (getScreenCount() - 1) * getWidth();
            if (range > 0) {
                SceneScreen.this.host.wallpaperInfo.set(1.0f / (getScreenCount() - 1), Math.max(0.0f, Math.min(1.0f, (float) x / range)));
            }
        }
    }

    /** A sprite on a page. */
    public final class SpriteView extends ImageView implements View.OnClickListener, View.OnLongClickListener {
        private final UpsideSceneData2 spriteData;

        SpriteView(UpsideSceneData2 spriteData) {
            super(SceneScreen.this.context);
            this.spriteData = spriteData;
            setOnClickListener(this);
            setOnLongClickListener(this);
            refresh();
        }

        public UpsideSceneData2 getSpriteData() {
            return this.spriteData;
        }

        /** Shows the sprite's present look, place and size. */
        public void refresh() {
            setImageDrawable(this.spriteData.getCellLayout().getDrawable(SceneScreen.this.context, this.spriteData.getScreenInfo()));
            setAlpha(this.spriteData.alpha);
            setScaleX(this.spriteData.scaleX);
            setScaleY(this.spriteData.scaleY);
            setVisibility(this.spriteData.visible ? VISIBLE : INVISIBLE);
            setLayoutParams(layoutParamsFor(this.spriteData));
        }

        @Override
        public void onClick(View v) {
            if (SceneScreen.this.editing) {
                SceneScreen.this.selectedSprite = this;
                SceneScreen.this.picking = true;
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                SceneScreen.this.launcher.startActivityForResult(pick, REQUEST_PICK_IMAGE);
                return;
            }
            FunctionInfo function = this.spriteData.getScreenInfo();
            Intent intent = function.getIntent();
            if (intent != null) {
                SceneScreen.this.launcher.launchIntent(intent, null, this);
            } else {
                function.perform(SceneScreen.this.context);
            }
        }

        /** In edit mode a long press moves the sprite. */
        @Override
        public boolean onLongClick(View v) {
            if (!SceneScreen.this.editing || SceneScreen.this.dragController.isDragging()) {
                return false;
            }
            SceneScreen.this.selectedSprite = this;
            return SceneScreen.this.dragController.startDragFromView(this, SceneScreen.this, 1, new DragState());
        }
    }

    /** Keeps the edit bar and the selection in step with the scene being edited. */
    public final class EditController {
        public void update() {
            if (SceneScreen.this.bottomBar != null) {
                SceneScreen.this.bottomBar.setVisibility(SceneScreen.this.editing && SceneScreen.this.mode != 7 ? VISIBLE : GONE);
            }
            if (SceneScreen.this.selectedSprite != null) {
                SceneScreen.this.selectedSprite.refresh();
            }
        }
    }

    public SceneScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.host = new WallpaperHost();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.coverView = new View(this.context);
        this.coverView.setBackgroundColor(0x66000000);
        addView(this.coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.screenPager = new ScreenPager(this.context);
        addView(this.screenPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public Launcher getLauncher() {
        return this.launcher;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setFreeStyle(UpsideSceneData data) {
        this.sceneData = data;
        rebuild();
    }

    /** Places every sprite of the scene data on its page. */
    void rebuild() {
        this.screenPager.removeAllScreens();
        this.selectedSprite = null;
        if (this.sceneData == null) {
            return;
        }
        for (int i = 0; i < this.sceneData.getScene().screenCount; i++) {
            this.screenPager.addView(new FrameLayout(this.context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (UpsideSceneData2 sprite : this.sceneData.sprites) {
            addSpriteView(sprite);
        }
    }

    private void addSpriteView(UpsideSceneData2 sprite) {
        View page = this.screenPager.getScreenView(Math.max(0, Math.min(sprite.pageIndex, this.screenPager.getScreenCount() - 1)));
        ((ViewGroup) page).addView(new SpriteView(sprite));
    }

    /** The sprite's cell of the scene grid, moved by its offset; width and height 0 mean the image's size. */
    LayoutParams layoutParamsFor(UpsideSceneData2 sprite) {
        UpsideSceneData.Scene scene = this.sceneData.getScene();
        int cellWidth = getResources().getDisplayMetrics().widthPixels / scene.columns;
        int cellHeight = getResources().getDisplayMetrics().heightPixels / scene.rows;
        LayoutParams params = new LayoutParams(sprite.width > 0 ? sprite.width : cellWidth * Math.max(1, sprite.spanCount),
                sprite.height > 0 ? sprite.height : cellHeight);
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = sprite.columnIndex * cellWidth + sprite.offsetX;
        params.topMargin = sprite.rowIndex * cellHeight + sprite.offsetY;
        return params;
    }

    /** Only while it is in the launcher: a scene that was left is gone until the next start. */
    public boolean isSceneEnabled() {
        return this.sceneData != null && getParent() != null;
    }

    public boolean isActive() {
        return this.active && !this.animating;
    }

    public boolean isInEditMode() {
        return this.editing;
    }

    public boolean isInTransition() {
        return this.animating || (this.screenPager != null && this.screenPager.isScrolling());
    }

    public void prepareShow() {
        this.coverView.setVisibility(VISIBLE);
        this.screenPager.scrollToScreenNoAnimation(this.sceneData == null ? 0 : this.sceneData.getScene().defaultScreen);
        this.active = true;
    }

    public void setContentVisibility(int visibility) {
        this.coverView.setVisibility(visibility);
    }

    public void onHidden() {
        if (this.editing) {
            exitEditMode(true);
        }
        this.active = false;
    }

    /** Event 16: the scene leaves the launcher. */
    public void notifyEvent(int event) {
        if (event == 16) {
            onHidden();
            hideAppsSelectView(true);
        }
    }

    /** Start (1) and resume (4) redraw the sprites, whose apps or toggles may have changed; stop (2) ends editing. */
    public void dispatchGadgetEvent(int event) {
        switch (event) {
            case 1:
                onStart();
                break;
            case 2:
                onStop();
                break;
            case 4:
                refreshSprites();
                break;
            default:
                break;
        }
    }

    public void onStart() {
        this.picking = false;
        refreshSprites();
    }

    public void onStop() {
        if (this.editing && !this.picking) {
            exitEditMode(true);
        }
    }

    private void refreshSprites() {
        for (int i = 0; i < this.screenPager.getScreenCount(); i++) {
            ViewGroup page = (ViewGroup) this.screenPager.getScreenView(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                ((SpriteView) page.getChildAt(j)).refresh();
            }
        }
    }

    /** In edit mode the pages leave room for the drop bar above them and the edit bar below. */
    public float getEditModeScaleFactor() {
        return 1.0f - (float) (this.launcher.dropTargetBar.getHeight() + this.bottomBar.getLayoutParams().height) / getHeight();
    }

    public void enterEditMode() {
        if (this.editing) {
            return;
        }
        this.editing = true;
        if (this.bottomBar == null) {
            this.bottomBar = new BottomItemsDragSource(this.context, this, true);
            ArrayList<BottomItemsDragSource.ItemData> items = new ArrayList<>();
            items.add(new BottomItemsDragSource.ItemData(this.context.getDrawable(R.drawable.free_style_apps_application_bg_s),
                    this.context.getString(R.string.free_style_apps_title), newItem(FunctionInfo.TYPE_APP)));
            items.add(new BottomItemsDragSource.ItemData(this.context.getDrawable(R.drawable.widget_toggle_small_icon),
                    this.context.getString(R.string.toggle_select_title), newItem(FunctionInfo.TYPE_TOGGLE)));
            this.bottomBar.setItemDatas(items);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 6);
            params.gravity = Gravity.BOTTOM;
            addView(this.bottomBar, params);
        }
        // The pages shrink about the point that splits their height as the two bars do, so that
        // all of them sit between the drop bar at the top and the edit bar at the bottom.
        int top = this.launcher.dropTargetBar.getHeight();
        this.screenPager.setPivotX(this.screenPager.getWidth() / 2f);
        this.screenPager.setPivotY((float) getHeight() * top / (top + this.bottomBar.getLayoutParams().height));
        float scale = getEditModeScaleFactor();
        this.screenPager.animate().scaleX(scale).scaleY(scale).setDuration(200L).start();
        setMode(2, null);
    }

    private static ItemInfo newItem(int functionType) {
        ItemInfo item = new ItemInfo();
        item.itemType = functionType;
        return item;
    }

    /** Saving keeps the edited scene; otherwise the scene is read again as it was. */
    public void exitEditMode(boolean save) {
        if (!this.editing) {
            return;
        }
        this.editing = false;
        // The app chooser of a new sprite closes with edit mode.
        hideAppsSelectView(true);
        this.selectedSprite = null;
        this.screenPager.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();
        if (save) {
            try {
                FreeStyleData.save(this.context, this.sceneData);
            } catch (IOException e) {
                android.util.Log.e("SceneScreen", "Could not save the scene", e);
            }
        } else {
            UpsideSceneData stored = FreeStyleData.load(this.context);
            if (stored != null) {
                setFreeStyle(stored);
            }
        }
        this.editController.update();
    }

    /** Drops the edited scene and shows the theme's scene again. */
    public void resetScene() {
        FreeStyleData.reset(this.context);
        this.editing = false;
        // The pages come back to full size, as on leaving edit mode.
        this.screenPager.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();
        UpsideSceneData stored = FreeStyleData.load(this.context);
        if (stored != null) {
            setFreeStyle(stored);
        }
        this.editController.update();
    }

    /** Mode 7 while a new sprite is dragged from the bottom bar, mode 2 while editing. */
    public void setMode(int mode, Object arg) {
        this.mode = mode;
        if (mode == 7) {
            // The item dragged is no sprite of the pages: a drop on the drop bar removes none.
            this.selectedSprite = null;
        }
        this.editController.update();
    }

    public boolean handleBackPressed(boolean fromKey) {
        if (this.appsSelectView != null) {
            hideAppsSelectView(true);
            return true;
        }
        if (this.editing) {
            exitEditMode(true);
            return true;
        }
        return false;
    }

    /** Home leaves edit mode first; false lets the launcher go to the default page. */
    public boolean handleHomeKey(boolean fromKey) {
        if (this.editing) {
            exitEditMode(true);
            return true;
        }
        return false;
    }

    /** The picked image is copied into the app's files and becomes the selected sprite's look. */
    public void handleActivityResult(Intent data) {
        if (this.selectedSprite == null || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        File file = new File(this.context.getFilesDir(), "freestyle_sprite_" + System.currentTimeMillis() + ".png");
        try (InputStream in = this.context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            android.util.Log.e("SceneScreen", "Could not read the picked image", e);
            file.delete();
            return;
        }
        this.selectedSprite.getSpriteData().cellLayout = new CellLayout.CellLayout2(file.getPath());
        this.selectedSprite.refresh();
    }

    /** The selected sprite was dropped on the delete target. */
    public void handleDeleteDrop() {
        if (this.selectedSprite != null) {
            this.sceneData.sprites.remove(this.selectedSprite.getSpriteData());
            ((ViewGroup) this.selectedSprite.getParent()).removeView(this.selectedSprite);
            this.selectedSprite = null;
        }
    }

    /** The app picker closed: a new sprite that got an app is placed. */
    public void onAppsSelected(ArrayList<ComponentName> components, boolean multiSelect) {
        UpsideSceneData2 sprite = this.newSpriteData != null ? this.newSpriteData
                : (this.selectedSprite != null ? this.selectedSprite.getSpriteData() : null);
        if (sprite == null || components.isEmpty()) {
            return;
        }
        FunctionInfo.AppFunction function = (FunctionInfo.AppFunction) FunctionInfo.create(FunctionInfo.TYPE_APP);
        function.component = components.get(0);
        sprite.screenInfo = function;
        placeNewSprite();
    }

    public void hideAppsSelectView(boolean cancelled) {
        if (this.appsSelectView != null) {
            removeView(this.appsSelectView);
            this.appsSelectView = null;
        }
        if (cancelled) {
            this.newSpriteData = null;
        }
    }

    /** The toggle picker closed; TogglesSelectView has set the toggle on the new sprite unless cancelled. */
    public void onTogglesSelectHidden(boolean cancelled) {
        if (cancelled) {
            this.newSpriteData = null;
        } else {
            placeNewSprite();
        }
    }

    private void placeNewSprite() {
        if (this.newSpriteData != null) {
            this.sceneData.sprites.add(this.newSpriteData);
            addSpriteView(this.newSpriteData);
            this.newSpriteData = null;
        }
    }

    /** The grid cell under a point of this view, in the page now shown. */
    private void moveToPoint(UpsideSceneData2 sprite, int x, int y) {
        UpsideSceneData.Scene scene = this.sceneData.getScene();
        // The point as on the pages at full size: in edit mode they are shrunk about their pivot.
        x = (int) (this.screenPager.getPivotX() + (x - this.screenPager.getPivotX()) / this.screenPager.getScaleX());
        y = (int) (this.screenPager.getPivotY() + (y - this.screenPager.getPivotY()) / this.screenPager.getScaleY());
        sprite.pageIndex = this.screenPager.getCurrentScreenIndex();
        sprite.columnIndex = Math.max(0, Math.min(scene.columns - 1, x * scene.columns / Math.max(1, getWidth())));
        sprite.rowIndex = Math.max(0, Math.min(scene.rows - 1, y * scene.rows / Math.max(1, getHeight())));
        sprite.offsetX = 0;
        sprite.offsetY = 0;
    }

    @Override
    public boolean isDropEnabled() {
        return this.editing && this.sceneData != null;
    }

    @Override
    public View getHitView() {
        return this;
    }

    @Override
    public DropTarget findDropTarget(DragObject dragObject) {
        return null;
    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        DragSource source = dragObject.getCurrentDragSource();
        return this.editing && (source == this || source == this.bottomBar);
    }

    /**
     * A moved sprite takes the cell under the drop; an item from the bottom bar becomes a new
     * sprite there, whose app or toggle is asked for next.
     */
    @Override
    public boolean isDragOver(DragObject dragObject) {
        if (dragObject.getCurrentDragSource() == this && this.selectedSprite != null) {
            moveToPoint(this.selectedSprite.getSpriteData(), dragObject.originX, dragObject.originY);
            ViewGroup page = (ViewGroup) this.screenPager.getScreenView(this.selectedSprite.getSpriteData().pageIndex);
            if (this.selectedSprite.getParent() != page) {
                ((ViewGroup) this.selectedSprite.getParent()).removeView(this.selectedSprite);
                page.addView(this.selectedSprite);
            }
            this.selectedSprite.refresh();
            return true;
        }
        ItemInfo item = dragObject.getCurrentDragInfo();
        if (item == null) {
            return false;
        }
        UpsideSceneData2 sprite = this.sceneData.newSprite();
        sprite.alpha = 1.0f;
        sprite.scaleX = 1.0f;
        sprite.scaleY = 1.0f;
        sprite.visible = true;
        sprite.spanCount = 1;
        moveToPoint(sprite, dragObject.originX, dragObject.originY);
        this.newSpriteData = sprite;
        if (item.itemType == FunctionInfo.TYPE_TOGGLE) {
            this.launcher.showTogglesSelect();
        } else {
            this.appsSelectView = new AppsSelectView(this.context, this, null, false);
            addView(this.appsSelectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return true;
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
    }

    @Override
    public void onDragDrop(DragObject dragObject) {
    }

    @Override
    public void onDragExit(DragObject dragObject) {
    }

    @Override
    public void onDrop(DragObject dragObject) {
    }

    @Override
    public void onDragCancelled() {
    }

    @Override
    public void onDragOver(DropTarget dropTarget, DragObject dragObject) {
    }

    @Override
    public void onDragCompleted(DragObject dragObject) {
        setMode(2, null);
    }
}
