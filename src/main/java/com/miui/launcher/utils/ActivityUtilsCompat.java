package com.miui.launcher.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Activity helpers around the maker's app-transition animation: the launcher registers itself as
 * the provider of the icon an app closes into, and can cut a running thumbnail animation short.
 */
public final class ActivityUtilsCompat {
    private static WeakReference<AppTransAnimCallback> sCallback = new WeakReference<>(null);

    private ActivityUtilsCompat() {
    }

    /** The launcher's side of the transition: the icon to animate to and the animation's ends. */
    public interface AppTransAnimCallback {
        Bitmap getShowingItem(String componentKey, int userId, Rect iconBounds);

        void notifyMiuiAnimationStart();

        void notifyMiuiAnimationEnd();
    }

    /** Whether the activity was started as the home screen and roots its task. */
    public static boolean inHomeStack(Activity activity) {
        Intent intent = activity.getIntent();
        return activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_HOME);
    }

    /** Keeps the callback the transition reports to; the latest registration wins. */
    public static void registerAppTransitionAnimationHelper(Context context, AppTransAnimCallback callback) {
        sCallback = new WeakReference<>(callback);
    }

    /** Ends a running thumbnail animation at once. */
    public static void cancelMiuiThumbnailAnimation() {
        AppTransAnimCallback callback = sCallback.get();
        if (callback != null) {
            callback.notifyMiuiAnimationEnd();
        }
    }

    public static ActivityOptions makeCustomAnimation(Context context, int enterResId, int exitResId, Handler handler) {
        return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId);
    }
}
