package com.miui.home.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;

public class WidgetCell extends LinearLayout {
    public TextView span;
    public TextView title;
    private boolean isPreview;
    public ImageView preview;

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
        this.title = (TextView) findViewById(R.id.item_title);
        this.title.setSelected(true);
        this.preview = (ImageView) findViewById(R.id.item_preview);
        this.span = (TextView) findViewById(R.id.item_span);
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }
}
