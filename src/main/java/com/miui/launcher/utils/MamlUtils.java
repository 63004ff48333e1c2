/*
 * Bridges launcher code to the maml rendering library with static helpers: building screen
 * contexts and element roots from zip packages, wrapping roots in MiAdvancedView views, driving
 * the shared render thread, forwarding pause, resume and commands, and reading or writing
 * variables and button listeners. Most parameters are typed Object and checked with instanceof, so
 * a null or mismatched argument makes a call do nothing or return null or false. Calls that touch
 * MiAdvancedView, AnimatingDrawable or MamlConfigSettings test the matching MiuiSystemClassUtil
 * flag first, and the && short-circuit skips the type check when that class is absent.
 * snapshootLockscreen runs a full cycle on its own: context, root, load, init, tick, render,
 * finish.
 */
package com.miui.launcher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.miui.launcher.views.MamlButtonActionListener;
import com.miui.launcher.views.MamlOnExternCommandListener;

import java.io.File;

import miui.maml.AnimatingDrawable;
import miui.maml.FancyDrawable;
import miui.maml.MamlConfigSettings;
import miui.maml.MiAdvancedView;
import miui.maml.RenderThread;
import miui.maml.ResourceLoader;
import miui.maml.ScreenContext;
import miui.maml.ScreenElementRoot;
import miui.maml.elements.AdvancedSlider;
import miui.maml.elements.ButtonScreenElement;
import miui.maml.elements.ScreenElement;
import miui.maml.elements.ScreenElementFactory;
import miui.maml.util.AppIconsHelper;
import miui.maml.util.Utils;
import miui.maml.util.ZipResourceLoader;

import org.w3c.dom.Element;

public class MamlUtils {
    /**
     * Only BITMAP_COLOR_MODE_LIGHT changes snapshootLockscreen's output; dark and medium both give
     * the variable 0.0.
     */
    public static final int BITMAP_COLOR_MODE_DARK = 0;
    public static final int BITMAP_COLOR_MODE_LIGHT = 2;
    public static final int BITMAP_COLOR_MODE_MEDIUM = 1;
    /**
     * snapshootLockscreen's fallback file clock_classical.mrc lies in this directory, though that
     * method spells the full path as a literal instead of building it from this constant.
     */
    public static final String DEFAULT_SYSTEM_THEME_MTZ_PACKAGE_PATH = "/system/media/theme/default/gadgets";
    /**
     * Lockscreen theme package; when this path exists, snapshootLockscreen loads it with advance/
     * as the loader's second argument.
     */
    public static final String LOCK_SCREEN_SRC_PATH = "/data/system/theme/lockscreen";
    private static final String TAG = "MamlUtils";

    /**
     * Builds elements for the lockscreen snapshot: an Unlocker tag, matched ignoring case, becomes
     * an AdvancedSlider, and every other tag goes to the default factory.
     */
    static class LockscreenElementFactory extends ScreenElementFactory {
        LockscreenElementFactory() {
        }

        @Override
        public ScreenElement createInstance(Element ele, ScreenElementRoot root) {
            return ele.getTagName().equalsIgnoreCase("Unlocker") ? new AdvancedSlider(ele, root) : super.createInstance(ele, root);
        }
    }

