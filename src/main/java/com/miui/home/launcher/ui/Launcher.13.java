package com.miui.home.launcher.ui;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemui.fsgesture.IFsGestureCallback;
import com.android.systemui.fsgesture.IFsGestureService;
import com.android.systemui.fsgesture.TransitionAnimationSpec;
import com.mi.event.Event;
import com.mi.android.globallauncher.commonlib.SystemUtil;
import com.miui.home.launcher.AbstractFloatingView;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.DeviceProfile;
import com.miui.home.launcher.DragController;
import com.miui.home.launcher.DragLayer;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.ForceTouchLayer;
import com.miui.home.launcher.HideAppsViewPlaceHolder;
import com.miui.home.launcher.ItemIcon;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherAppWidgetHost;
import com.miui.home.launcher.LauncherModel;
import com.miui.home.launcher.LauncherStateTransition;
import com.miui.home.launcher.MinusOneScreenView;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ScreenContent;
import com.miui.home.launcher.ShortcutIcon;
import com.miui.home.launcher.ShortcutInfo;
import com.miui.home.launcher.Workspace;
import com.miui.home.launcher.WorkspaceThumbnailView;
import com.miui.home.launcher.allapps.AllAppsContainerView;
import com.miui.home.launcher.allapps.AllAppsTransitionController;
import com.miui.home.launcher.allapps.PredictiveAppProvider;
import com.miui.home.launcher.allapps.hideapps.UnlockCallback;
import com.miui.home.launcher.config.FeatureFlags;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.defaultlauncher.setting.DefaultSettingHost;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.dialog.PermissionGuideDialogManager;
import com.miui.home.launcher.gadget.Gadget;
import com.miui.home.launcher.graphics.IconCacheHelper;
import com.miui.home.launcher.misc.FingerprintAuthenticator;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.ConflictsManager;
import com.miui.home.launcher.util.HideAppsUtil;
import com.miui.home.launcher.util.LauncherUtils2;
import com.miui.launcher.utils.ActivityUtilsCompat;
import com.miui.launcher.utils.LauncherUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, DragController.DragListener, ItemIcon.ItemIconCallback, LauncherModel.ModelCallbacks, EditModeListenerManager.EditModeListener, DefaultSettingHost, ActivityUtilsCompat.AppTransAnimCallback {
    static boolean sChangingConfigurations = false;
    public DragController dragController;
    public DragLayer dragLayer;
    public Workspace workspace;
    public WorkspaceThumbnailView workspaceThumbnail;
    public ScreenContent screenContent;
    public LauncherAppWidgetHost appWidgetHelper;
    public ArrayList<Gadget> gadgets = new ArrayList();
    private boolean wasPaused = false;
    public boolean foreground = true;
    public int currentState = 7;
    public ItemInfo pendingItem = null;
    public ConflictsManager conflictsHelper = new ConflictsManager();
    private ArrayList<Runnable> pendingPostResumeTasks = new ArrayList();
    public ArrayList<Runnable> pendingRunnables = new ArrayList();
    public boolean isResumed = false;
    public boolean isLoadingWorkspace;
    // Counts failed fingerprint attempts in the hidden apps guide.
    int currentPage = 0;
    boolean isAppsHidden = false;
    public State currentState2 = State.WORKSPACE;
    public MinusOneScreenView minusOneScreen;
    public LauncherStateTransition allAppsAnimator;
    public AllAppsContainerView allAppsView;
    ShortcutIcon shortcutIcon;
    HideAppsViewPlaceHolder hideAppsPlaceHolder;
    boolean isSwitchingLayout;
    public final HashMap<ComponentKey, ComponentAppInfo> appInfoMap = new HashMap<>();
    public AllAppsTransitionController allAppsTransitionController;
    public Runnable emptyRunnable = new Runnable() {
        @Override
        public final void run() {
        }
    };
    Handler handler = new Handler();
    int pivotX;
    int pivotY;
    FingerprintAuthenticator mainHelper;
    public ForceTouchLayer forceTouchLayer;
    String pendingStringB;
    CommonDialog guideDialog;
    TextView textView;
    boolean miuiAnimating = false;
    boolean isLoadFinished = false;
    private boolean hasWindowFocus = false;
    private AtomicBoolean lastHomeStatus = new AtomicBoolean(false);
    private IFsGestureService fsGestureService;
    private boolean isInitFinished = false;
    private IFsGestureCallback fsGestureCallback = new FsGestureCallback(this);
    private View mainOverlay;
    float animProgress;

    static final class OvershootInterpolator implements Interpolator {
        static final OvershootInterpolator INSTANCE = new OvershootInterpolator();
        private float tension = 1.70158F;

        public OvershootInterpolator() {
        }

        @Override
        public final float getInterpolation(float paramFloat) {
            paramFloat -= 1.0F;
            // With t = x - 1 and tension T this is 1 + t²((T + 1)t + T). It gives 0 at x = 0 and 1
            // at x = 1, and passes above 1 in between. For example, x = 0.5 gives 1 + 0.25 ×
            // 0.35079 ≈ 1.088.
            return 1.0F + paramFloat * paramFloat * ((tension + 1.0F) * paramFloat + this.tension);
        }
    }

    public enum State {
        NONE,
        WORKSPACE,
        WORKSPACE_SPRING_LOADED,
        APPS,
        APPS_SPRING_LOADED,
        WIDGETS,
        WIDGETS_SPRING_LOADED
    }

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // The Handler binds to the looper of the thread that builds the observer, so onChange
            // runs there.
            super(new Handler());
        }

        @Override
        public final void onChange(boolean paramBoolean) {
            Launcher.updateDefaultScreenButton(Launcher.this);
        }
    }

    /**
     * Holds the launcher only weakly, so the binder stub kept by SystemUI does not keep a
     * destroyed activity alive. Every callback does nothing once it is gone.
     */
    private static final class FsGestureCallback extends IFsGestureCallback.Stub {
        private final WeakReference<Launcher> launcherRef;

        FsGestureCallback(Launcher paramLauncher) {
            launcherRef = new WeakReference(paramLauncher);
        }

        @Override
        public final void onGestureProgress(final float paramFloat1, final float paramFloat2, final int paramInt1, final int paramInt2, final int paramInt3, final int paramInt4, final boolean paramBoolean) {
            Launcher launcher = (Launcher) launcherRef.get();
            if (launcher != null) {
                // Binder callbacks arrive off the main thread, so progress is posted to the
                // launcher's handler. The first two int arguments are not forwarded.
                launcher.handler.post(new FsGestureProgressRunnable(launcher, paramFloat1, paramFloat2, paramInt3, paramInt4, paramBoolean));
            }
        }

        @Override
        public final TransitionAnimationSpec getTransitionSpec(String paramString, int paramInt) {
            Launcher launcher = (Launcher) launcherRef.get();
            // Runs on the binder thread and returns null once the launcher has been collected.
            return launcher != null ? Launcher.getTransitionAnimationSpec(launcher, paramString, paramInt) : null;
        }

        @Override
        public final void onFsGestureStart() {
            Launcher launcher = (Launcher) launcherRef.get();
            if (launcher != null) {
                Launcher.resetExpectedState(launcher);
            }
        }

        @Override
        public final void onAnimationEnd2() {
            Launcher launcher = (Launcher) launcherRef.get();
            if (launcher != null) {
                launcher.notifyMiuiAnimationEnd();
            }
        }
    }

    public static abstract interface ShortcutIndexProvider
    {
        public abstract int getShortcutIndex(ShortcutIcon paramShortcutIcon);
    }

    final class PendingLaunch implements Runnable
    {
        Intent intent;
        Object obj;
        View view;

        public PendingLaunch()
        {
            reset();
        }

        public final void reset()
        {
            intent = null;
            obj = null;
            view = null;
        }

        @Override
        public final void run()
        {
            // With nothing pending the fields are cleared. A launch rejected by checkLaunchIntent
            // returns without reset, so its fields stay set until the next reset.
            if (intent == null)
            {
                reset();
                return;
            }
            if (!Launcher.checkLaunchIntent(Launcher.this, intent))
                return;
            // Set before the launch so the transition callbacks triggered by launchIntent see the
            // animation as running.
            miuiAnimating = true;
            launchIntent(intent, obj, view);
            reset();
        }
    }

    static final class FingerprintVerifyCallback implements UnlockCallback
    {
        private WeakReference<Launcher> launcherRef;

        private FingerprintVerifyCallback(Launcher paramLauncher)
        {
            launcherRef = new WeakReference(paramLauncher);
        }

        @Override
        public final void onFingerprintFailed()
        {
            Launcher localLauncher = (Launcher)launcherRef.get();
            if (localLauncher == null)
                return;
            localLauncher.currentPage = (1 + localLauncher.currentPage);
            // Failures 1 to 4 re-show the guide and vibrate. The fifth ends the guide, cancels
            // authentication and records the fingerprint state as off.
            if (localLauncher.currentPage < 5)
            {
                localLauncher.isAppsHidden = true;
                localLauncher.textView.setText(localLauncher.getResources().getString(com.mi.android.go.globallauncher.R.string.fingerprint_verify_try_agin));
                localLauncher.guideDialog.show();
                HideAppsUtil.vibrate(localLauncher);
                return;
            }
            localLauncher.isAppsHidden = false;
            Launcher.onFingerprintVerifyFinished(localLauncher);
            localLauncher.guideDialog.dismiss();
            Toast.makeText(localLauncher, localLauncher.getResources().getString(com.mi.android.go.globallauncher.R.string.fingerprint_verify_failed), 0).show();
            localLauncher.mainHelper.cancelAuthentication();
            HideAppsUtil.setHideAppsFingerprintState(false);
        }

        @Override
        public final void onUnlocked()
        {
            Launcher localLauncher = (Launcher)launcherRef.get();
            if (localLauncher == null)
                return;
            HideAppsUtil.setHideAppsFingerprintState(true);
            Toast.makeText(localLauncher, localLauncher.getResources().getString(com.mi.android.go.globallauncher.R.string.fingerprint_verify_succeed), 0).show();
            localLauncher.isAppsHidden = true;
            Launcher.onFingerprintVerifyFinished(localLauncher);
            // The listener is cleared first so this success dismissal does not run the dismiss
            // listener set on the dialog.
            localLauncher.guideDialog.setOnDismissListener(null);
            localLauncher.guideDialog.dismiss();
            localLauncher.mainHelper.cancelAuthentication();
            // The hidden-apps placeholder is shown only when no hidden-apps password exists yet.
            if (!HideAppsUtil.hasHideAppsPassword())
                localLauncher.hideAppsPlaceHolder.show(0, null);
        }
    }

    static final class BindAppWidgetRunnable implements Runnable {
        PendingAppWidgetInfo item;
        int cellIndex;
        WeakReference<Launcher> launcherRef;

        BindAppWidgetRunnable(Launcher paramLauncher, int paramInt, PendingAppWidgetInfo paramPendingAppWidgetInfo) {
            item = paramPendingAppWidgetInfo;
            launcherRef = new WeakReference(paramLauncher);
            cellIndex = paramInt;
        }

        @Override
        public final void run()
        {
            Launcher localLauncher = (Launcher)launcherRef.get();
            if (localLauncher == null)
                return;
            // pendingItem must be set before bindWidget so the bind flow can find the item being
            // placed.
            localLauncher.pendingItem = item;
            localLauncher.bindWidget(item.providerInfo, cellIndex);
        }
    }

    private static final class PendingItem
    {
        public String name;
        public int order;
        public int screen = -1;

        private PendingItem()
        {
            this.order = -1;
        }
    }

    public final boolean backToWorkspace(boolean paramBoolean)
    {
        byte color = 0;
        // Leaving is needed when the launcher state is not WORKSPACE or the workspace is not in
        // NORMAL state.
        if ((this.currentState2 != State.WORKSPACE) || (this.workspace.getState() != Workspace.State.NORMAL))
            color = 1;
        // An active pull gesture also triggers the close animation, even though the method then
        // returns false.
        if ((color != 0) || (this.allAppsTransitionController.pullDetector.isActive()))
        {
            AbstractFloatingView.closeOpenViews(this);
            this.workspace.setVisibility(View.VISIBLE);
            this.allAppsAnimator.animateStateChange(this.currentState2, this.workspace.getState(), Workspace.State.NORMAL, paramBoolean);
        }
        // The page view is logged only when coming from another launcher state.
        if (this.currentState2 != State.WORKSPACE)
            Event.create("Page_View").addParam("page_name", "desktop").log();
        setState(State.WORKSPACE);
        // Event type 32 is TYPE_WINDOW_STATE_CHANGED, so accessibility services announce the
        // return to the desktop.
        if (color != 0)
            getWindow().getDecorView().sendAccessibilityEvent(32);
        return color != 0;
    }

    public final void updatePredictedApps(){
        List<ComponentKey> apps = this.allAppsView.getPredictedApps();
        List<ComponentKey> predictedApps = PredictiveAppProvider.getInstance().getPredictedApps();
        // The list is replaced only when the set of components differs, which avoids rebinding the
        // same predictions.
        if(!LauncherUtils2.isSameComponentSet(apps, predictedApps)){
            this.allAppsView.setPredictedApps(predictedApps);
        }
    }

    public final void setState(State state) {
        this.currentState2 = state;
        if (FeatureFlags.ADJUST_SOFT_INPUT_MODE) {
            // 16 is SOFT_INPUT_ADJUST_RESIZE for all apps, where the search field needs the
            // resized window. 32 is SOFT_INPUT_ADJUST_PAN elsewhere.
            int mode = isInAllAppsState() ? 16 : 32;
            getWindow().setSoftInputMode(mode);
        }
        // Runs after the state is stored so the gesture service sees the new state.
        notifyFsGestureHomeStatus();
    }

    public final void setAllAppsButton(View view){
        this.mainOverlay = view;
    }

    final void applyViewTransform(View view, float f1, float f2){
        // The scale is uniform around the stored pivot, so callers must set pivotX and pivotY
        // first.
        view.setPivotX(this.pivotX);
        view.setPivotY(this.pivotY);
        view.setAlpha(f1);
        view.setScaleX(f2);
        view.setScaleY(f2);
    }

    private void onFsGestureDisconnected() {
        // Failure to unregister is only printed. The reference and init flag are cleared either
        // way, so later notify calls become no-ops.
        if (this.fsGestureService != null) {
            try {
                this.fsGestureService.unregisterCallback(getPackageName(), this.fsGestureCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        this.fsGestureService = null;
        this.isInitFinished = false;
    }

    // Tells the SystemUI gesture service whether the plain home screen is showing.
    final void notifyFsGestureHomeStatus(){
        if (this.fsGestureService != null) {
        boolean isSupportGesture = DeviceProfile.isUsingFsGesture();
            try {
                if (isSupportGesture) {
                    // In always-notify mode every focused call reaches the service and
                    // lastHomeStatus is neither read nor updated. Without window focus nothing is
                    // sent at all.
                    if (DeviceProfile.shouldAlwaysNotifyHomeStatus()) {
                        if (!this.hasWindowFocus) {
                            return;
                        }
                        this.fsGestureService.notifyHomeStatus(isInAllAppsState() || isFolderOpen() || isInEditMode2());
                        return;
                    }
                    // Here the flag is reused to mean "not on the plain home screen": no window
                    // focus, all apps, an open folder or edit mode. lastHomeStatus keeps that same
                    // meaning, and the service hears only about changes, so repeated calls in one
                    // state send nothing.
                    isSupportGesture = !(this.hasWindowFocus && !isInAllAppsState() && !isFolderOpen() && !isInEditMode2());
                    if (this.lastHomeStatus.get() != isSupportGesture) {
                        this.fsGestureService.notifyHomeStatus(!isSupportGesture);
                        this.lastHomeStatus.set(isSupportGesture);
                    }
                }
            } catch (Exception exception) {
                StringBuilder append = new StringBuilder().append("notify home status=");
                Log.e("Launcher", append.append(exception.getMessage()).toString());
            }
        }
    }

    final void bindFsGestureService() {
        // Binding happens only when this launcher is the default one and fullscreen gestures are
        // in use.
        if (!SystemUtil.isMiuiDefaultLauncher()) {
        } else if (DeviceProfile.isUsingFsGesture()) {
            Intent intent = new Intent("com.android.systemui.fsgesture.FsGestureService");
            intent.setPackage("com.android.systemui");
            // Flag 1 is Context.BIND_AUTO_CREATE. isInitFinished records whether the bind request
            // was accepted, not that the connection is already up.
            this.isInitFinished = bindService(intent, this.fsGestureConnection, 1);
            StringBuilder append = new StringBuilder().append("is service connected: ");
            append.append(this.isInitFinished);
        }
    }

    public final void handleFingerprintDialog() {
        io.reactivex.g.a(new FingerprintStateCallable(this)).b(io.reactivex.e.a.b()).a(io.reactivex.a.b.a.a())
                .a(new FingerprintDialogConsumer(this), throwable -> new StringBuilder("handleFingerprintDialog falied msg:").append(throwable.getMessage()));
    }

    static final void increaseFingerprintGuideTimes()
    {
        int i = DefaultPrefManager.sInstance.getInt("cancel_fingerprint_guide_times", 0);
        DefaultPrefManager localDefaultPrefManager = DefaultPrefManager.sInstance;
        // A missing key reads as 0, so the first cancel stores 1. The value is committed at once.
        int j = i + 1;
        localDefaultPrefManager.putIntWithCommit("cancel_fingerprint_guide_times", j);
    }

    final void finishFingerprintGuide()
    {
        HideAppsUtil.setHideAppsFingerprintState(true);
        if (!HideAppsUtil.hasHideAppsPassword()){
            hideAppsPlaceHolder.show(0, null);
        }
    }

    private static void applyGoogleSearchWidgetOptions(Context paramContext, AppWidgetProviderInfo paramAppWidgetProviderInfo, AppWidgetHostView paramAppWidgetHostView)
    {
        ComponentName localComponentName = paramAppWidgetProviderInfo.provider;
        // Only the Google search widget gets these options. Other providers are left untouched.
        if (!new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchWidgetProvider").equals(localComponentName))
            return;
        Bundle localBundle = new Bundle();
        localBundle.putString("attached-launcher-identifier", "example_launcher");
        localBundle.putString("requested-widget-style", "cqsb");
        paramAppWidgetHostView.updateAppWidgetOptions(localBundle);
        try
        {
            // Flag 128 is GET_META_DATA. A value of -1 means no alternate layout, so the
            // provider's initialLayout is overwritten only when the metadata names one.
            int j = paramContext.getPackageManager().getReceiverInfo(localComponentName, 128).metaData.getInt("com.google.android.gsa.searchwidget.alt_initial_layout_cqsb", -1);
            if (-1 != j)
                paramAppWidgetProviderInfo.initialLayout = j;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
        }
    }

    public final void addPendingRunnable(Runnable paramRunnable)
    {
        // Tasks go to pendingPostResumeTasks, not pendingRunnables.
        pendingPostResumeTasks.add(paramRunnable);
    }

    static void startRefreshTask(Launcher launcher, boolean z) {
        // A refresh starts only while the edit-mode listener is available and loading has not
        // finished.
        if (EditModeListenerManager.isAvailable() && !launcher.isLoadFinished) {
            new RefreshTask(launcher, z).execute(new Void[0]);
        }
    }

    static void updateShortcut(Launcher launcher, Intent intent) {
        boolean updated = false;
        if (intent == null) {
            Log.e("Launcher", "The intent is null. Failed to update shortcut.");
            return;
        }
        Intent shortcutIntent = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        if (shortcutIntent == null) {
            Log.e("Launcher", "The extra shortcut intent is null. Failed to update shortcut.");
            return;
        }
        int userId = LauncherUtils.getUserId(android.os.Process.myUserHandle());
        // Lookup uses the shortcut intent's URI form and the current process's user id. A shortcut
        // created for another user is not found.
        ShortcutInfo info = launcher.findShortcutInfo(shortcutIntent.toUri(0), userId);
        if (info == null) {
            Log.e("Launcher", "Can't find shortcutInfo. Failed to update shortcut.");
            return;
        }
        if (intent.hasExtra("miui.intent.extra.SHOW_MESSAGE")) {
            // A missing boolean defaults to showing messages. Hiding also clears the current
            // message.
            boolean hideMessage = !intent.getBooleanExtra("miui.intent.extra.SHOW_MESSAGE", true);
            info.isMessageHidden = hideMessage;
            if (hideMessage) {
                info.setMessage(null, true);
            }
        }
        if (intent.hasExtra("android.intent.extra.shortcut.NAME")) {
            String title = intent.getStringExtra("android.intent.extra.shortcut.NAME");
            Log.d("Launcher", "Update title of " + info + " to " + title);
            // A null title is ignored even when the extra is present.
            if (title != null) {
                info.setTitle(title, launcher);
                info.applyLabel(info.loadLabel(launcher), launcher);
                updated = true;
            }
        }
        if (intent.hasExtra("android.intent.extra.shortcut.ICON")) {
            Parcelable icon = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
            // Only Bitmap icons are applied. Any other parcelable is silently skipped.
            if (icon instanceof Bitmap) {
                info.setIconBitmap((Bitmap) icon);
                info.onIconChanged();
                IconCacheHelper.updateIcon(info);
                updated = true;
            }
        }
        // The database write and icon refresh happen only for title or icon changes. A
        // message-visibility change alone is kept in memory only.
        if (updated) {
            LauncherModel.updateItemInDatabase(launcher, info);
            ShortcutIcon icon = info.shortcutIcon;
            if (icon != null) {
                icon.updateInfo(launcher, info);
            }
        }
    }

    static void initFsGestureHomeStatus(Launcher launcher) {
        // In always-notify mode the regular notify already reports each focused state, so no
        // initial value is seeded.
        if (DeviceProfile.shouldAlwaysNotifyHomeStatus() || launcher.fsGestureService == null) {
            return;
        }
        boolean isSupportGesture = DeviceProfile.isUsingFsGesture();
        try {
            if (isSupportGesture) {
                // After a pause the service is told the launcher is not home, and lastHomeStatus
                // records true ("not home"). The next change-based notify then reports home again
                // once the launcher is focused there.
                if (launcher.wasPaused) {
                    launcher.fsGestureService.notifyHomeStatus(false);
                    launcher.lastHomeStatus.set(true);
                } else {
                    // Unlike the regular notify, this first report also treats a visible
                    // permission dialog as "not home".
                    boolean notHome = launcher.isInAllAppsState() || launcher.isInEditMode2() || launcher.isFolderOpen()
                            || PermissionGuideDialogManager.sInstance.isPermissionDialogShowing();
                    launcher.fsGestureService.notifyHomeStatus(!notHome);
                    launcher.lastHomeStatus.set(notHome);
                }
            }
        } catch (Exception exception) {
            Log.e("Launcher", "init notify home status=" + exception.getMessage());
        }
    }
}
