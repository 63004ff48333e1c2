package com.miui.home.launcher.upsidescene.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * How a scene sprite looks. CellLayout2 is the look of an image file; without a file the sprite
 * shows the icon of its function.
 */
public abstract class CellLayout {
    public abstract Drawable getDrawable(Context context, FunctionInfo function);

    /** The path written back to the scene file, or null. */
    public abstract String getImagePath();

    public static class CellLayout2 extends CellLayout {
        private final String imagePath;

        public CellLayout2(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public Drawable getDrawable(Context context, FunctionInfo function) {
            Drawable image = this.imagePath == null ? null : Drawable.createFromPath(this.imagePath);
            return image != null ? image : function.getIcon(context);
        }

        @Override
        public String getImagePath() {
            return this.imagePath;
        }
    }
}
