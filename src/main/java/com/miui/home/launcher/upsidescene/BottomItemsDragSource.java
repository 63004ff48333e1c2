/*
 * A horizontally paged strip of draggable items for the scene edit bar. setItemDatas turns each
 * ItemData into a fixed-width child view through ItemsAdapter. A long press on a child starts a
 * drag of its icon or widget preview from this source through the launcher's DragController and
 * switches the scene screen's mode.
 */
package com.miui.home.launcher.upsidescene;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragObject;
import com.miui.home.launcher.DragSource;
import com.miui.home.launcher.DropTarget;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ScreenView;

import java.util.List;

public class BottomItemsDragSource extends ScreenView implements DragSource {
    boolean showNames;
    SceneScreen sceneScreen;

    /**
     * Holds the icon, title and ItemInfo for one strip item; the ItemInfo becomes both the view
     * tag and the drag payload.
     */
    public static final class ItemData {
        public Drawable icon;
        public ItemInfo itemInfo;
        public String title;

        public ItemData(Drawable drawable, String str, ItemInfo itemInfo) {
            this.icon = drawable;
            this.title = str;
            this.itemInfo = itemInfo;
        }

        public ItemData() {
        }
    }

    /**
     * Used only by setItemDatas to build child views. It is never attached to an AdapterView.
     */
    final class ItemsAdapter extends BaseAdapter {
        List<ItemData> items;

        public ItemsAdapter(List<ItemData> list) {
            this.items = list;
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int i) {
            // Returns the position rather than the ItemData, the same as getItemId.
            return i;
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            ItemData itemData = this.items.get(i);
            // A fresh view is inflated on every call and the passed view is ignored; setItemDatas
            // always passes null.
            ViewGroup view2 = (ViewGroup) View.inflate(BottomItemsDragSource.this.mContext, R.layout.free_style_edit_bar_item, null);
            TextView textView = (TextView) view2.findViewById(R.id.txtName);
            ImageView imageView = (ImageView) view2.findViewById(R.id.imgPreview);
            textView.setText(itemData.title);
            // Names are hidden (GONE) when the constructor's flag is false.
            if (!BottomItemsDragSource.this.showNames) {
                textView.setVisibility(8);
            }
            view2.setTag(itemData.itemInfo);
            imageView.setImageDrawable(itemData.icon);
            view2.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    Drawable drawable = itemData.icon;
                    ItemInfo itemInfo = itemData.itemInfo;
                    Drawable drawable2 = null;
                    // Pending widgets drag their provider's preview image, loaded from the
                    // provider package; other items drag their icon.
                    if ((itemInfo instanceof PendingAppWidgetInfo)) {
                        PendingAppWidgetInfo pendingAppWidgetInfo = (PendingAppWidgetInfo) itemInfo;
                        Drawable drawable3 = BottomItemsDragSource.this.mContext.getPackageManager().getDrawable(pendingAppWidgetInfo.providerInfo.provider.getPackageName(), pendingAppWidgetInfo.providerInfo.previewImage, null);
                        if (drawable3 != null) {
                            drawable2 = drawable3;
                        }
                    }
                    if (drawable2 == null && drawable != null) {
                        // A new drawable from the constant state is used, so setting its bounds
                        // below does not resize the icon shown in the strip.
                        drawable2 = drawable.getConstantState().newDrawable();
                    }
                    // The drag scale compares the scaled intrinsic width with the shown width. For
                    // example, an intrinsic width of 100, an edit factor of 0.5 and a view width
                    // of 100 give a scale of 0.5.
                    float intrinsicWidth = (drawable2.getIntrinsicWidth() * BottomItemsDragSource.this.sceneScreen.getEditModeScaleFactor()) / imageView.getWidth();
                    // The bounds height keeps the drawable's aspect ratio at the view width,
                    // rounded. For example, intrinsic 100x200 in a 50-wide view gives height 100.
                    drawable2.setBounds(0, 0, imageView.getWidth(), (int) (((drawable2.getIntrinsicHeight() * BottomItemsDragSource.this.sceneScreen.getEditModeScaleFactor()) / intrinsicWidth) + 0.5f));
                    int[] iArr = new int[2];
                    BottomItemsDragSource.this.sceneScreen.getLauncher().dragLayer.getLocationInDragLayer(imageView, iArr, false);
                    int i = iArr[0];
                    int i2 = iArr[1];
                    iArr = new int[2];
                    // Centres the drawable over the image view. For example, an 80-wide view with
                    // a 50-wide drawable shifts it 15 pixels right.
                    iArr[0] = i + ((imageView.getWidth() / 2) - (drawable2.getBounds().width() / 2));
                    iArr[1] = i2 + ((imageView.getHeight() / 2) - (drawable2.getBounds().height() / 2));
                    BottomItemsDragSource.this.sceneScreen.getLauncher().dragController.startDragFromDrawable(drawable2, true, itemInfo, iArr[0], iArr[1], intrinsicWidth, BottomItemsDragSource.this);
                    // The mode is switched only after the drag has been started.
                    BottomItemsDragSource.this.sceneScreen.setMode(7, null);
                    return true;
                }
            });
            return view2;
        }
    }

    public BottomItemsDragSource(Context context, SceneScreen sceneScreen, boolean z) {
        super(context);
        this.sceneScreen = sceneScreen;
        this.showNames = z;
        setScrollWholeScreen(true);
        // The slide bar spans the width, wraps its height and sits at bottom-left (gravity 83 =
        // BOTTOM | LEFT).
        setSlideBarPosition(new FrameLayout.LayoutParams(-1, -2, 83), R.drawable.free_style_edit_bottom_bar_slide_bar, R.drawable.free_style_edit_bottom_bar_slide_bar_bg, true);
    }

    public void setItemDatas(List<ItemData> list) {
        ItemsAdapter itemsAdapter = new ItemsAdapter(list);
        for (int i = 0; i < itemsAdapter.getCount(); i++) {
            // Each child is a third of the screen width and matches the height; a 1080-pixel-wide
            // screen gives children 360 pixels wide.
            addView(itemsAdapter.getView(i, null, null), getResources().getDisplayMetrics().widthPixels / 3, -1);
        }
        // Three children fill one screen, so the slide bar is shown (VISIBLE) only when there are
        // more than three items, and is otherwise GONE.
        setSlideBarVisibility(itemsAdapter.getCount() > 3 ? 0 : 8);
    }

    public void setDragController(DragController dragController) {
    }

    @Override
    public final void onDragOver(DropTarget dropTarget, DragObject dragObject) {
        this.sceneScreen.setMode(2, null);
    }

    @Override
    public final void onDragCompleted(DragObject dragObject) {
    }

    public long getContainerId() {
        return -1;
    }
}
