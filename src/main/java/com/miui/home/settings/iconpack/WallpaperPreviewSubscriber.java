/*
 * Produces the preview background by cutting a bottom strip from the current wallpaper, 256 dp
 * high and at most one screen wide, and scaling it to half size. It emits one drawable, or an
 * error when the wallpaper manager returns no drawable.
 */
package com.miui.home.settings.iconpack;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.util.DeviceUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class WallpaperPreviewSubscriber implements ObservableOnSubscribe<Drawable> {
    private final NormalIconPackFragment fragment;

    @Override
    public final void subscribe(ObservableEmitter<Drawable> emitter) {
        NormalIconPackFragment previewFragment = fragment;
        WallpaperManager manager = WallpaperManager.getInstance(MainApplication.getInstance());
        BitmapDrawable drawable = (BitmapDrawable) manager.getDrawable();
        if (drawable != null) {
            Bitmap sourceBitmap = drawable.getBitmap();
            int previewHeight = DeviceUtils.dpToPx(256.0f,
                    previewFragment.getResources().getDisplayMetrics());

            Bitmap wallpaperBitmap = sourceBitmap;
            final Matrix matrix = new Matrix();
            matrix.setScale(0.5f, 0.5f);
            // Example: a 1080x2400 wallpaper, a 768 px preview height (256 dp at density 3) and a
            // 1080 px screen give a crop from y=1632, 1080 wide and 768 high. With filtering this
            // becomes a 540x384 bitmap after the 0.5 scale. If the wallpaper is shorter than the
            // preview, the crop starts at 0 and spans its full height.
            wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap,
                    0, (previewHeight <= sourceBitmap.getHeight() ? sourceBitmap.getHeight() - previewHeight : 0),
                    (LauncherConfig.getScreenWidth() <= sourceBitmap.getWidth() ? LauncherConfig.getScreenWidth()
                            : sourceBitmap.getWidth()),
                    (previewHeight > sourceBitmap.getHeight() ? sourceBitmap.getHeight() : previewHeight),
                    matrix, true);
            BitmapDrawable wallpaperDrawable = new BitmapDrawable(wallpaperBitmap);
            emitter.onNext(wallpaperDrawable);
            emitter.onComplete();
            return;
        }
        emitter.onError(new Throwable("Drawable is null!"));
    }

    WallpaperPreviewSubscriber(NormalIconPackFragment fragment) {
        this.fragment = fragment;
    }
}
