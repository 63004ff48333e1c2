package com.miui.launcher.utils;

import android.util.Log;

/**
 * Each flag records whether the named class could be loaded on this device. It is computed once,
 * when this class is initialised, and callers test it before touching that class.
 */
public class MiuiSystemClassUtil {
    public static final boolean sClassAdvancedSliderExist = (ReflectUtils.getClass("miui.maml.elements.AdvancedSlider") != null);
    public static final boolean sClassAnimatingDrawableExist = (ReflectUtils.getClass("miui.maml.AnimatingDrawable") != null);
    public static final boolean sClassAppIconsHelperExist = (ReflectUtils.getClass("miui.maml.util.AppIconsHelper") != null);
    public static final boolean sClassFancyDrawableExist = (ReflectUtils.getClass("miui.maml.FancyDrawable") != null);
    public static final boolean sClassIMiuiAppTransitionAnimationHelperExist = (ReflectUtils.getClass("com.miui.internal.transition.IMiuiAppTransitionAnimationHelper") != null);
    public static final boolean sClassIconCustomizerExist = (ReflectUtils.getClass("miui.content.res.IconCustomizer") != null);
    public static final boolean sClassMamlConfigSettingsExist = (ReflectUtils.getClass("miui.maml.MamlConfigSettings") != null);
    public static final boolean sClassMiAdvancedViewExist = (ReflectUtils.getClass("miui.maml.MiAdvancedView") != null);
    public static final boolean sClassMiuiAppTransitionAnimationSpecExist = (ReflectUtils.getClass("com.miui.internal.transition.MiuiAppTransitionAnimationSpec") != null);
    public static final boolean sClassRenderThreadExist = (ReflectUtils.getClass("miui.maml.RenderThread") != null);
    public static final boolean sClassResourceLoaderExist = (ReflectUtils.getClass("miui.maml.ResourceLoader") != null);
    public static final boolean sClassScreenContextExist = (ReflectUtils.getClass("miui.maml.ScreenContext") != null);
    public static final boolean sClassScreenElementRootExist = (ReflectUtils.getClass("miui.maml.ScreenElementRoot") != null);
    public static final boolean sClassThemeManagerHelperExist = (ReflectUtils.getClass("miui.theme.ThemeManagerHelper") != null);
    /**
     * Static fields are initialised in source order, and the static block runs after them. Any new
     * flag must be declared above the block, or the log would print its default false.
     */
    private static final String TAG = MiuiSystemClassUtil.class.getSimpleName();
    public static final boolean sClassZipResourceLoaderExist = (ReflectUtils.getClass("miui.maml.util.ZipResourceLoader") != null);

    static {
        // Only some of the flags are logged.
        Log.d(TAG, "sClassAnimatingDrawableExist = " + sClassAnimatingDrawableExist + ", sClassMamlConfigSettingsExist = " + sClassMamlConfigSettingsExist + ", sClassMiAdvancedViewExist = " + sClassMiAdvancedViewExist + ", sClassIconCustomizerExist = " + sClassIconCustomizerExist + ", sClassAppIconsHelperExist = " + sClassAppIconsHelperExist + ", sClassFancyDrawableExist = " + sClassFancyDrawableExist + ", sClassScreenElementRootExist = " + sClassScreenElementRootExist + ", sClassScreenContextExist = " + sClassScreenContextExist + ", sClassResourceLoaderExist = " + sClassResourceLoaderExist + ", sClassZipResourceLoaderExist = " + sClassZipResourceLoaderExist + ", sClassAdvancedSliderExist = " + sClassAdvancedSliderExist + ", sClassRenderThreadExist = " + sClassRenderThreadExist);
    }
}
