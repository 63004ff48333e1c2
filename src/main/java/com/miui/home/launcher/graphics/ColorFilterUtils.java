package com.miui.home.launcher.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.miui.home.launcher.AppDataStorage;
import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.util.ComponentKey;

import java.util.List;
import java.util.TreeSet;

/**
 * Sorts app icons into colour types for the drawer's colour filter: 1 red, 2 yellow, 3 green,
 * 4 blue, 5 purple, 6 black; 0 is "all". An app's type is stored as its icon_color_type.
 */
public final class ColorFilterUtils {
    private static final int SAMPLE_SIZE = 16;
    private static final TreeSet<Integer> sColorTypes = new TreeSet<>();

    static {
        sColorTypes.add(0);
    }

    /** The colour types present, "all" (0) always among them. */
    public static synchronized TreeSet<Integer> getColorTypes() {
        return new TreeSet<>(sColorTypes);
    }

    public static synchronized void resetColorFilters() {
        sColorTypes.clear();
        sColorTypes.add(0);
    }

    /** Rebuilds the set of colour types from these apps. */
    public static void applyColorFilters(List<ComponentAppInfo> apps) {
        resetColorFilters();
        for (ComponentAppInfo app : apps) {
            applyColorFilter(app);
        }
    }

    /** Adds the app's colour type, working it out first when none is stored. */
    public static void applyColorFilter(ComponentAppInfo app) {
        ComponentKey key = app.toComponentKey();
        Integer colorType = (Integer) AppDataStorage.INSTANCE.getValue(key, "icon_color_type");
        if (colorType == null || colorType == 0) {
            colorType = updateIconColorType(app);
        }
        synchronized (ColorFilterUtils.class) {
            sColorTypes.add(colorType);
        }
    }

    /** After the app's icon changed (an icon pack): works out its type again. */
    public static void apply(ComponentAppInfo app) {
        int colorType = updateIconColorType(app);
        synchronized (ColorFilterUtils.class) {
            sColorTypes.add(colorType);
        }
    }

    /** Stores and returns the colour type of the app's current icon. */
    public static int updateIconColorType(ComponentAppInfo app) {
        int colorType = getColorType(app.iconDrawable);
        AppDataStorage.INSTANCE.updateValue(app.toComponentKey(), "icon_color_type", colorType);
        return colorType;
    }

    /** The type of the icon's average colour, or 0 when there is no icon or it has no clear colour. */
    static int getColorType(Drawable icon) {
        if (icon == null) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(SAMPLE_SIZE, SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = new Rect(icon.getBounds());
        icon.setBounds(0, 0, SAMPLE_SIZE, SAMPLE_SIZE);
        icon.draw(canvas);
        icon.setBounds(bounds);
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;
        int[] pixels = new int[SAMPLE_SIZE * SAMPLE_SIZE];
        bitmap.getPixels(pixels, 0, SAMPLE_SIZE, 0, 0, SAMPLE_SIZE, SAMPLE_SIZE);
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
            count++;
        }
        if (count == 0) {
            return 0;
        }
        float[] hsv = new float[3];
        Color.RGBToHSV((int) (red / count), (int) (green / count), (int) (blue / count), hsv);
        if (hsv[2] < 0.25f) {
            return 6;
        }
        if (hsv[1] < 0.2f) {
            return 0;
        }
        float hue = hsv[0];
        if (hue < 20 || hue >= 330) {
            return 1;
        } else if (hue < 70) {
            return 2;
        } else if (hue < 170) {
            return 3;
        } else if (hue < 260) {
            return 4;
        }
        return 5;
    }
}
