package com.miui.home.launcher.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.miui.home.launcher.DeviceConfig;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.defaultlauncher.DefaultSettingContract;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.upsidescene.SceneScreen;
import com.miui.home.launcher.upsidescene.data.FreeStyleData;
import com.miui.home.launcher.util.PermissionUtils;
import com.miui.home.settings.iconpack.IconPackManager;
import com.miui.launcher.utils.ActivityUtilsCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import miui.widget.ArrowPopupWindow;

public final class Launcher extends Activity
        implements View.OnClickListener, View.OnLongClickListener,
        DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks,
        EditModeListenerManager.EditModeListener, DefaultSettingContract.Host, ActivityUtilsCompat.AppTransAnimCallback {

    public ArrayList<Gadget> gadgets = new ArrayList<>();
    ShortcutIcon launchedShortcutIcon;
    boolean isSwitchingLayout;
    boolean useMiuiAnimation;
    public Workspace workspace;
    Rect dragBounds;
    public DragLayer dragLayer;
    public DragController dragController;
    public WorkspaceThumbnailView workspaceThumbnail;
    public ViewGroup overlayView2;
    View pendingView = null;
    public ScreenContent screenContent;
    public LauncherAppWidgetHost appWidgetHelper;
    public boolean paused = false;
    int pendingCount = 0;
    public Runnable pendingTask = new Runnable() {
        @Override
        public final void run() {}
    };
    boolean skipRecordTimeTask = false;
    boolean backHomeFinishNotified = false;
    public LauncherModel model;
    private boolean isInitFinished = false;
    // Screen location of the launched shortcut icon
    int[] iconLocation = new int[2];

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // The handler is bound to the looper of the creating thread, so onChange runs there.
            // Creating it on a thread without a looper throws.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean z) {
            // Listening restarts on every settings change, however many arrive.
            Launcher.this.appWidgetHelper.startListening();
        }
    }

    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo item;
        WeakReference<Launcher> launcherRef;
        int cellIndex;

        /**
         * Holding the launcher weakly means a queued bind does not keep the activity alive. If the
         * activity has been collected, run does nothing.
         */
        BindAppWidgetRunnable(Launcher launcher, int count, PendingAppWidgetInfo info) {
            this.item = info;
            this.launcherRef = new WeakReference<>(launcher);
            this.cellIndex = count;
        }

        @Override
        public final void run() {
            Launcher launcher = (Launcher) this.launcherRef.get();
            if (launcher != null) {
                // pendingItem is assigned before bindWidget is called, so it is already in place
                // during binding.
                launcher.pendingItem = this.item;
                launcher.bindWidget(this.item.providerInfo, this.cellIndex);
            }
        }
    }

    final class PendingLaunch implements Runnable {
        Intent intent;
        Object extra;
        View view;

        public PendingLaunch() {
            reset();
        }

        public final void reset() {
            this.intent = null;
            this.extra = null;
            this.view = null;
        }

        @Override
        public final void run() {
            if (this.intent != null) {
                // Keep the pending launch while the call permission is being requested
                if (!Launcher.canLaunchIntent(Launcher.this, this.intent)) {
                    return;
                }
                // The animating flag is raised before the launch starts.
                Launcher.this.miuiAnimating = true;
                Launcher.this.launchIntent(this.intent, this.extra, this.view);
            }
            // Fields are cleared after a launch, and also when no intent was set. The early return
            // above leaves them set so a later run can retry.
            reset();
        }
    }

    private static final class PendingItem {
        public String name;
        public int cellX;
        public int cellY;

        private PendingItem() {
            // -1 marks that no cell has been assigned yet.
            this.cellX = -1;
            this.cellY = -1;
        }
    }

    public interface ShortcutIndexProvider {
        int getShortcutIndex(ShortcutIcon shortcutIcon);
    }

    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158f;

        public OvershootInterpolator() {}

        @Override
        public final float getInterpolation(float f) {
            float f2 = f - 1.0f;
            // Starts at 0 and ends at 1, but goes past 1 near the end. At f = 0.8 the result is
            // about 1.046. A larger tension gives a bigger overshoot.
            return ((f2 * f2) * (((this.tension + 1.0f) * f2) + this.tension)) + 1.0f;
        }
    }

    // Shows the free style exit tip once per free style data file version
    static boolean showUpsideExitTipIfNeeded(Launcher launcher) {
        boolean shown = false;
        File file = new File(FreeStyleData.FILE_PATH);
        if (file.exists()) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(launcher);
            long lastModified = file.lastModified();
            // The stored time defaults to 0, so the first check against an existing file also
            // clears both tip flags. After that, any change to the file's modification time lets
            // both upside tips show again.
            if (lastModified != defaultSharedPreferences.getLong("pref_freestyle_last_modified_time", 0L)) {
                defaultSharedPreferences.edit().remove("pref_is_shown_upside_enter_tip")
                        .remove("pref_is_shown_upside_exit_tip")
                        .putLong("pref_freestyle_last_modified_time", lastModified).apply();
            }
            if (!defaultSharedPreferences.getBoolean("pref_is_shown_upside_exit_tip", false)
                    && !DeviceConfig.shouldHideTips()) {
                FrameLayout layout = new FrameLayout(launcher);
                layout.setBackgroundColor(-1442840576);
                ImageView tipImage = new ImageView(launcher);
                tipImage.setImageResource(com.mi.android.go.globallauncher.R.drawable.free_style_exit_tip);
                // The dimming layer matches the drag layer in both dimensions, so it covers the
                // whole launcher.
                launcher.dragLayer.addView(layout, -1, -1);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 49);
                // The tip image sits at 70% of the space left below it. With a 2000 px screen and
                // a 200 px drawable, the top margin is (2000 - 200) * 0.7 = 1260 px.
                params.topMargin = (int) ((launcher.getResources().getDisplayMetrics().heightPixels
                        - launcher.getResources()
                        .getDrawable(com.mi.android.go.globallauncher.R.drawable.free_style_exit_tip)
                        .getIntrinsicHeight()) * 0.7F);
                layout.addView(tipImage, params);
                ArrowPopupWindow window = new ArrowPopupWindow(launcher);
                window.setArrowMode(0);
                TextView tipText = new TextView(launcher);
                // Converts 5 dp to pixels with rounding. At density 3.0, 15.5 becomes 15 px.
                int padding = (int) (launcher.getResources().getDisplayMetrics().density * 5.0F + 0.5F);
                tipText.setPadding(padding, padding, padding, padding);
                tipText.setTextSize(22.0F);
                tipText.setText(com.mi.android.go.globallauncher.R.string.free_style_exit_tip);
                window.setContentView(tipText);
                window.setOutsideTouchable(true);
                window.show(tipImage, 0, 0);
                window.setOnDismissListener(new ExitTipDismissListener(launcher, layout));
                // The flag is set only after the tip is shown. Later calls return false until the
                // free style file changes.
                defaultSharedPreferences.edit().putBoolean("pref_is_shown_upside_exit_tip", true).apply();
                shown = true;
            }
        }
        return shown;
    }

    static void startAppWidgetListening(Launcher launcher) {
        launcher.appWidgetHelper.startListening();
    }

    static void startMiuiAnimation(Launcher launcher) {
        launcher.useMiuiAnimation = DeviceConfig.isMiuiAnimationSupported();
        launcher.notifyMiuiAnimationStart();
    }

    static Bundle getLaunchOptions() {
        // Always null, so callers launch with default options.
        return null;
    }

    static Bundle createWallpaperBundle(long showTime, String currentWallpaperInfo, String wallpaperInfos,
            String adWallpaperInfos, String dialogComponent) {
        Bundle bundle = new Bundle();
        bundle.putLong("showTime", showTime);
        bundle.putString("currentWallpaperInfo", currentWallpaperInfo);
        bundle.putString("wallpaperInfos", wallpaperInfos);
        bundle.putString("adWallpaperInfos", adWallpaperInfos);
        bundle.putString("dialogComponent", dialogComponent);
        return bundle;
    }

    static TransitionAnimationSpec createTransitionSpec(Launcher launcher, String packageName, int userId) {
        Rect rect = new Rect();
        Bitmap showingItem = launcher.getShowingItem(packageName, userId, rect);
        return new TransitionAnimationSpec(showingItem, rect);
    }

    // Moves the launched shortcut icon to follow the back-home gesture position
    static void updateBackHomeIconTranslation(Launcher launcher, float scale, int x, int y, boolean finished) {
        // Nothing moves until both the launched icon and the drag bounds are set.
        if (launcher.launchedShortcutIcon != null && launcher.dragBounds != null) {
            float topOffset = Math.abs(launcher.iconLocation[1] - launcher.dragBounds.top);
            // Half the width uses integer division before the float conversion, so a width of 141
            // gives 70.
            float translationX = x - launcher.iconLocation[0] - launcher.launchedShortcutIcon.getMeasuredWidth() / 2;
            // The two half-height terms cancel. The result is y minus half the drag height,
            // topOffset and the icon's screen top.
            float translationY = y - (launcher.dragBounds.bottom - launcher.dragBounds.top) / 2 - topOffset
                    + launcher.launchedShortcutIcon.getMeasuredHeight() / 2
                    - launcher.iconLocation[1] - launcher.launchedShortcutIcon.getMeasuredHeight() / 2;
            // scale must not be zero, or the translations become infinite or NaN.
            launcher.launchedShortcutIcon.setTranslationX(translationX / scale);
            launcher.launchedShortcutIcon.setTranslationY(translationY / scale);
            // The finish state is sent only once while backHomeFinishNotified stays true.
            if (finished && !launcher.backHomeFinishNotified) {
                launcher.launchedShortcutIcon.notifyAnimationState("back_home_finish");
                launcher.backHomeFinishNotified = true;
            }
        }
    }

    static void startRecordTimeTask(Launcher launcher, long time) {
        // When the skip flag is set, no time is recorded.
        if (!launcher.skipRecordTimeTask) {
            new RecordTimeTask(launcher).execute(new Long[]{Long.valueOf(time)});
        }
    }

    static void openShortcutInfo(Launcher launcher, ShortcutInfo info) {
        launcher.openShortcut(info, null, true, false);
    }

    static void removeSceneScreen(Launcher launcher, SceneScreen screen) {
        // The scene is notified before it leaves its parent. The screen must still have a parent,
        // or the cast call throws.
        screen.notifyEvent(16);
        ((ViewGroup) screen.getParent()).removeView(screen);
        launcher.setUpsideState(4);
        launcher.dragController.removeDropTarget(screen);
    }

    static ArrayList<GadgetInfo> findGadgetInfos(Launcher launcher, int gadgetId) {
        ArrayList<GadgetInfo> list = new ArrayList<>();
        for (Gadget gadget : launcher.gadgets) {
            // Every gadget tag must be a GadgetInfo or the cast throws. If nothing matches, the
            // list is empty.
            GadgetInfo tag = (GadgetInfo) gadget.getTag();
            if (tag.gadgetId == gadgetId) {
                list.add(tag);
            }
        }
        return list;
    }

    // A call intent needs the call permission; request it instead of launching when missing
    static boolean canLaunchIntent(Launcher launcher, Intent intent) {
        boolean canLaunch;
        // Only the CALL action is checked. Every other intent can launch.
        if ("android.intent.action.CALL".equals(intent.getAction()) && !PermissionUtils.hasCallPermission(launcher)) {
            PermissionUtils.requestCallPermission(launcher);
            canLaunch = false;
        } else {
            canLaunch = true;
        }
        return canLaunch;
    }

    static void showWorkspaceWithoutCallback(Launcher launcher, boolean z) {
        launcher.showWorkspace(z, (Runnable) null);
    }

    static void updateCalendarDynamicIcon(Launcher launcher) {
        ComponentName name = new ComponentName("com.android.calendar", "com.android.calendar.homepage.AllInOneActivity");
        String iconPack = IconPackManager.getCurrentIconPackName();
        IconPackManager.getInstance().loadIconPack(iconPack).b(io.reactivex.e.a.b()).a(io.reactivex.a.b.a.a())
                .a(new CalendarIconConsumer(launcher, name, iconPack),
                throwable -> new StringBuilder("updateCanlendarDynamicIcon").append(throwable.getMessage()));
    }

    static void syncLockWallpaper(Launcher launcher) {
        // The keyguard broadcast is sent only after the lock wallpaper has been updated, and only
        // when an update is needed.
        if (EditModeListenerManager.needUpdateLockWallpaper()) {
            EditModeListenerManager.updateLockWallpaper((Context) launcher);
            launcher.sendBroadcast(new Intent("com.miui.keyguard.setwallpaper"));
        }
    }

    public final void applyCellSizeChange() {
        // Folders close and all apps are shown again before the model is reinitialized. Gadgets
        // refresh after that, and editing mode is left last.
        closeFolder(true);
        showAllApps(MainApplication.getAppState(this), true);
        this.model.initialize(this);
        GadgetFactory.refresh();
        setEditingMode(false);
    }

    final void startTextContentExtension() {
        if (this.workspace != null) {
            // On API 26 and above nothing is started. Below that, the service starts 10000 ms (10
            // s) later, and only if the workspace exists.
            if (Build.VERSION.SDK_INT < 26) {
                this.workspace.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Intent intent = new Intent("miui.intent.action.TEXT_CONTENT_EXTENSION");
                        intent.setPackage("com.miui.contentextension");
                        Launcher.this.startService(intent);
                    }
                }, 10000);
            }
        }
    }
}