    /**
     * Draws one frame of the lockscreen theme into bmp and returns that same bitmap, or null when
     * no theme source exists, loading fails or bmp is null. slideLockX and slideLockY shift the
     * origin only for the default clock source.
     */
    public static Bitmap snapshootLockscreen(Context context, int bitmapColorMode, Bitmap bmp, boolean busyWallpaper, int slideLockX, int slideLockY) {
        ResourceLoader resourceLoader;
        // The theme at LOCK_SCREEN_SRC_PATH wins over the default clock, and its frame is always
        // drawn at 0,0 because both offsets are zeroed.
        if (new File(LOCK_SCREEN_SRC_PATH).exists()) {
            slideLockY = 0;
            slideLockX = 0;
            resourceLoader = new ZipResourceLoader(LOCK_SCREEN_SRC_PATH, "advance/");
        } else if (!new File("/system/media/theme/default/gadgets/clock_classical.mrc").exists()) {
            return null;
        } else {
            resourceLoader = new ZipResourceLoader("/system/media/theme/default/gadgets/clock_classical.mrc");
        }
        resourceLoader.setLocal(context.getResources().getConfiguration().locale);
        ScreenContext screenContext = new ScreenContext(context, resourceLoader, new LockscreenElementFactory());
        ScreenElementRoot elementRoot = new ScreenElementRoot(screenContext);
        // When load fails, nothing is initialized or drawn and null is returned.
        if (!elementRoot.load()) {
            return null;
        }
        elementRoot.init();
        // Set after init and before render, so the drawn frame sees it: mode 2 (light) gives 1.0,
        // while modes 0 and 1 give 0.0.
        Utils.putVariableNumber("applied_light_wallpaper", screenContext.mVariables, bitmapColorMode == 2 ? 1.0d : 0.0d);
        // Without a target bitmap nothing is drawn and null is returned.
        if (bmp == null) {
            return null;
        }
        Canvas c = new Canvas(bmp);
        // The translation shifts everything drawn; with slideLockY 120, the theme lands 120 pixels
        // lower in bmp.
        c.translate((float) slideLockX, (float) slideLockY);
        // tick advances the root to the current elapsed-realtime clock before render draws onto
        // the canvas, and finish then ends the root after this single frame.
        elementRoot.tick(SystemClock.elapsedRealtime());
        elementRoot.render(c);
        elementRoot.finish();
        // After rendering, the same variable is rewritten from busyWallpaper, 1.0 when true and
        // 0.0 otherwise.
        Utils.putVariableNumber("applied_light_wallpaper", screenContext.mVariables, busyWallpaper ? 1.0d : 0.0d);
        return bmp;
    }

    /**
     * Uses the global render thread from globalThread(true); the result is null when
     * MiAdvancedView is absent or element is not a ScreenElementRoot.
     */
    public static View createMiAdvancedView(Context context, Object element) {
        return createMiAdvancedView(context, element, RenderThread.globalThread(true));
    }

    public static View createMiAdvancedView(Context context, Object element, RenderThread rt) {
        if (MiuiSystemClassUtil.sClassMiAdvancedViewExist && (element instanceof ScreenElementRoot)) {
            return new MiAdvancedView(context, (ScreenElementRoot) element, rt);
        }
        return null;
    }

    /**
     * Unlike the two-argument overload, this takes globalThread() with no argument and starts it
     * here if isStarted reports false.
     */
    public static View createGlobalAdvancedView(Context context, Object element) {
        RenderThread rt = RenderThread.globalThread();
        if (!rt.isStarted()) {
            try {
                // An IllegalThreadStateException from start is swallowed, so the view is still
                // built on the thread as it stands.
                rt.start();
            } catch (IllegalThreadStateException e) {
            }
        }
        return createMiAdvancedView(context, element, rt);
    }

    /**
     * Same result as createMiAdvancedView(context, element): a MiAdvancedView on
     * globalThread(true), or null.
     */
    public static View createAwesomeGadgetView(Context context, Object element) {
        if ((element instanceof ScreenElementRoot) && MiuiSystemClassUtil.sClassMiAdvancedViewExist) {
            return new MiAdvancedView(context, (ScreenElementRoot) element, RenderThread.globalThread(true));
        }
        return null;
    }

    public static void setFocusable(View view, boolean focusable) {
        if (MiuiSystemClassUtil.sClassMiAdvancedViewExist && (view instanceof MiAdvancedView)) {
            ((MiAdvancedView) view).setFocusable(focusable);
        }
    }

    /**
     * Builds a context over the zip package at path, with the loader's locale set from the current
     * configuration; the overload below passes targetDir in the same loader slot that
     * snapshootLockscreen fills with advance/.
     */
    public static Object createScreenContext(Context context, String path) {
        return new ScreenContext(context, new ZipResourceLoader(path).setLocal(context.getResources().getConfiguration().locale));
    }

