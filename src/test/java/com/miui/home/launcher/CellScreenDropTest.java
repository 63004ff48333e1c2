/*
 * Checks that CellScreen refuses a drop when its 4x4 layout has no free cell. setUp inflates the
 * screen into a DragLayer fixed at 400 by 400 pixels. dragTo builds a DragObject whose drag view,
 * once the layer is laid out, has its centre over a chosen cell. placeItem is then asked to place
 * the dragged view there.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CellScreenDropTest {
    private Activity activity;
    private DragLayer dragLayer;
    private CellScreen screen;
    private CellLayout layout;
    /**
     * A drag source that ignores its callbacks; DragView and DragObject each need one.
     */
    private final DragSource source = new DragSource() {
        @Override
        public void onDragOver(DropTarget dropTarget, DragObject dragObject) {
        }

        @Override
        public void onDragCompleted(DragObject dragObject) {
        }
    };

    @Before
    public void setUp() {
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.setupContentProvider(LauncherProvider.class, LauncherSettings.AUTHORITY);
        this.dragLayer = new DragLayer(this.activity, null);
        // Inflated without attaching, so the fixed 400-pixel layout params below decide its size.
        this.screen = (CellScreen) LayoutInflater.from(this.activity).inflate(R.layout.cell_screen, this.dragLayer, false);
        this.dragLayer.addView(this.screen, new FrameLayout.LayoutParams(400, 400));
        this.layout = this.screen.getCellLayout();
        this.layout.setupLayout(4, 4);
        this.layout.setScreenId(3);
    }

    /**
     * Exact 400-pixel specs give the layer and its cells definite sizes and positions. dragTo runs
     * this after adding its drag view, so that view is measured too.
     */
    private void layOut() {
        this.dragLayer.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        this.dragLayer.layout(0, 0, 400, 400);
    }

    /** A drag of view held at its centre, released over the centre of cell (cellX, cellY). */
    private DragObject dragTo(View view, int cellX, int cellY) {
        ItemInfo info = (ItemInfo) view.getTag();
        DragView dragView = new DragView(this.dragLayer, view, false, info, view.getWidth() / 2, view.getHeight() / 2,
                0, 0, view.getWidth() / 2, view.getHeight() / 2, 1.0f, 0.0f, 0, false, this.source);
        this.dragLayer.addView(dragView);
        layOut();
        DragObject d = new DragObject(new DragView[]{dragView}, new DragSource[]{this.source});
        d.offsetX = dragView.getRegistrationX();
        d.offsetY = dragView.getRegistrationY();
        CellLayout.LayoutParams target = new CellLayout.LayoutParams();
        // Fills target with the pixel position and size the item would have at that cell.
        this.layout.setupLayoutParam(cellX, cellY, info, false, target);
        // The centre of the drag view lands on the target cell's centre.
        d.originX = target.x + target.width / 2 - dragView.getWidth() / 2 + d.offsetX;
        d.originY = target.y + target.height / 2 - dragView.getHeight() / 2 + d.offsetY;
        return d;
    }

    @Test
    public void aDropOnAFullScreenIsRefused() {
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                View view = new View(this.activity);
                view.setTag(new ItemInfo(x, y, 1, 1));
                this.layout.addView(view, new CellLayout.LayoutParams());
            }
        }
        layOut();
        View newcomer = new View(this.activity);
        newcomer.setTag(new ShortcutInfo());
        // Gives the newcomer a 90 by 90 size, which dragTo's drag view and offsets are built from.
        newcomer.layout(0, 0, 90, 90);
        DragObject d = dragTo(newcomer, 1, 1);

        assertTrue(!this.screen.placeItem(d, newcomer));
        // A refused drop leaves the layout flagged for a space reset.
        assertTrue(this.layout.needsSpaceReset);
    }
}
