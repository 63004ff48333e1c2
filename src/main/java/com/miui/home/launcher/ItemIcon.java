package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;

/**
 * A home item shown as an icon with a title below it (a shortcut or a folder). The icon sits in
 * an icon container; a badge shows unread messages.
 */
public class ItemIcon extends FrameLayout {
    public ImageView iconImageView;
    protected View iconContainer;
    protected TextView titleView;
    protected TextView badgeView;
    private boolean isHideTitle;
    private boolean isHideTouchMask;

    public ItemIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.iconImageView = (ImageView) findViewById(R.id.icon);
        this.iconContainer = findViewById(R.id.icon_container);
        this.titleView = (TextView) findViewById(R.id.icon_title);
        this.badgeView = (TextView) findViewById(R.id.icon_badge);
        if (this.iconContainer == null) {
            this.iconContainer = this.iconImageView;
        }
    }

    public ImageView getIcon() {
        return this.iconImageView;
    }

    public TextView getTitle() {
        return this.titleView;
    }

    public View getIconContainer() {
        return this.iconContainer;
    }

    /**
     * The icon's bounds on screen, where an app launch animation starts.
     */
    public Rect getIconLocation() {
        int[] location = new int[2];
        this.iconImageView.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + this.iconImageView.getWidth(), location[1] + this.iconImageView.getHeight());
    }

    public boolean getIsHideTitle() {
        return this.isHideTitle;
    }

    public void setIsHideTitle(boolean hide) {
        this.isHideTitle = hide;
        if (this.titleView != null) {
            this.titleView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public boolean getIsHideTouchMask() {
        return this.isHideTouchMask;
    }

    /**
     * Without the touch mask, a pressed icon is not darkened.
     */
    public void setIsHideTouchMask(boolean hide) {
        this.isHideTouchMask = hide;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.iconImageView != null) {
            boolean darken = isPressed() && !this.isHideTouchMask;
            if (darken) {
                this.iconImageView.setColorFilter(0x33000000, android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                this.iconImageView.clearColorFilter();
            }
        }
    }

    /**
     * Shows the unread count (or text) on the badge; null hides it.
     */
    public void setMessage(String message, boolean animate) {
        if (this.badgeView == null) {
            return;
        }
        if (message == null || message.isEmpty()) {
            this.badgeView.setVisibility(View.GONE);
        } else {
            this.badgeView.setText(message);
            this.badgeView.setVisibility(View.VISIBLE);
            if (animate) {
                this.badgeView.setScaleX(0.0f);
                this.badgeView.setScaleY(0.0f);
                this.badgeView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
            }
        }
    }

    /**
     * The host of item icons: the launcher, which handles their clicks and long presses.
     */
    public interface ItemIconCallback {
    }
}
