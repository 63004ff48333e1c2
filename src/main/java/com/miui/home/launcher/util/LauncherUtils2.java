/*
 * Launcher helpers: SDK checks, dp to pixel conversion, trimming, mapping points between a view
 * and its ancestors, color blending, and the saved order and hidden ids of all-apps items. The
 * coordinate helpers walk the view parent chain using static scratch buffers shared by every call.
 * The app-category methods read and write one JSON string preference holding "order" and "hidden"
 * integer arrays through DefaultPrefManager, falling back to empty lists on bad data.
 */
package com.miui.home.launcher.util;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.data.pref.DefaultPrefManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LauncherUtils2 {
    /**
     * Evaluated once at class load from the running device's API level.
     */
    public static final boolean IS_SDK_22_PLUS = Build.VERSION.SDK_INT >= 22;
    public static final boolean IS_SDK_23_PLUS = Build.VERSION.SDK_INT >= 23;
    public static final boolean IS_SDK_24_PLUS = Build.VERSION.SDK_INT >= 24;
    public static final boolean IS_SDK_25_PLUS = Build.VERSION.SDK_INT >= 25;
    private static final int[] otherWindowLocation = new int[2];
    /**
     * The character class matches '|' as well as whitespace and Unicode space characters; group 1
     * is what trim keeps.
     */
    private static final Pattern TRIM_PATTERN = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    private static final float[] tmpPoint = new float[2];
    private static final Matrix forwardMatrix = new Matrix();//A Matrix instance is a 3x3 matrix that can be used to transform point
    private static final Matrix inverseMatrix = new Matrix();
    private static final int[] windowLocation = new int[2];//Stores the xpos and ypos where x=index 0 y=index 1 of a point on the screen
    public static int dipToPx(float size, DisplayMetrics dm) {
        // Rounds to the nearest pixel, e.g. 1.5 dp at density 3 gives 4.5 and then 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, dm));
    }

    /**
     * Converts dp to px
     */
    public static int dpToPx(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, then 28.
        return (int) (dpValue * density + 0.5);
    }

    public static String trim(CharSequence s) {
        // Null input returns null rather than throwing.
        return s == null ? null : TRIM_PATTERN.matcher(s).replaceAll("$1");
    }

    /**
     * Maps a point from child's local coordinates into ancestor's, in place, and returns the
     * product of the scaleX of every view passed; ancestor's own transform is not applied. A child
     * at left 10, top 20 in an untransformed ancestor maps (5, 5) to (15, 25) and returns 1. If
     * ancestor is not on the chain, the walk stops at the root.
     */
    public static float mapCoordinatesToAncestor(View child, View ancestor, int[] coordinates) {
        float scale = 1f;//放大倍数 1为原大小
        tmpPoint[0] = (float) coordinates[0];
        tmpPoint[1] = (float) coordinates[1];
        View v = child;
        while (v != ancestor && v != null) {
            // The child's own scroll is skipped because the incoming point is taken as already in
            // its frame; each parent's scroll is removed before its matrix and position are
            // applied.
            if (v != child) {
                tmpPoint[0] = tmpPoint[0] - ((float) v.getScrollX());
                tmpPoint[1] = tmpPoint[1] - ((float) v.getScrollY());
            }
            v.getMatrix().mapPoints(tmpPoint);
            tmpPoint[0] = tmpPoint[0] + ((float) v.getLeft());
            tmpPoint[1] = tmpPoint[1] + ((float) v.getTop());
            scale = scale * v.getScaleX();
            if (v.getParent() == null || !(v.getParent() instanceof View)) {
                v = null;
            } else {
                v = (View) v.getParent();
            }
        }
        coordinates[0] = Math.round(tmpPoint[0]);
        coordinates[1] = Math.round(tmpPoint[1]);
        return scale;
    }

    /**
     * Builds the child-to-ancestor transform, including the child's and the ancestor's scroll,
     * then inverts it to bring a point in ancestor's coordinates down into child's. ancestor must
     * be on child's parent chain, as the loop stops only on reaching it.
     */
    public static void mapCoordinatesToDescendant(View child, View ancestor, int[] coordinates) {
        forwardMatrix.reset();
        View v = child;
        while (v != ancestor) {
            forwardMatrix.postTranslate((float) (-v.getScrollX()), (float) (-v.getScrollY()));
            // Post operations append, so for each view its scroll is removed first, then its
            // matrix, then its offset in the parent, following the walk upward.
            forwardMatrix.postConcat(v.getMatrix());
            forwardMatrix.postTranslate((float) v.getLeft(), (float) v.getTop());
            v = (View) v.getParent();
        }
        forwardMatrix.postTranslate((float) (-v.getScrollX()), (float) (-v.getScrollY()));
        forwardMatrix.invert(inverseMatrix);
        tmpPoint[0] = (float) coordinates[0];
        tmpPoint[1] = (float) coordinates[1];
        inverseMatrix.mapPoints(tmpPoint);
        coordinates[0] = Math.round(tmpPoint[0]);
        coordinates[1] = Math.round(tmpPoint[1]);
    }

    public static float clampToUnit(float value) {
        return Math.max(0f, Math.min(value, 1f));
    }

    /**
     * Returns target's center minus child's center in window pixels, each center being the window
     * location plus half the measured size times scale. A child at x 0, width 100, and a target at
     * x 200, width 50, scale 2, give 50 and 250, so dx is 200. Each coordinate is truncated to
     * int.
     */
    public static int[] getCenterDelta(View child, View target) {
        child.getLocationInWindow(windowLocation);
        target.getLocationInWindow(otherWindowLocation);
        windowLocation[0] = (int) (windowLocation[0] + ((((float) child.getMeasuredWidth()) * child.getScaleX()) / 2.0f));
        windowLocation[1] = (int) (windowLocation[1] + ((((float) child.getMeasuredHeight()) * child.getScaleY()) / 2.0f));
        otherWindowLocation[0] = (int) (otherWindowLocation[0] + ((((float) target.getMeasuredWidth()) * target.getScaleX()) / 2.0f));
        otherWindowLocation[1] = (int) (otherWindowLocation[1] + ((((float) target.getMeasuredHeight()) * target.getScaleY()) / 2.0f));
        // A new array is returned, so callers keep the result while the shared buffers are reused.
        return new int[]{otherWindowLocation[0] - windowLocation[0], otherWindowLocation[1] - windowLocation[1]};
    }

    public static boolean isPowerSaveEnabled(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    /**
     * Lists match when both are null, or have equal size and every element of list2 is in list;
     * order is ignored and duplicates are not counted, so [a, a, b] matches [a, b, b].
     */
    public static boolean isSameComponentSet(List<ComponentKey> list, List<ComponentKey> list2) {
        if (list == null && list2 == null) {
            return true;
        }
        if (list == null || list2 == null || list.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!list.contains(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Interpolates each of the four 8-bit fields of the two ints on its own, ratio 0 giving color1
     * and 1 giving color2. Fields 0 and 255 at ratio 0.5 give 127, since the cast truncates toward
     * color1's value.
     */
    public static int blendColors(float ratio, int color1, int color2) {
        int r1 = color1 >> 24 & 255;
        int g1 = color1 >> 16 & 255;
        int b1 = color1 >> 8 & 255;
        int a1 = color1 & 255;

        int r4 = r1 + (int) (((color2 >> 24 & 255) - r1) * ratio);
        int g4 = g1 + (int) (((color2 >> 16 & 255) - g1) * ratio);
        int b4 = b1 + (int) (((color2 >> 8 & 255) - b1) * ratio);
        int a4 = a1 + (int) (((color2 & 255) - a1) * ratio);
        int newColor = ((r4 << 24) | (g4 << 16) | (b4 << 8) | a4);
        return newColor;
    }

    public static List<Integer> getAppOrder() {
        List<Integer> result = new ArrayList<>();
        // The stored JSON defaults to "{}", so a missing preference gives an empty list; malformed
        // JSON is logged and also yields an empty list.
        String jsonString = getCategoryJson();
        try {
            JSONObject localJSONObject = new JSONObject(jsonString);
            //此处提取的是order
            JSONArray array = localJSONObject.optJSONArray("order");
            if (array != null) {
                result.addAll(CollectionUtil.jsonArrayToList(array));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Integer> getHiddenAppIds() {
        List<Integer> result = new ArrayList<>();
        // Same parse and fallback as getAppOrder, reading the "hidden" array.
        String paramString = getCategoryJson();
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            JSONArray array = localJSONObject.optJSONArray("hidden");
            if (array != null) {
                result.addAll(CollectionUtil.jsonArrayToList(array));
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return result;
    }

    public static void saveAppOrder(List<Integer> list) {
        String jsonString = getCategoryJson();
        try {
            // Read-modify-write keeps the existing "hidden" array; if the stored JSON does not
            // parse, nothing is saved.
            JSONObject localJSONObject = new JSONObject(jsonString);
            JSONArray localJSONArray = new JSONArray(list);
            localJSONObject.put("order", localJSONArray);
            saveCategoryJson(localJSONObject.toString());
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
    }

    private static String getCategoryJson() {
        return DefaultPrefManager.sInstance.getString("all_apps_category_item", "{}");
    }

    public static boolean saveAppCategory(List<Integer> appOrder, List<Integer> hideApps) {
        try {
            JSONArray appOrderJson = new JSONArray(appOrder);
            JSONArray hideAppJson = new JSONArray(hideApps);
            // A new object replaces both arrays at once; the result is the save outcome, or false
            // when building the JSON throws.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order", appOrderJson);
            jsonObject.put("hidden", hideAppJson);
            return saveCategoryJson(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean saveCategoryJson(String json) {
        return DefaultPrefManager.sInstance.putStringWithCommit(
                "all_apps_category_item", json);
    }

    public static void setUseLetterFastScrollBar(Boolean isUse) {
        DefaultPrefManager.sInstance.putBoolean(
                "use_letter_fast_scroll_bar", isUse);
    }

    public static boolean isUseLetterFastScrollBar() {
        return DefaultPrefManager.sInstance.getBoolean(
                "use_letter_fast_scroll_bar", false);
    }

    public static List<ComponentAppInfo> filterNormalItems(List<ComponentAppInfo> apps) {
        List<ComponentAppInfo> result = new ArrayList<>();
        // Copies apps before iterating; only items whose flags equal 0 are kept, in their original
        // order.
        List<ComponentAppInfo> appList = new ArrayList<>(apps);
        for (ComponentAppInfo appInfo : appList) {
            if (appInfo.flags == 0) {
                result.add(appInfo);
            }
        }
        return result;
    }
}
