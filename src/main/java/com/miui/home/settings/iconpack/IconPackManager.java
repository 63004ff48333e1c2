/*
 * Handles icon packs: it keeps the process-wide subclass that decides which apps appear in the
 * preview, reads the stored pack choice from preferences, and loads pack icons. A pack's
 * appfilter.xml is parsed through loadIconMap into a component-to-drawable map. loadPrimaryEntries
 * and loadSecondaryEntries then look up each preview component's drawable in the pack's resources,
 * falling back to the launcher's cached icon. The component arrays come from the static instance
 * on first load, so getInstance must have run before either load method.
 */
package com.miui.home.settings.iconpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.LauncherConstants;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class IconPackManager {
    /**
     * Chosen at the first getInstance call: MIUI devices get MiuiDefaultComponents, others get
     * GoogleDefaultComponents.
     */
    private static IconPackManager instance;
    private String tag = IconPackManager.class.getSimpleName();

    protected abstract ComponentName[] getPrimaryComponents();

    protected abstract ComponentName[] getSecondaryComponents();

    /**
     * The subclass depends only on DeviceUtils.isMiui at the first call; later calls return the
     * same object.
     */
    public static IconPackManager getInstance() {
        if (instance == null) {
            synchronized (IconPackManager.class) {
                if (instance == null) {
                    if (DeviceUtils.isMiui()) {
                        instance = new MiuiDefaultComponents();
                    } else {
                        instance = new GoogleDefaultComponents();
                    }
                }
            }
        }
        return instance;
    }

    public static boolean isIconPackApplied() {
        // Defaults to false when the key was never written.
        return DefaultPrefManager.sInstance.getBoolean("apply_icon_pack", false);
    }

    public static String getIconPackPackageName() {
        // Defaults to the launcher's own package, which the load methods treat as the built-in
        // system icons.
        return DefaultPrefManager.sInstance.getString("icon_pack_packagename",
                LauncherConstants.LAUNCHER_COMPONENT.getPackageName());
    }

    /**
     * Tries the pack first. If the pack has no mapping or resource for the component, it searches
     * the running launcher's app list for the same component and uses that app's icon-cache entry.
     * Returns null when the launcher is not running or the component is not among its apps.
     */
    private static Drawable loadDrawable(String packageName, ComponentName component, HashMap<String, String> iconMap) {
        Drawable drawable = IconPackManager.getInstance().loadIconFromPackage(component, packageName, iconMap);
        if (drawable == null) {
            // fall back to the launcher's own icon for this component
            IconPackManager.getInstance();
            Launcher launcher = MainApplication.getLauncher();
            if (launcher != null) {
                PackageManager pm = launcher.getPackageManager();
                for (ComponentAppInfo ai : launcher.getAllAppInfos()) {
                    if (!component.equals(ai.componentName))
                        continue;
                    drawable = launcher.iconCache.getComponentIcon(component, pm.resolveActivity(ai.intent, 0));
                    break;
                }
            }
        }
        return drawable;
    }

    public static Drawable loadIconFromPackage(ComponentName originalCn, String packageName, HashMap<String, String> iconMap) {
        Drawable packageRes = null;
        // appfilter keys are matched against ComponentName.toString(), which has the form
        // "ComponentInfo{package/class}".
        String drawableName = iconMap.get(originalCn.toString());
        if (drawableName != null) {
            try {
                // Flag 2 is Context.CONTEXT_IGNORE_SECURITY; the context is used only to reach the
                // pack's resources.
                Resources res = MainApplication.getInstance().createPackageContext(packageName, 2).getResources();
                int resourceId = 0;

                // the calendar icon is changed dynamically
                if (calendarComponent.equals(originalCn)) {
                    // Example: for drawable name "calendar" on the 7th, "calendar_7" is tried
                    // first; if the pack lacks it, getIdentifier returns 0 and plain "calendar" is
                    // used.
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    resourceId = res.getIdentifier(drawableName + "_" + day,
                            "drawable", packageName);
                }

                if (resourceId == 0) {
                    resourceId = res.getIdentifier(drawableName, "drawable", packageName);
                }
                // A name listed in the map whose drawable does not exist leaves packageRes null,
                // so loadDrawable falls back to the launcher icon.
                if (resourceId != 0)
                    packageRes = res.getDrawable(resourceId);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return packageRes;
    }

    public final Observable<HashMap<String, String>> loadIconMap(String packageName) {
        // Nothing runs until something subscribes, and each subscription parses the file again.
        return Observable.create(new AppFilterSubscriber(this, packageName));
    }

    /**
     * Clears the caller's list, refills it in place and returns it. For the launcher's own package
     * each app's installed icon is used; otherwise the pack icon is used, with the launcher
     * fallback. Null component slots are skipped, so the list can be shorter than the array.
     */
    public final List<LabelledIcon> loadPrimaryEntries(List<LabelledIcon> primaryEntries, String packageName, HashMap<String, String> iconMap) {
        primaryEntries.clear();
        if (primaryComponents == null) {
            // Taken from the static instance, which is the same object as this when the manager
            // came from getInstance.
            primaryComponents = instance.getPrimaryComponents();
        }
        boolean isSystemIcon = packageName.equals(LauncherConstants.LAUNCHER_COMPONENT.getPackageName());
        int count = primaryComponents.length;
        for (int i = 0; i < count; i++) {
            if (primaryComponents[i] != null) {
                LabelledIcon icon = new LabelledIcon();
                if (isSystemIcon) {
                    icon.icon = AppInfoUtils.getAppIcon(primaryComponents[i].getPackageName());
                } else {
                    icon.icon = loadDrawable(packageName, primaryComponents[i], iconMap);
                }
                icon.label = getLabel(primaryComponents[i]);
                primaryEntries.add(icon);
            }
        }
        return primaryEntries;
    }

    /**
     * Uses the label of the activity that matches both the component and the current user; if
     * several match, the last one wins. Returns an empty string when nothing matches.
     */
    private static String getLabel(ComponentName component){
        String label = "";
        UserHandle user = android.os.Process.myUserHandle();
        if (component != null) {
            final List<LauncherActivityInfo> activities = DeviceUtils.getActivityList(component.getPackageName());
            if (!activities.isEmpty()) {
                for (LauncherActivityInfo launchActivityInfo : activities) {
                    if (component.equals(launchActivityInfo.getComponentName())) {
                        if (user.equals(launchActivityInfo.getUser())) {
                            label = launchActivityInfo.getLabel().toString();
                        }
                    }

                }
                if (!TextUtils.isEmpty(label)) label = label.trim();
            }
        }
        return label;
    }

    /**
     * Works like loadPrimaryEntries but leaves every label null, so the hotseat row shows icons
     * only.
     */
    public final void loadSecondaryEntries(List<LabelledIcon> hotseatEntries, String packageName, HashMap<String, String> iconMap) {
        hotseatEntries.clear();
        if (secondaryComponents == null) {
            secondaryComponents = instance.getSecondaryComponents();
        }
        boolean isSystemIcon = packageName.equals(LauncherConstants.LAUNCHER_COMPONENT.getPackageName());
        int count = secondaryComponents.length;
        for (int i = 0; i < count; i++) {
            if (secondaryComponents[i] != null) {
                LabelledIcon icon = new LabelledIcon();
                if (isSystemIcon) {
                    icon.icon = AppInfoUtils.getAppIcon(secondaryComponents[i].getPackageName());
                } else {
                    icon.icon = loadDrawable(packageName, secondaryComponents[i], iconMap);
                }
                icon.label = null;
                hotseatEntries.add(icon);
            }
        }
    }

    /**
     * Returns an open stream that the caller must close, or null when the package is missing or
     * has no appfilter.xml asset.
     */
    public static InputStream openAppFilter(String packageName) {
        InputStream local = null;
        try {
            Context context = MainApplication.getInstance().createPackageContext(packageName, 2);
            local = context.getResources().getAssets().open("appfilter.xml");
        } catch (PackageManager.NameNotFoundException | IOException e) {
            // the package has no readable appfilter.xml
        }
        return local;
    }

    /**
     * Only checks that the asset exists; the stream is closed straight away.
     */
    public static boolean hasAppFilter(String packageName) {
        InputStream input = openAppFilter(packageName);
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Each write commits synchronously, so the reset is stored before the method returns, and
     * isIconPackApplied then reports false.
     */
    public static void resetIconPack() {
        DefaultPrefManager.sInstance.putBooleanWithCommit("apply_icon_pack", false);
        DefaultPrefManager.sInstance.putStringWithCommit("miui_icon_pack", "System");
        DefaultPrefManager.sInstance.putStringWithCommit("icon_pack_packagename", "com.mi.android.go.globallauncher");
    }

    /**
     * Reloads every icon of the running launcher from the pack now stored, as applying a pack
     * does.
     */
    public static void reloadIcons() {
        MainApplication.getInstance().iconRefresher.refresh(MainApplication.getInstance());
    }

    /**
     * True only when the package exposes a launcher activity with exactly this component; a
     * package installed without that activity counts as absent.
     */
    public static boolean hasInstalledActivity(ComponentName component) {
        final List<LauncherActivityInfo> activities = DeviceUtils.getActivityList(component.getPackageName());
        if (!activities.isEmpty()) {
            for (LauncherActivityInfo launchActivityInfo : activities) {
                if (component.equals(launchActivityInfo.getComponentName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The component whose pack drawable is looked up with a day-of-month suffix first.
     */
    private static ComponentName calendarComponent =
            new ComponentName("com.android.calendar", "com.android.calendar.homepage.AllInOneActivity");
    /**
     * Filled on the first load and kept afterwards, so each row's preview apps are resolved only
     * once per instance.
     */
    protected ComponentName[] primaryComponents;
    protected ComponentName[] secondaryComponents;

    final class LabelledIcon {
        public Drawable icon;
        public String label;
    }

    /**
     * equals and hashCode use only the component, so entries that differ in icon, label or
     * selection still compare equal when they name the same activity.
     */
    final class AppEntry {
        public ComponentName component;
        public Drawable icon;
        public String label;
        public boolean selected;

        public AppEntry(ComponentName component, Drawable icon, String label, boolean selected) {
            this.component = component;
            this.icon = icon;
            this.label = label;
            this.selected = selected;
        }

        @Override
        public final boolean equals(Object a) {
            if (a == this) {
                return true;
            }
            if (!(a instanceof AppEntry)) {
                return false;
            }
            AppEntry b = (AppEntry) a;
            return this.component.equals(b.component);
        }

        @Override
        public final int hashCode() {
            return component.hashCode();
        }
    }
}