    public static Object createScreenContext(Context context, String path, String targetDir) {
        return new ScreenContext(context, new ZipResourceLoader(path, targetDir).setLocal(context.getResources().getConfiguration().locale));
    }

    /**
     * The new root is not loaded here; load is a separate call.
     */
    public static Object createScreenElementRoot(Object screenContext) {
        if (screenContext instanceof ScreenContext) {
            return new ScreenElementRoot((ScreenContext) screenContext);
        }
        return null;
    }

    public static void initView(View view) {
        if (MiuiSystemClassUtil.sClassMiAdvancedViewExist && (view instanceof MiAdvancedView)) {
            ((MiAdvancedView) view).init();
        }
    }

    public static void clearUpView(View view) {
        if (MiuiSystemClassUtil.sClassMiAdvancedViewExist && (view instanceof MiAdvancedView)) {
            ((MiAdvancedView) view).cleanUp();
        }
    }

    /**
     * Passes isDynamicRemove on to cleanUp; the overload above calls cleanUp with no argument.
     */
    public static void clearUpView(View view, boolean isDynamicRemove) {
        if (MiuiSystemClassUtil.sClassMiAdvancedViewExist && (view instanceof MiAdvancedView)) {
            ((MiAdvancedView) view).cleanUp(isDynamicRemove);
        }
    }

    /**
     * A FancyDrawable forwards the command to its own root, so both supported kinds end at
     * ScreenElementRoot.onCommand; any other object is ignored.
     */
    public static void onCommand(Object element, String command) {
        if (element instanceof ScreenElementRoot) {
            ((ScreenElementRoot) element).onCommand(command);
        } else if (element instanceof FancyDrawable) {
            ((FancyDrawable) element).getRoot().onCommand(command);
        }
    }

    /**
     * FancyDrawable is tested without a class flag, AnimatingDrawable only when its flag is set,
     * and anything else yields null.
     */
    public static Drawable getStartDrawable(Drawable drawable) {
        if (drawable instanceof FancyDrawable) {
            return ((FancyDrawable) drawable).getStartDrawable();
        }
        if (MiuiSystemClassUtil.sClassAnimatingDrawableExist && (drawable instanceof AnimatingDrawable)) {
            return ((AnimatingDrawable) drawable).getStartDrawable();
        }
        return null;
    }

    /**
     * Replaces the view's image with the AnimatingDrawable's fancy drawable; the view keeps its
     * current image when it is null, the drawable is another type, or getFancyDrawable returns
     * null.
     */
    public static void changeToFancyDrawable(ImageView imageView, Drawable drawable) {
        if (imageView != null && MiuiSystemClassUtil.sClassAnimatingDrawableExist && (drawable instanceof AnimatingDrawable)) {
            Drawable fdrawable = ((AnimatingDrawable) drawable).getFancyDrawable();
            if (fdrawable != null) {
                imageView.setImageDrawable(fdrawable);
            }
        }
    }

    public static void clearDrawable(Drawable drawable) {
        if (MiuiSystemClassUtil.sClassAnimatingDrawableExist && (drawable instanceof AnimatingDrawable)) {
            ((AnimatingDrawable) drawable).clear();
        }
    }

    /**
     * For a MiAdvancedView, invalidate is requested before onPause; onResume below uses the same
     * type dispatch without an invalidate.
     */
    public static void onPause(Object element) {
        if (MiuiSystemClassUtil.sClassMiAdvancedViewExist && (element instanceof MiAdvancedView)) {
            ((MiAdvancedView) element).invalidate();
            ((MiAdvancedView) element).onPause();
        } else if (element instanceof FancyDrawable) {
            ((FancyDrawable) element).onPause();
        }
    }

