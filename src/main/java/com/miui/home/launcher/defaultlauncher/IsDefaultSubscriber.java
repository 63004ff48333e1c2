/*
 * Observable source behind observeIsDefault. On each subscription it runs the manager's
 * default-launcher check on the subscribing thread, emits that single Boolean, then completes.
 */
package com.miui.home.launcher.defaultlauncher;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class IsDefaultSubscriber implements ObservableOnSubscribe<Boolean> {
    private final DefaultSettingManager manager;

    IsDefaultSubscriber(DefaultSettingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> defaultSettingEmitter) {
        defaultSettingEmitter.onNext(manager.isDefaultLauncher());
        defaultSettingEmitter.onComplete();
    }
}
