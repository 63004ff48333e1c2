/*
 * Handles the forget-password link on the unlock page. It first cancels any pending fingerprint
 * check. When the device supports account verification and an account of the looked-up type
 * exists, it asks the AccountManager to confirm that account's credentials, and a success shows
 * the launcher's placeholder with a reset-password flag. Without support or without an account, it
 * shows the unlock dialog instead. A cancelled or failed confirmation goes back to fingerprint
 * checking through verifyPassword.
 */
package com.miui.home.launcher.allapps.hideapps;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.view.View;

import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;

final class ForgetPasswordClickListener implements View.OnClickListener {
    private final HideAppsUnlockContainerView container;

    @Override
    public final void onClick(View v) {
        // Clears unlockRequested and stops authentication, so a later verifyPassword can start a
        // fresh request.
        this.container.resetUnlockState();
        if (DeviceUtils.isAccountVerifySupported()) {
            Account account = null;
            Account[] accountsByType = AccountManager.get(container.context).getAccountsByType("com.xiaomi");
            // Only the first account found is used; an empty array leaves account null and leads
            // to the dialog.
            if (accountsByType.length > 0) {
                account = accountsByType[0];
            }
            if (account == null) {
                this.container.showUnlockDialog();
            } else {
                final HideAppsUnlockContainerView hideAppsUnlockContainerView = container;
                Launcher launcher = container.launcher;
                AccountManager.get(launcher).confirmCredentials(account, null, launcher, new AccountManagerCallback<Bundle>() {
                    @Override
                    public final void run(AccountManagerFuture<Bundle> future) {
                        // A cancelled confirmation restarts fingerprint checking on the unlock
                        // page.
                        if (future.isCancelled()) {
                            hideAppsUnlockContainerView.verifyPassword();
                            return;
                        }
                        try {
                            // Only a true booleanResult opens the placeholder; a false result does
                            // nothing here, and fingerprint checking stays cancelled.
                            if (future.getResult().getBoolean("booleanResult")) {
                                Bundle args = new Bundle();
                                args.putBoolean("is_from_reset_password", true);
                                hideAppsUnlockContainerView.launcher.hideAppsPlaceHolder.show(0, args);
                            }
                        } catch (Exception e) {
                            // Any exception from getResult is handled the same way as a cancel.
                            hideAppsUnlockContainerView.verifyPassword();
                        }
                    }
                }, null);
            }
        } else {
            this.container.showUnlockDialog();
        }
    }

    ForgetPasswordClickListener(HideAppsUnlockContainerView container) {
        this.container = container;
    }
}
