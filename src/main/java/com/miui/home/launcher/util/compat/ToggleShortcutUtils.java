/*
 * Builds launcher shortcut items for a fixed set of toggle ids and supplies the background
 * drawable drawn behind them. getToggleShortcuts turns each id that is in the static list and also
 * reported by ToggleManagerUtils into a ShortcutInfo2 whose intent carries the id as the
 * "ToggleId" extra. getToggleBackground prefers a themed icon on MIUI and otherwise uses the
 * bundled resource.
 */
package com.miui.home.launcher.util.compat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.ShortcutInfo2;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.ToggleManagerUtils;

import java.util.ArrayList;
import java.util.List;

import miui.content.res.IconCustomizer;

public final class ToggleShortcutUtils {
    // Toggle ids offered as shortcuts, in display order.
    private static List<Integer> toggleIds;
    
    static {
        ToggleShortcutUtils.toggleIds = new ArrayList<Integer>();
        ToggleShortcutUtils.toggleIds.add(Integer.valueOf(10));
        ToggleShortcutUtils.toggleIds.add(Integer.valueOf(15));
        ToggleShortcutUtils.toggleIds.add(Integer.valueOf(11));
        ToggleShortcutUtils.toggleIds.add(Integer.valueOf(1));
        ToggleShortcutUtils.toggleIds.add(Integer.valueOf(9));
    }
    
    public static ArrayList<ItemInfo> getToggleShortcuts(final Context context) {
        final ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
        // On MIUI the flag is not consulted; elsewhere both hasToggleSupport and
        // toggleShortcutsEnabled must hold. When the test fails the caller still gets an empty,
        // non-null list.
        if (DeviceUtils.isMiui() || (DeviceUtils.hasToggleSupport() && DeviceUtils.toggleShortcutsEnabled)) {
            final ArrayList<Integer> allToggles = ToggleManagerUtils.getAllToggles(context);
            // Walking toggleIds rather than allToggles keeps the result in the static list's
            // order, and drops any available toggle that the list does not name.
            for (int size = ToggleShortcutUtils.toggleIds.size(), i = 0; i < size; ++i) {
                final int intValue = ToggleShortcutUtils.toggleIds.get(i);
                // The int is boxed before contains, so this is a value match, not an index check;
                // an id that is not available is skipped silently.
                if (allToggles.contains(intValue)) {
                    final ShortcutInfo2 shortcutInfo2 = new ShortcutInfo2(4);
                    final Intent intent = new Intent("com.miui.action.TOGGLE_SHURTCUT");
                    intent.putExtra("ToggleId", intValue);
                    shortcutInfo2.intent = intent;
                    // The intent is assigned before load(context) is called, and type is set only
                    // after it, so the value 3 stands even if load writes type.
                    shortcutInfo2.load(context);
                    shortcutInfo2.type = 3;
                    list.add(shortcutInfo2);
                }
            }
        }
        return list;
    }
    
    public static BitmapDrawable getToggleBackground(final Context context) {
        BitmapDrawable rawIconDrawable = null;
        if (DeviceUtils.isMiui()) {
            rawIconDrawable = IconCustomizer.getRawIconDrawable("com.miui.home.toggle_bg.png");
        }
        // A null themed drawable, or any non-MIUI device, falls back to R.drawable.toggle_bg; the
        // cast requires that resource to be a bitmap drawable.
        if (rawIconDrawable == null) {
            rawIconDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.toggle_bg);
        }
        return rawIconDrawable;
    }
}
