/*
 * Observable source that launchSystemSetting runs on an io thread. When this app is not already
 * the default home, it reflectively calls the hidden package manager method setLastChosenActivity
 * to record this app's Launcher activity as the chosen HOME handler, then emits true and
 * completes. When the app already is default, or when building or resolving the intent throws, it
 * emits false instead. After a true emission the trailing false and the second completion are
 * dropped, because the emitter has already completed. SystemSettingTask starts the home intent on
 * either value.
 */
package com.miui.home.launcher.defaultlauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.mi.android.globallauncher.commonlib.util.ReflectUtil;
import com.miui.home.launcher.ui.Launcher;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SetDefaultSubscriber implements ObservableOnSubscribe<Boolean> {
    private final DefaultSettingManager manager;

    SetDefaultSubscriber(DefaultSettingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> defaultSettingEmitter) {
        Intent intent = DefaultSettingManager.createHomeIntent();
        try {
            // The resolved type is passed to setLastChosenActivity together with the same home
            // intent.
            String resolvedType = intent.resolveTypeIfNeeded(manager.context.getContentResolver());
            if(!manager.isDefaultLauncher()) {
                // The filter the choice is recorded against: MAIN action with the HOME and DEFAULT
                // categories.
                IntentFilter homeFilter = new IntentFilter();
                homeFilter.addAction(Intent.ACTION_MAIN);
                homeFilter.addCategory(Intent.CATEGORY_HOME);
                homeFilter.addCategory(Intent.CATEGORY_DEFAULT);

                ComponentName launcher = new ComponentName(manager.context, Launcher.class);
                try {
                    Class appGlobalsClass = Class.forName("android.app.AppGlobals");
                    Object packageManagerClass = ReflectUtil.invokeStatic(appGlobalsClass, "getPackageManager");
                    // If this reflective call fails, the exception is only printed and true is
                    // still emitted below.
                    ReflectUtil.invokeMethod(packageManagerClass,
                        "setLastChosenActivity",
                        new Class[]{Intent.class, String.class, int.class, IntentFilter.class, int.class, ComponentName.class},
                        new Object[]{intent, resolvedType, PackageManager.MATCH_DEFAULT_ONLY,
                            homeFilter, 0x00108000, launcher});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                defaultSettingEmitter.onNext(true);
                defaultSettingEmitter.onComplete();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Every path reaches this point; after a true emission these two calls have no effect.
        defaultSettingEmitter.onNext(false);
        defaultSettingEmitter.onComplete();
    }
}
