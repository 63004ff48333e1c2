/*
 * App entry built from a LauncherActivityInfo. Besides the ShortcutInfo data it keeps the activity
 * info, a pinyin initials index made from the label, and the set of ShortcutIcon views showing it,
 * so that all of them can be refreshed together.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;
import android.text.TextUtils;

import com.miui.home.launcher.allapps.category.CategoryInfo;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.PinyinUtils;

import java.util.HashSet;

public class ComponentAppInfo extends ShortcutInfo {
    public CategoryInfo pinyinInfo;
    public ActivityInfo activityInfo;
    public boolean pinyinIndexed;
    /** The app's own flags, apart from itemFlags (4 marks a new install); 0 is a normal app. */
    public int flags;
    /**
     * As a set, adding the same icon twice keeps a single entry, and updateShortcutIcons refreshes
     * each registered icon once.
     */
    private HashSet<ShortcutIcon> shortcutIcons = new HashSet<>(3);

    public ComponentAppInfo() {
        this.itemType = 0;
    }

    public ComponentAppInfo(Context context, LauncherActivityInfo info, UserHandle user) {
        super(info, user);
        this.activityInfo = info.getActivityInfo();
        // Loading the label needs a context, so only this constructor builds the pinyin index; the
        // no-argument one leaves pinyinInfo unset.
        parsePinyin(loadLabel(context));
    }

    /**
     * The copy is a plain ShortcutInfo, so the pinyin data, activity info and registered icons are
     * not part of it.
     */
    public final ShortcutInfo copy() {
        return new ShortcutInfo(this);
    }

    // Stores the lower-case initials of the label's pinyin words.
    private void parsePinyin(String label) {
        if (!TextUtils.isEmpty(label)) {
            String pinyin = DeviceUtils.toPinyinSource(label);
            if (!TextUtils.isEmpty(pinyin)) {
                // Tokens are split on spaces and empty tokens from repeated spaces are skipped; a
                // source of "Ri  Li" gives the title "rl". With an empty label or pinyin,
                // pinyinInfo is not set here.
                String[] strs = pinyin.split(" ");
                CategoryInfo info = new CategoryInfo();
                this.pinyinInfo = info;
                StringBuffer sb = new StringBuffer();
                for (String str : strs) {
                    if (!TextUtils.isEmpty(str)) {
                        sb.append(str.charAt(0));
                    }
                }
                info.title = sb.toString().toLowerCase();
                // Whether the label is indexable is stored in the collapsed field of the
                // CategoryInfo.
                info.collapsed = PinyinUtils.isIndexable(label);
            }
        }
    }

    public final void addShortcutIcon(ShortcutIcon icon) {
        this.shortcutIcons.add(icon);
    }

    public final void removeShortcutIcon(ShortcutIcon icon) {
        this.shortcutIcons.remove(icon);
    }

    public final void updateShortcutIcons() {
        for (ShortcutIcon icon : this.shortcutIcons) {
            icon.updateInfo(MainApplication.getInstance(), this);
        }
    }

    public String toString() {
        return "AppInfo(title=" + getTitle((Context) null) + ",itemtype= " + this.itemType + ")";
    }
}
