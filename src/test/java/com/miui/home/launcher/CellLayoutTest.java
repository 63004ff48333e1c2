/*
 * Exercises CellLayout's occupancy grid on a 4x4 layout. Views added with an ItemInfo tag occupy
 * the cells their tag names, and isCellFree and the two finders search that grid. A dragged view's
 * cells can be vacated for the drag and marked taken again by resetting the drag state.
 */
package com.miui.home.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CellLayoutTest {

    @Test
    public void findsAVacantCellAndRefusesAnOccupiedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CellLayout layout = new CellLayout(activity);
        layout.setupLayout(4, 4);
        View icon = new View(activity);
        icon.setTag(new ItemInfo(0, 0, 1, 1));
        layout.addView(icon, new CellLayout.LayoutParams());
        View widget = new View(activity);
        // The tag reads cell x, cell y, columns, rows, as the assertions bear out: this widget
        // covers columns 1 and 2 of rows 0 and 1, which leaves (3,0) as the first free cell in
        // reading order.
        widget.setTag(new ItemInfo(1, 0, 2, 2));
        layout.addView(widget, new CellLayout.LayoutParams());

        assertFalse(layout.isCellFree(0, 0, 1, 1));
        assertFalse(layout.isCellFree(2, 1, 1, 1));
        assertTrue(layout.isCellFree(3, 0, 1, 1));
        // The first vacant cell in reading order, and the requested cell when it is free.
        assertArrayEquals(new int[]{3, 0}, layout.findFreeCellWithSpan(1, 1));
        // Cell (1,1) lies under the widget, so the search falls back to (3,0).
        assertArrayEquals(new int[]{3, 0}, layout.findVacantCell(1, 1, 1, 1));
        assertArrayEquals(new int[]{2, 3}, layout.findVacantCell(2, 3, 1, 1));
        // A 2x2 item fits only below the row taken by the widget; one wider than the grid nowhere.
        assertArrayEquals(new int[]{0, 2}, layout.findFreeCellWithSpan(2, 2));
        assertNull(layout.findFreeCellWithSpan(5, 1));
    }

    @Test
    public void aViewDraggedAwayFreesItsCell() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CellLayout layout = new CellLayout(activity);
        layout.setupLayout(4, 4);
        View icon = new View(activity);
        icon.setTag(new ItemInfo(2, 2, 1, 1));
        layout.addView(icon, new CellLayout.LayoutParams());

        // Vacates the view's cells for a drag while the view stays in the layout; resetDragState
        // marks them taken again.
        layout.markCellsUnoccupied(icon);
        assertTrue(layout.isCellFree(2, 2, 1, 1));
        layout.resetDragState();
        assertFalse(layout.isCellFree(2, 2, 1, 1));
    }
}
