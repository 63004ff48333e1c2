/*
 * A grid picker for the launchable apps of a scene screen. The constructor queries every
 * MAIN/LAUNCHER activity, wraps each one in a ShortcutInfo with icon and title, and checks the
 * rows whose components match those passed in. The item adapter renders rows through getItemView.
 * Confirm reports the chosen components to the SceneScreen and then hides the view; cancel only
 * hides it.
 */
package com.miui.home.launcher.upsidescene;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.IconsSelectView;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.ShortcutInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppsSelectView extends IconsSelectView {
    private ComponentName[] checkedComponents;
    private IconLoader iconCache;
    private SceneScreen sceneScreen;

    /**
     * A null componentNameArr leaves every row unchecked. The boolean is passed to the base class
     * and is later read there as multiSelect.
     */
    public AppsSelectView(Context context, SceneScreen sceneScreen2, ComponentName[] componentNameArr, boolean z) {
        super(context, z);
        ShortcutInfo localShortcutInfo;
        this.sceneScreen = sceneScreen2;
        this.iconCache = MainApplication.getDelegate(context).iconCache;
        this.checkedComponents = componentNameArr;
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        PackageManager packageManager = this.mContext.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        List localArrayList = new ArrayList<>();
        // The for-update appends each built ShortcutInfo, so the list keeps the order returned by
        // the package manager.
        for (Iterator<ResolveInfo> it = resolveInfos.iterator(); it.hasNext(); localArrayList.add(localShortcutInfo)) {
            ResolveInfo resolveInfo = it.next();
            IconLoader iconLoader = this.iconCache;
            localShortcutInfo = new ShortcutInfo();
            ComponentName componentName = null;
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            // A component is built only when both package and class names are non-empty; otherwise
            // componentName stays null.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                componentName = new ComponentName(packageName, className);
            }
            localShortcutInfo.intent = Intent.makeMainActivity(componentName);
            Drawable localDrawable = iconLoader.getComponentIcon(componentName, resolveInfo);
            // When the icon loader finds no icon, the loader's default icon is used and the item
            // is flagged as a fallback.
            if (localDrawable == null) {
                localDrawable = iconLoader.defaultIcon;
                localShortcutInfo.usingFallbackIcon = true;
            }
            localShortcutInfo.setIcon(localDrawable);
            localShortcutInfo.setTitle(resolveInfo.activityInfo.loadLabel(packageManager), this.mContext);
            // A null title after loading the label falls back to the activity class name.
            if (localShortcutInfo.getTitle(this.mContext) == null) {
                localShortcutInfo.setTitle(componentName.getClassName(), this.mContext);
            }
            localShortcutInfo.itemType = 0;
        }
        ItemAdapter itemAdapter = new ItemAdapter(localArrayList);
        this.gridView.setAdapter(itemAdapter);
        this.gridView.setOnItemClickListener(itemAdapter);
        // Each grid row is compared against every passed component, and the inner loop stops at
        // the first match. For example, with two passed components and 40 apps, at most 80
        // comparisons are made.
        if (this.checkedComponents != null) {
            ComponentName[] componentNames = this.checkedComponents;
            int length = componentNames.length;
            for (int i = 0; i < this.gridView.getCount(); i++) {
                ShortcutInfo itemInfo = (ShortcutInfo) this.gridView.getItemAtPosition(i);
                for (int j = 0; j < length; j++) {
                    if (itemInfo.intent.getComponent().equals(componentNames[j])) {
                        this.gridView.setItemChecked(i, true);
                        break;
                    }
                }
            }
        }
        // Called once here so the title shows the initial checked count before any user change.
        onSelectionChanged();
    }

    @Override
    protected final void onSelectionChanged() {
        // The title is the resource text followed by the checked count in parentheses, e.g. " (3)"
        // when three rows are checked.
        this.title.setText(this.mContext.getText(R.string.free_style_apps_title) + " (" + this.gridView.getCheckedItemCount() + ")");
    }

    @Override
    protected final View getItemView(int i, View view, Object obj) {
        ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
        // A recycled view is reused as is; only a null view causes a new row layout to be
        // inflated.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.free_style_apps_application, null, false);
        }
        View localView = view;
        TextView textView = (TextView) localView.findViewById(R.id.title);
        textView.setText(shortcutInfo.getTitle(this.mContext));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, shortcutInfo.getIcon(this.mContext, this.iconCache, shortcutInfo.iconDrawable), null, null);
        // The row background reflects the grid's current checked state, so it stays correct when
        // views are recycled.
        setSelectedBackground((ViewGroup) localView, this.gridView.isItemChecked(i));
        localView.setTag(shortcutInfo);
        return localView;
    }

    @Override
    public final void onConfirm() {
        // Multi-select reads the checked positions from the grid, while single-select uses
        // selectedTag from the base class.
        if (this.multiSelect) {
            SparseBooleanArray localSparseBooleanArray = this.gridView.getCheckedItemPositions();
            // With no entries in the checked array, nothing is reported, but the view is still
            // hidden below.
            if (localSparseBooleanArray.size() > 0) {
                ArrayList<ComponentName> localArrayList = new ArrayList<>();
                for (int i = 0; i < localSparseBooleanArray.size(); i++) {
                    // The sparse array can hold positions whose value is false; these are skipped.
                    if (localSparseBooleanArray.valueAt(i)) {
                        localArrayList.add(((ShortcutInfo) this.gridView.getItemAtPosition(localSparseBooleanArray.keyAt(i))).intent.getComponent());
                    }
                }
                this.sceneScreen.onAppsSelected(localArrayList, this.multiSelect);
            }
        } else {
            ArrayList<ComponentName> localArrayList = new ArrayList<>();
            localArrayList.add(((ShortcutInfo) this.selectedTag).intent.getComponent());
            this.sceneScreen.onAppsSelected(localArrayList, this.multiSelect);
        }
        // Confirm hides with false and cancel with true, so the flag is the only difference
        // between the two hide calls.
        this.sceneScreen.hideAppsSelectView(false);
    }

    @Override
    public final void onCancel() {
        this.sceneScreen.hideAppsSelectView(true);
    }
}
