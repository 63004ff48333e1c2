/*
 * Holds one row of the widget picker and caches its title, preview image and span text views once
 * inflated. The title is marked selected so that a marquee ellipsize setting in the layout can
 * scroll it.
 */
package com.miui.home.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;

public class WidgetCell extends LinearLayout {
    public TextView descriptionView;
    public TextView titleView;
    private boolean isPreview;
    public ImageView imageView;

    public WidgetCell(Context context) {
        super(context);
    }

    public WidgetCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WidgetCell(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.item_title);
        // A TextView marquee only runs while the view is selected, so this lets a long title
        // scroll without focus.
        this.titleView.setSelected(true);
        this.imageView = (ImageView) findViewById(R.id.item_preview);
        this.descriptionView = (TextView) findViewById(R.id.item_span);
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }
}