    /**
     * Pauses or resumes the global render thread; setGlobalThreadPause at the end of the class
     * makes the same call.
     */
    public static void setRenderThreadPause(boolean pause) {
        RenderThread.globalThread().setPaused(pause);
    }

    public static void onResume(Object element) {
        if (MiuiSystemClassUtil.sClassMiAdvancedViewExist && (element instanceof MiAdvancedView)) {
            ((MiAdvancedView) element).onResume();
        } else if (element instanceof FancyDrawable) {
            ((FancyDrawable) element).onResume();
        }
    }

    /**
     * Sends the command through the root for a FancyDrawable and through sendCommand for an
     * AnimatingDrawable.
     */
    public static void notifyBackHome(Drawable drawable, String command) {
        if (drawable instanceof FancyDrawable) {
            ((FancyDrawable) drawable).getRoot().onCommand(command);
        } else if (MiuiSystemClassUtil.sClassAnimatingDrawableExist && (drawable instanceof AnimatingDrawable)) {
            ((AnimatingDrawable) drawable).sendCommand(command);
        }
    }

    public static void loadConfig(Object element) {
        if (element instanceof ScreenElementRoot) {
            ((ScreenElementRoot) element).loadConfig();
        }
    }

    /**
     * Returns the root's load result, and false for anything that is not a ScreenElementRoot, so
     * false means either a failed load or a wrong type.
     */
    public static boolean load(Object screenRoot) {
        if (screenRoot instanceof ScreenElementRoot) {
            return ((ScreenElementRoot) screenRoot).load();
        }
        return false;
    }

    /**
     * Always false when MamlConfigSettings is absent, without querying it.
     */
    public static boolean containsConfig(String clockType) {
        return MiuiSystemClassUtil.sClassMamlConfigSettingsExist ? MamlConfigSettings.containsConfig(clockType) : false;
    }

