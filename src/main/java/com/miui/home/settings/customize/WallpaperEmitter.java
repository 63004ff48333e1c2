/*
 * Produces a scaled copy of the wallpaper as the preview background. It runs on an io thread as
 * the subscribe step of the fragment's Observable and either emits one drawable and completes, or
 * signals an error that sends the fragment to its plain color background.
 */
package com.miui.home.settings.customize;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class WallpaperEmitter implements ObservableOnSubscribe {
    private final CustomizeFragment fragment;

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CustomizeFragment customizeFragment = this.fragment;
        // The wallpaper drawable is cast to BitmapDrawable, and a null result goes to the error
        // path.
        BitmapDrawable defaultWallpaper = (BitmapDrawable) WallpaperManager.getInstance(MainApplication.getInstance()).getDrawable();
        if (defaultWallpaper != null) {
            Bitmap wallpaper = defaultWallpaper.getBitmap();
            // Half-scale copy of the wallpaper, cut to the preview size
            Matrix matrix = new Matrix();
            matrix.setScale(0.5f, 0.5f);
            // Crops from the top-left corner to the screen width, capped at the wallpaper width,
            // by the preview height, then halves both with filtering; e.g. screen 800, wallpaper
            // 1600 wide and preview 640 give an 800x640 crop and a 400x320 bitmap.
            Bitmap wallpaper2 = Bitmap.createBitmap(wallpaper, 0, 0, LauncherConfig.getScreenWidth() <= wallpaper.getWidth() ? LauncherConfig.getScreenWidth() : wallpaper.getWidth(), customizeFragment.getPreviewHeight(), matrix, true);
            // A detached fragment has no resources to build the drawable with, so it is reported
            // as an error instead.
            if (customizeFragment.getActivity() == null || !customizeFragment.isAdded()) {
                emitter.onError(new Throwable("Drawable is null!"));
                return;
            }
            emitter.onNext(new BitmapDrawable(customizeFragment.getResources(), wallpaper2));
            emitter.onComplete();
            return;
        }
        emitter.onError(new Throwable("Drawable is null!"));
    }

    WallpaperEmitter(CustomizeFragment fragment) {
        this.fragment = fragment;
    }
}
