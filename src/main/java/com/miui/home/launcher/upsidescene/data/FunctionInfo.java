package com.miui.home.launcher.upsidescene.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.miui.launcher.utils.ToggleManagerUtils;

/**
 * What a scene sprite does when tapped: nothing (type 0), start an app (type 1) or trigger a
 * status-bar toggle (type 7).
 */
public class FunctionInfo {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_TOGGLE = 7;
    public final int type;

    FunctionInfo(int type) {
        this.type = type;
    }

    public static FunctionInfo create(int type) {
        switch (type) {
            case TYPE_APP:
                return new AppFunction();
            case TYPE_TOGGLE:
                return new ToggleInfo();
            default:
                return new FunctionInfo(TYPE_NONE);
        }
    }

    /** The intent a tap starts, or null when the function starts no activity. */
    public Intent getIntent() {
        return null;
    }

    /** The icon shown when the sprite has no image of its own. */
    public Drawable getIcon(Context context) {
        return null;
    }

    /** Performs the function; false when there was nothing to do. */
    public boolean perform(Context context) {
        return false;
    }

    public static final class AppFunction extends FunctionInfo {
        public ComponentName component;

        AppFunction() {
            super(TYPE_APP);
        }

        @Override
        public Intent getIntent() {
            if (this.component == null) {
                return null;
            }
            Intent intent = Intent.makeMainActivity(this.component);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return intent;
        }

        @Override
        public Drawable getIcon(Context context) {
            try {
                return this.component == null ? null : context.getPackageManager().getActivityIcon(this.component);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    public static final class ToggleInfo extends FunctionInfo {
        public static final class Params {
            /** The toggle's name, as ToggleManagerUtils spells it. */
            public String toggle;
        }

        public final Params params = new Params();

        ToggleInfo() {
            super(TYPE_TOGGLE);
        }

        @Override
        public Drawable getIcon(Context context) {
            return this.params.toggle == null ? null
                    : ToggleManagerUtils.getImageDrawable(ToggleManagerUtils.getToggleIdFromString(this.params.toggle), context);
        }

        /** Toggles are switched by the status bar, asked by broadcast. */
        @Override
        public boolean perform(Context context) {
            if (this.params.toggle == null) {
                return false;
            }
            Intent intent = new Intent("com.miui.app.ExtraStatusBarManager.action_TRIGGER_TOGGLE");
            intent.putExtra("com.miui.app.ExtraStatusBarManager.extra_TOGGLE_ID", ToggleManagerUtils.getToggleIdFromString(this.params.toggle));
            context.sendBroadcast(intent);
            return true;
        }
    }
}
