/*
 * Records, once per process when the class initializes, whether each named optional system class
 * can be found, so other helpers test a boolean instead of touching a class that may be absent.
 * Each flag is true exactly when ReflectUtil.getClass returns non-null for its fully qualified
 * name, and because it is final it never changes afterwards. The static block logs twelve of the
 * fifteen flags at debug level.
 */
package com.miui.launcher.utils;

import android.util.Log;

import com.mi.android.globallauncher.commonlib.util.ReflectUtil;

public class MiuiSystemClassUtil {
    /**
     * Field initializers run in textual order, each doing its own lookup during class
     * initialization.
     */
    public static final boolean sClassAdvancedSliderExist = (ReflectUtil.getClass("miui.maml.elements.AdvancedSlider") != null);
    public static final boolean sClassAnimatingDrawableExist = (ReflectUtil.getClass("miui.maml.AnimatingDrawable") != null);
    public static final boolean sClassAppIconsHelperExist = (ReflectUtil.getClass("miui.maml.util.AppIconsHelper") != null);
    public static final boolean sClassFancyDrawableExist = (ReflectUtil.getClass("miui.maml.FancyDrawable") != null);
    public static final boolean sClassIMiuiAppTransitionAnimationHelperExist = (ReflectUtil.getClass("com.miui.internal.transition.IMiuiAppTransitionAnimationHelper") != null);
    public static final boolean sClassIconCustomizerExist = (ReflectUtil.getClass("miui.content.res.IconCustomizer") != null);
    public static final boolean sClassMamlConfigSettingsExist = (ReflectUtil.getClass("miui.maml.MamlConfigSettings") != null);
    public static final boolean sClassMiAdvancedViewExist = (ReflectUtil.getClass("miui.maml.MiAdvancedView") != null);
    public static final boolean sClassMiuiAppTransitionAnimationSpecExist = (ReflectUtil.getClass("com.miui.internal.transition.MiuiAppTransitionAnimationSpec") != null);
    public static final boolean sClassRenderThreadExist = (ReflectUtil.getClass("miui.maml.RenderThread") != null);
    public static final boolean sClassResourceLoaderExist = (ReflectUtil.getClass("miui.maml.ResourceLoader") != null);
    public static final boolean sClassScreenContextExist = (ReflectUtil.getClass("miui.maml.ScreenContext") != null);
    public static final boolean sClassScreenElementRootExist = (ReflectUtil.getClass("miui.maml.ScreenElementRoot") != null);
    public static final boolean sClassThemeManagerHelperExist = (ReflectUtil.getClass("miui.theme.ThemeManagerHelper") != null);
    /**
     * TAG sits between the flags but still comes before the static block, so it is set by the time
     * the log line runs.
     */
    private static final String TAG = MiuiSystemClassUtil.class.getSimpleName();
    public static final boolean sClassZipResourceLoaderExist = (ReflectUtil.getClass("miui.maml.util.ZipResourceLoader") != null);

    static {
        // Being placed after every field, the block sees all flags already computed; above them it
        // would log their default false. The two transition flags and the theme-manager flag are
        // not part of this line.
        Log.d(TAG, "sClassAnimatingDrawableExist = " + sClassAnimatingDrawableExist + ", sClassMamlConfigSettingsExist = " + sClassMamlConfigSettingsExist + ", sClassMiAdvancedViewExist = " + sClassMiAdvancedViewExist + ", sClassIconCustomizerExist = " + sClassIconCustomizerExist + ", sClassAppIconsHelperExist = " + sClassAppIconsHelperExist + ", sClassFancyDrawableExist = " + sClassFancyDrawableExist + ", sClassScreenElementRootExist = " + sClassScreenElementRootExist + ", sClassScreenContextExist = " + sClassScreenContextExist + ", sClassResourceLoaderExist = " + sClassResourceLoaderExist + ", sClassZipResourceLoaderExist = " + sClassZipResourceLoaderExist + ", sClassAdvancedSliderExist = " + sClassAdvancedSliderExist + ", sClassRenderThreadExist = " + sClassRenderThreadExist);
    }
}