    public static void setConfig(Object screenRoot, String clockType) {
        if (screenRoot instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenRoot).setConfig(clockType);
        }
    }

    public static void setScaleByDensity(Object screenRoot, boolean scaleByDensity) {
        if (screenRoot instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenRoot).setScaleByDensity(scaleByDensity);
        }
    }

    public static void setDefaultFramerate(Object screenRoot, float framerate) {
        if (screenRoot instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenRoot).setDefaultFramerate(framerate);
        }
    }

    public static void requestUpdate(Object screenRoot) {
        if (screenRoot instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenRoot).requestUpdate();
        }
    }

    /**
     * Writes value under key into the context's variables, then asks the root to update. Each half
     * runs only if its argument has the right type, so a wrong-typed root still gets the variable
     * but no update request.
     */
    public static void updateVariable(Object screenRoot, Object screenContext, String key, double value) {
        if (screenContext instanceof ScreenContext) {
            Utils.putVariableNumber(key, ((ScreenContext) screenContext).mVariables, value);
        }
        if (screenRoot instanceof ScreenElementRoot) {
            ((ScreenElementRoot) screenRoot).requestUpdate();
        }
    }

    /**
     * Writes into the variables of the root's own context, so unlike updateVariable no separate
     * context is needed and no update is requested.
     */
    public static void putVariableString(Object screenRoot, String key, String value) {
        if (screenRoot instanceof ScreenElementRoot) {
            Utils.putVariableString(key, ((ScreenElementRoot) screenRoot).getContext().mVariables, value);
        }
    }

    /**
     * Both branches need the ScreenElementRoot flag. For a FancyDrawable, a NoSuchMethodError from
     * getRoot or getRawAttr is caught, and null is returned as in every other case where no
     * attribute is read.
     */
    public static String getRawAttr(Object element, String partName) {
        if (MiuiSystemClassUtil.sClassScreenElementRootExist && (element instanceof ScreenElementRoot)) {
            return ((ScreenElementRoot) element).getRawAttr(partName);
        }
        if (MiuiSystemClassUtil.sClassScreenElementRootExist && (element instanceof FancyDrawable)) {
            try {
                return ((FancyDrawable) element).getRoot().getRawAttr(partName);
            } catch (NoSuchMethodError e) {
            }
        }
        return null;
    }

    public static Drawable getQuietDrawable(Object drawable) {
        if (drawable instanceof FancyDrawable) {
            return ((FancyDrawable) drawable).getQuietDrawable();
        }
        return null;
    }

    public static Drawable getIconDrawable(Context context, String packageName, String className, long userSerialNumber, UserHandle user) {
        return AppIconsHelper.getIconDrawable(context, packageName, className, userSerialNumber, user);
    }

    public static Drawable getIconDrawable(Context context, String packageName, String className, long userSerialNumber) {
        return AppIconsHelper.getIconDrawable(context, packageName, className, userSerialNumber);
    }

    /**
     * Reads the manifest root from the context's resource manager; null for any other object.
     */
    public static Element getManifestRoot(Object screenContext) {
        return screenContext instanceof ScreenContext ? ((ScreenContext) screenContext).mResourceManager.getManifestRoot() : null;
    }

    /**
     * Finds elementName in the root and adapts the launcher listener to
     * ButtonScreenElement.ButtonActionListener, with each callback returning the launcher
     * listener's answer. Returns false for a non-root, and logs a warning and returns false when
     * the element is not found. The found element is cast unchecked, so a non-button element
     * throws ClassCastException.
     */
    public static boolean addListenerOnElement(Object root, String elementName, final MamlButtonActionListener listener) {
        if (!(root instanceof ScreenElementRoot)) {
            return false;
        }
        ButtonScreenElement clockButton = (ButtonScreenElement) ((ScreenElementRoot) root).findElement(elementName);
        if (clockButton == null) {
            Log.w("Launcher.MamlUtils", "No clock button in this clock.");
            return false;
        }
        clockButton.setListener(new ButtonScreenElement.ButtonActionListener() {
            public boolean onButtonUp(String key) {
                return listener.onButtonUp(key);
            }

            public boolean onButtonDown(String key) {
                return listener.onButtonDown(key);
            }

            public boolean onButtonDoubleClick(String key) {
                return listener.onButtonDoubleClick(key);
            }

            public boolean onButtonLongClick(String key) {
                return listener.onButtonLongClick(key);
            }
        });
        return true;
    }

    public static void clearOnHoverChangeListener(Object root) {
        if (root instanceof ScreenElementRoot) {
            ((ScreenElementRoot) root).setOnHoverChangeListener(null);
        }
    }

    /**
     * Reverses addListenerOnElement by setting a null listener; a missing element only logs, and
     * the same unchecked cast applies.
     */
    public static void clearListenerOnElement(Object root, String elementName) {
        if (root instanceof ScreenElementRoot) {
            ButtonScreenElement clockButton = (ButtonScreenElement) ((ScreenElementRoot) root).findElement(elementName);
            if (clockButton == null) {
                Log.w("Launcher.MamlUtils", "No clock button in this clock.");
            } else {
                clockButton.setListener(null);
            }
        }
    }

    /**
     * A null listener is skipped rather than clearing the current one, and the root receives
     * listener.getListenerDelegate(), not the listener itself.
     */
    public static void setOnExternCommandListener(Object root, MamlOnExternCommandListener listener) {
        if ((root instanceof ScreenElementRoot) && listener != null) {
            ((ScreenElementRoot) root).setOnExternCommandListener(listener.getListenerDelegate());
        }
    }

    /**
     * True for any FancyDrawable, and for an AnimatingDrawable only when that class is present.
     */
    public static boolean isMamlDrawable(Drawable drawable) {
        return (drawable instanceof FancyDrawable) || (MiuiSystemClassUtil.sClassAnimatingDrawableExist && (drawable instanceof AnimatingDrawable));
    }

    public static void setGlobalThreadPause(boolean pause) {
        RenderThread.globalThread().setPaused(pause);
    }

    public static boolean isFancyDrawable(Drawable drawable) {
        return drawable instanceof FancyDrawable;
    }
}
