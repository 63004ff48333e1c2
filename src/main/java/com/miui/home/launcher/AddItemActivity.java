/*
 * Handles a shortcut pin request delivered in the launching intent. onCreate reads the request
 * and, only when its type is 1, posts work to a shared background thread. That work wraps the
 * request's shortcut info in a DeepShortcutInfo, builds an install intent from it and passes both
 * to InstallShortcutReceiver. The activity finishes at once without waiting for the posted work.
 */
package com.miui.home.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.shortcuts.PinItemRequestCompat;
import com.miui.home.launcher.util.DeviceUtils;

public class AddItemActivity extends Activity {
    /**
     * One static thread, started once in the static block, serves every instance, so pin requests
     * are installed one after another in posting order.
     */
    private static final HandlerThread handlerThread = new HandlerThread("addItem-thread");
    private static final Handler handler;
    private PinItemRequestCompat pinItemRequest;

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinItemRequest = PinItemRequestCompat.fromIntent(getIntent());
        // A null request or any other request type posts nothing; the activity just finishes.
        if (pinItemRequest != null && pinItemRequest.getRequestType() == 1) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    DeepShortcutInfo deepShortcutInfo = new DeepShortcutInfo(pinItemRequest.invokeMethod("getShortcutInfo"));
                    Intent createShortcutIntent = DeviceUtils.createShortcutIntent(deepShortcutInfo, null);
                    InstallShortcutReceiver.installShortcut(AddItemActivity.this, pinItemRequest, createShortcutIntent, deepShortcutInfo.shortcutInfo.getPackage(), 14);
                }
            });
        }
        finish();
    }
}
