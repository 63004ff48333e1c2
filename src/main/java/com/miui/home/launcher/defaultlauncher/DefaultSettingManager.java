/*
 * Coordinates making this app the default home launcher. observeIsDefault gives an Observable that
 * emits whether the package resolved for HOME matches this app's package. requestSetDefault either
 * shows a bottom dialog whose confirm button logs and then calls launchSystemSetting, or calls
 * launchSystemSetting directly. launchSystemSetting runs SetDefaultSubscriber on an io thread and
 * hands its result on the main thread to a SystemSettingTask, which starts the home intent. The
 * context is read from the host once, in the constructor, and DialogDismissListener clears the
 * dialog field.
 */
package com.miui.home.launcher.defaultlauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.dialog.CommonDialog;
import com.miui.home.launcher.util.DeviceUtils;

import io.reactivex.Observable;

public final class DefaultSettingManager {

    Context context;

    public DefaultSettingContract.Host host;

    /**
     * Dialog most recently shown by requestSetDefault; DialogDismissListener sets it back to null
     * when the dialog is dismissed.
     */
    CommonDialog dialog;

    public io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Observer for the latest launchSystemSetting call; each new call removes the previous one
     * from disposables before replacing it.
     */
    private ResultObserver<Boolean> subscription;
    public ResultObserver<Boolean> defaultObserver;

    public DefaultSettingManager(DefaultSettingContract.Host host){
        this.host = host;
        context = this.host.getContext();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Flag 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which lets the intent be started from a context
     * that is not an Activity.
     */
    static Intent createHomeIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(0x10000000);

        // If any of these Build fields match, the intent is aimed directly at the framework's
        // ResolverActivity instead of being left to normal home resolution.
        boolean showResolver = Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")
            || Build.MODEL != null && Build.MODEL.contains("MI-ONE")
            || Build.DEVICE != null && Build.DEVICE.contains("mione")
            || Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
            || Build.PRODUCT != null && Build.PRODUCT.contains("mione");
        if (showResolver) {
            intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        }
        return intent;
    }

    /**
     * Base observer whose callbacks all do nothing, so errors and completion are ignored unless a
     * subclass overrides them. Because it is an inner class, each instance needs an enclosing
     * manager, which is why subclasses call manager.super().
     */
    public class ResultObserver<T> extends io.reactivex.observers.DisposableObserver<T> {
        ResultObserver() {
        }

        @Override
        public void onNext(T item) {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * True only when the resolved home package equals this app's package. A null or empty result
     * from getDefaultHomePackage gives false.
     */
    public final boolean isDefaultLauncher(){
        return this.context.getPackageName().equals(getDefaultHomePackage());
    }

    /**
     * Returns the package of the activity the system would pick for HOME with MATCH_DEFAULT_ONLY.
     * It returns null when there is no package manager, the lookup throws, or nothing resolves.
     * When the system would show a chooser, the match is reported under package "android"; that
     * case becomes an empty string, so it can never equal this app's package.
     */
    private String getDefaultHomePackage() {
        String name = null;
        PackageManager manger = context.getPackageManager();
        if (manger != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = null;
            try {
                // Any exception here is swallowed, which leaves resolveInfo null and makes the
                // method return null.
                resolveInfo = manger.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            } catch (Exception e) {
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
                name = (resolveInfo.activityInfo.packageName.equals("android")) ? "" : resolveInfo.activityInfo.packageName;
            }
        }
        return name;
    }


    /**
     * Each subscription runs the check again on the subscribing thread, emits one Boolean and then
     * completes.
     */
    public final Observable<Boolean> observeIsDefault() {
        return Observable.create(new IsDefaultSubscriber(this));
    }

    /**
     * source is carried into event logs and the launch intent (see SettingSourceNames). The method
     * does nothing when DeviceUtils reports default setting as unsupported.
     */
    public final void requestSetDefault(int source, boolean showDialog) {
        if (DeviceUtils.isDefaultSettingUnsupported()) return;

        if (showDialog) {
            Context c = this.context;
            SetDefaultClickListener clickListener = new SetDefaultClickListener(this, source);
            // Gravity 80 is Gravity.BOTTOM. The positive button runs ConfirmClickListener, which
            // logs first and then lets SetDefaultClickListener call launchSystemSetting with no
            // runnable.
            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(c).setGravity(80)
                .setPositiveButton(R.string.setting_default_confirm, new ConfirmClickListener(source, clickListener))
                .setTitle(R.string.setting_default_title);
            DialogShowListener showListener = new DialogShowListener(source);
            // The show listener goes into the builder params before create, because the dialog is
            // built from those params and Set_Default_Show is logged when it appears.
            dialogBuilder.params.onShowListener = showListener;
            dialog = CommonDialog.create(dialogBuilder.setMessage(R.string.setting_default_description).params);
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
        } else {
            launchSystemSetting(source, null);
        }
    }

    /**
     * @param runnable 需要在startActivity之后执行的语句
     */
    final void launchSystemSetting(int source, Runnable runnable) {
        // Removing the earlier observer from the composite also disposes it, so a result still
        // pending from a previous call is not delivered.
        disposeObserver(subscription);
        subscription = new SystemSettingTask(this, source, runnable);
        // The reflective default-setting work runs on an io thread; the observer starts the
        // activity on the main thread.
        Observable.create(new SetDefaultSubscriber(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscription);
        disposables.add(subscription);
    }

    /**
     * CompositeDisposable.remove also disposes the observer. Null or already disposed observers
     * are skipped.
     */
    public final void disposeObserver(ResultObserver<Boolean> observer){
        if(observer!=null && !observer.isDisposed()){
            disposables.remove(observer);
        }
    }

}
