/*
 * Lays children out row by row in a grid of fixed-size cells, with the column count and cell size
 * set by the caller. onMeasure spreads the columns across the available width and stores the
 * leftover space as gap, which onLayout then uses between both columns and rows. setColumnNum must
 * run before measuring or laying out any children, because both divide by columnNum, which starts
 * at 0.
 */
package com.miui.home.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FixedChildSizeGridView extends FrameLayout
{
    private int childHeight;
    private int childWidth;
    private int columnNum;
    private int gap;

    public FixedChildSizeGridView(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public void setColumnNum(final int columnNum) {
        FixedChildSizeGridView.this.columnNum = Math.max(columnNum, 1);
    }

    public void setChildSize(final int childWidth, final int childHeight) {
        FixedChildSizeGridView.this.childWidth = Math.max(childWidth, 0);
        FixedChildSizeGridView.this.childHeight = Math.max(childHeight, 0);
    }

    protected void onMeasure(final int n, final int n2) {
        if (this.getChildCount() > 0) {
            if (FixedChildSizeGridView.this.columnNum == 1) {
                FixedChildSizeGridView.this.gap = 0;
            }
            else {
                // Example: a width of 1000 with 4 columns of 220 gives (1000 - 880) / 3 = 40
                // between columns. If the cells are wider than the available width, gap goes
                // negative and the cells overlap.
                FixedChildSizeGridView.this.gap = (MeasureSpec.getSize(n) - FixedChildSizeGridView.this.columnNum * FixedChildSizeGridView.this.childWidth) / (FixedChildSizeGridView.this.columnNum - 1);
            }
            // Height is the rows minus one full steps, plus one cell. With 9 children in 4
            // columns, (9 - 1) / 4 = 2 steps, so the height is 2 * (h + gap) + h, which is 3 rows.
            // The width spec passes through unchanged.
            super.onMeasure(n, MeasureSpec.makeMeasureSpec((this.getChildCount() - 1) / FixedChildSizeGridView.this.columnNum * (FixedChildSizeGridView.this.childHeight + FixedChildSizeGridView.this.gap) + FixedChildSizeGridView.this.childHeight, 1073741824));
            return;
        }
        // With no children the parent's specs apply as given, and gap keeps its previous value.
        super.onMeasure(n, n2);
    }

    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View child = this.getChildAt(i);
            final int n5 = i / FixedChildSizeGridView.this.columnNum;
            // Positions are relative to this view and ignore padding. Child i sits in column i %
            // columnNum and row i / columnNum.
            final int n6 = i % FixedChildSizeGridView.this.columnNum * (FixedChildSizeGridView.this.childWidth + FixedChildSizeGridView.this.gap);
            final int n7 = n5 * (FixedChildSizeGridView.this.childHeight + FixedChildSizeGridView.this.gap);
            child.layout(n6, n7, FixedChildSizeGridView.this.childWidth + n6, FixedChildSizeGridView.this.childHeight + n7);
        }
    }
}
