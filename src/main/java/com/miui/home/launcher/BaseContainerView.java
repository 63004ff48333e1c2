package com.miui.home.launcher;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mi.android.go.globallauncher.R;

/**
 * A full-screen container with a reveal view behind its content. The background colour is one
 * ColorDrawable, so the open transition can fade it by changing its colour.
 */
public abstract class BaseContainerView extends FrameLayout {
    protected final ColorDrawable backgroundDrawable;
    private View revealView;
    private View contentView;

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.backgroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.color_drawer_bg));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.contentView = findViewById(R.id.all_apps_content);
        this.revealView = findViewById(R.id.all_apps_reveal_view);
        setBackgroundInsets(0, 0, 0, 0);
    }

    /**
     * Puts the background behind the content, inset by the given amounts.
     */
    protected void setBackgroundInsets(int deltaLeft, int deltaTop, int deltaRight, int deltaBottom) {
        this.contentView.setBackground(new InsetDrawable(this.backgroundDrawable, deltaLeft, deltaTop, deltaRight, deltaBottom));
    }

    public void setRevealDrawableColor(int color) {
        this.backgroundDrawable.setColor(color);
    }

    public final View getRevealView() {
        return this.revealView;
    }

    public final View getContentView() {
        return this.contentView;
    }

    /**
     * The view that receives touches delegated to this container.
     */
    public abstract View getTouchDelegateTargetView();
}
