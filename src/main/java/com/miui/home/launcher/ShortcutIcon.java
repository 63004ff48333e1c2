package com.miui.home.launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;
import com.miui.launcher.utils.MamlUtils;

/**
 * The icon of one app or shortcut (root of res/layout/application): it shows the ShortcutInfo's
 * icon, title and message badge and is tagged with it.
 */
public class ShortcutIcon extends ItemIcon {
    private static boolean sEnableLoadingAnim = false;
    /** False for icons that only show an app (recommendations) and take no edit actions. */
    public boolean interactive = true;
    /** The floating copy of this icon while one is shown above the screen; null otherwise. */
    public View ghostView;

    public ShortcutIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout into parent's context (without attaching) and binds the item.
     */
    public static ShortcutIcon create(int layoutId, Launcher launcher, ViewGroup parent, ShortcutInfo info) {
        ShortcutIcon icon = (ShortcutIcon) LayoutInflater.from(launcher).inflate(layoutId, parent, false);
        icon.bindItem(launcher, info);
        return icon;
    }

    /**
     * Like create, and adds the icon to parent.
     */
    public static ShortcutIcon inflate(int layoutId, Launcher launcher, ViewGroup parent, ShortcutInfo info) {
        ShortcutIcon icon = create(layoutId, launcher, parent, info);
        parent.addView(icon);
        return icon;
    }

    /**
     * Whether icons still loading (install in progress) fade their picture in.
     */
    public static void setEnableLoadingAnim(boolean enable) {
        sEnableLoadingAnim = enable;
    }

    public void bindItem(Context context, ShortcutInfo info) {
        info.bindIcon(this, null);
        updateInfo(context, info);
    }

    /**
     * Shows the item's current title, icon and badge.
     */
    public void updateInfo(Context context, ShortcutInfo info) {
        setTag(info);
        if (this.titleView != null) {
            this.titleView.setText(info.title);
        }
        setContentDescription(info.title);
        refreshIcon();
        if (this.iconImageView != null) {
            // An item of an unavailable package or a disabled deep shortcut shows dimmed.
            this.iconImageView.setImageAlpha(info.isUnavailable ? 0x80 : 0xFF);
        }
        setMessage(info.isMessageHidden ? null : info.messageText, false);
        setActivated(info.checkState.checked);
    }

    /**
     * Reloads the drawable from the item, through the launcher's icon cache when it has none yet.
     */
    public void refreshIcon() {
        if (!(getTag() instanceof ShortcutInfo) || this.iconImageView == null) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) getTag();
        Launcher launcher = MainApplication.getLauncher();
        Drawable drawable = info.getIcon(getContext(), launcher != null ? launcher.iconCache : null, null);
        boolean changed = this.iconImageView.getDrawable() != drawable;
        this.iconImageView.setImageDrawable(drawable);
        if (changed && sEnableLoadingAnim && info.installInfo != null) {
            this.iconImageView.setAlpha(0.0f);
            this.iconImageView.animate().alpha(1.0f).setDuration(300).start();
        }
    }

    /**
     * The snapshot taken for a drag shows no pressed state and no badge.
     */
    public void prepareForDrag() {
        setPressed(false);
        if (this.badgeView != null) {
            this.badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode a checked item shows as selected.
     */
    public void setEditMode(boolean editMode) {
        setActivated(editMode && getTag() instanceof ShortcutInfo && ((ShortcutInfo) getTag()).checkState.checked);
    }

    public void hideTitle() {
        setIsHideTitle(true);
    }

    public void showTitle() {
        setIsHideTitle(false);
    }

    /**
     * dark: dark text for light backgrounds; withShadow adds a shadow; a non-zero color wins over
     * both.
     */
    public void setTitleColorMode(boolean dark, boolean withShadow, int color) {
        if (this.titleView == null) {
            return;
        }
        int textColor = color != 0 ? color : getResources().getColor(dark ? R.color.workspace_icon_text_color_dark : R.color.workspace_icon_text_color);
        this.titleView.setTextColor(textColor);
        if (withShadow) {
            this.titleView.setShadowLayer(2.0f, 0.0f, 1.0f, Color.argb(0x66, 0, 0, 0));
        } else {
            this.titleView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    /**
     * A pending item shows its icon without the title.
     */
    public void setOutLineShortcutIcon(boolean outline) {
        if (this.titleView != null) {
            this.titleView.setVisibility(outline ? View.INVISIBLE : (getIsHideTitle() ? View.INVISIBLE : View.VISIBLE));
        }
    }

    public int getDefaultLayerType() {
        return View.LAYER_TYPE_NONE;
    }

    public View getGhostView() {
        return this.ghostView;
    }

    public void resetScale() {
        this.iconContainer.setScaleX(1.0f);
        this.iconContainer.setScaleY(1.0f);
    }

    public void setIconVisibility(int visibility) {
        this.iconImageView.setVisibility(visibility);
    }

    /**
     * Tells an animated (MAML) icon about the return-home animation state.
     */
    public void notifyAnimationState(String state) {
        MamlUtils.notifyBackHome(this.iconImageView.getDrawable(), state);
    }

    public void dispatchFancyCommand(String command) {
        Drawable drawable = this.iconImageView.getDrawable();
        if (MamlUtils.isFancyDrawable(drawable)) {
            MamlUtils.onCommand(drawable, command);
        }
    }
}
