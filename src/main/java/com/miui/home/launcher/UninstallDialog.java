package com.miui.home.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ui.Launcher;

import java.util.List;

/**
 * The panel that slides down from the drop-target bar when items are dropped on Uninstall: it
 * shows their icons (deleteIconContainer) with confirm and cancel buttons.
 */
public class UninstallDialog extends LinearLayout {
    public UninstallDialogCallback callback;
    public UninstallDropTarget2 stateController;
    public ViewGroup deleteIconContainer;
    /** Fades the dialog's content out when the icons shatter away. */
    public final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
    public Launcher launcher;
    private View content;

    public UninstallDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.launcher = Launcher.getLauncher(context);
        this.fadeAnimator.setDuration(200);
        this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentAlpha((Float) animation.getAnimatedValue());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.content = findViewById(R.id.content);
        this.deleteIconContainer = (ViewGroup) findViewById(R.id.delete_icon);
        findViewById(R.id.btn_ok).setOnClickListener(new UninstallDialogPositiveListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new UninstallDialogNegativeListener(this));
    }

    public void setUninstallDialogBtnClick(UninstallDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * The dropped item's icon joins the dialog; its drag picture flies onto it.
     */
    public void acceptDragItem(ItemInfo info, DragView dragView) {
        ImageView icon = new ImageView(getContext());
        icon.setImageBitmap(dragView.getOutline());
        icon.setTag(info);
        int size = getResources().getDimensionPixelSize(R.dimen.uninstall_dialog_icon_size);
        this.deleteIconContainer.addView(icon, new LayoutParams(size, size));
        dragView.setDropTarget(icon);
    }

    public int getUninstallItemCount() {
        return this.deleteIconContainer.getChildCount();
    }

    /**
     * Takes all item icons out of the dialog and returns them.
     */
    public View[] detachIcons() {
        View[] views = new View[this.deleteIconContainer.getChildCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = this.deleteIconContainer.getChildAt(i);
        }
        this.deleteIconContainer.removeAllViews();
        return views;
    }

    /**
     * Whether the apps to uninstall involve a second-space (other profile) copy: 1 when one of
     * them lives in another profile, 0 when one also has a copy in another profile, -1 otherwise.
     */
    public int getXSpaceState() {
        UserManager userManager = (UserManager) getContext().getSystemService(Context.USER_SERVICE);
        LauncherApps launcherApps = (LauncherApps) getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
        List<UserHandle> profiles = userManager.getUserProfiles();
        int state = -1;
        for (int i = 0; i < this.deleteIconContainer.getChildCount(); i++) {
            Object tag = this.deleteIconContainer.getChildAt(i).getTag();
            if (!(tag instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo info = (ShortcutInfo) tag;
            UserHandle user = info.getUser() == null ? Process.myUserHandle() : info.getUser();
            if (!user.equals(Process.myUserHandle())) {
                return 1;
            }
            String packageName = info.getPackageName();
            for (UserHandle profile : profiles) {
                if (packageName != null && !profile.equals(user) && !launcherApps.getActivityList(packageName, profile).isEmpty()) {
                    state = 0;
                }
            }
        }
        return state;
    }

    /**
     * The full height of the dialog, measured at the bar's width.
     */
    public int getLayoutHeight() {
        int width = ((View) getParent()).getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    public void setContentAlpha(float alpha) {
        (this.content != null ? this.content : this).setAlpha(alpha);
    }

    public void setDialogHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    public interface UninstallDialogCallback {
        void onConfirm();

        void onCancel();
    }
}
