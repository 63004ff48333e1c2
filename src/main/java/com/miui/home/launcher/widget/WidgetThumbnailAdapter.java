/*
 * Builds and shows the rows of the widget picker. Callers first build the row lists:
 * addShortcutRow creates row 0, and then addGadgetItems or addGadgetsOfTypes, addAppWidgets and
 * addShortcuts place each further item through addToMatchingRow. bindRows turns those lists into
 * row views, and getView hands the views to the list. itemViews is state shared by three parts:
 * IdleRowInflater can fill it with empty row and cell views while the main thread is idle,
 * bindRows reuses or trims it, and getCount and getView read it by row index. The static tables
 * are filled once, in the static initializer, and some of them depend on DeviceUtils.isMiui().
 */
package com.miui.home.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.IconLoader;
import com.miui.home.launcher.ItemInfo;
import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.MainApplication;
import com.miui.home.launcher.PendingAppWidgetInfo;
import com.miui.home.launcher.ToggleDrawable;
import com.miui.home.launcher.ShortcutInfo2;
import com.miui.home.launcher.ActivityItem;
import com.miui.home.launcher.misc.AppInfoBase;
import com.miui.home.launcher.AppLabelUtils;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.GadgetTypes;
import com.miui.home.launcher.util.CollectionUtil;
import com.miui.home.launcher.util.compat.ToggleShortcutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class WidgetThumbnailAdapter extends BaseAdapter {
    /**
     * A public set of component names filled in the static initializer. Two launcher components
     * are added when isMiui() is false, and a contacts component is added when
     * hasContactsShortcut() is true. This file only writes the set.
     */
    public static final Set<ComponentName> shortcutComponents = new HashSet<>();

    /**
     * These are the activity class names that addShortcutRow offers as settings shortcuts. The
     * list is filled only when isMiui() is true.
     */
    private static final ArrayList<String> settingsShortcutClassNames = new ArrayList<>();

    /**
     * Maps a package to an integer category. addAppWidgets writes it into defaultSpanX and
     * addShortcuts writes it into sortOrder. addToMatchingRow compares both fields with
     * GadgetInfo.getCategory(), so the items of a listed package join the row of gadgets of that
     * category.
     */
    private static final HashMap<String, Integer> categoryByPackage = new HashMap<>();
    /**
     * The idle inflater adds to the same itemViews list, so it has to finish before bindRows runs,
     * or rows and views pair up wrongly.
     */
    public IdleRowInflater iconLoader = new IdleRowInflater();
    /**
     * Row views by row index. They are kept between binds so their views can be reused.
     */
    public ArrayList<ViewGroup> itemViews = new ArrayList<>();
    public Context context;
    public AppWidgetManager appWidgetManager;
    public int type;
    private IconLoader iconCache;
    private LayoutInflater inflater;
    private PackageManager packageManager;
    /**
     * Set on every bound cell, so a long press on any cell reaches the same listener.
     */
    private View.OnLongClickListener longClickListener;

    private Launcher launcher;
    private ViewGroup listContainer;

    /**
     * A public set of provider class names, filled once in the static initializer. It is not read
     * in this file.
     */
    public static final Set<String> clockWidgetProviders;

    static {
        if (!DeviceUtils.isMiui()) {
            shortcutComponents.add(new ComponentName("com.mi.android.go.globallauncher", "com.miui.home.settings.NormalHomeSettingsActivity"));
            shortcutComponents.add(new ComponentName("com.mi.android.go.globallauncher", "com.miui.home.launcher.shortcuts.WallpaperShortcutActivity"));
        }
        if (DeviceUtils.hasContactsShortcut()) {
            shortcutComponents.add(new ComponentName("com.android.contacts", "com.android.contacts.ContactShortcut"));
        }

        if (DeviceUtils.isMiui()) {
            settingsShortcutClassNames.add("com.android.settings.Settings$BluetoothSettingsActivity");
            settingsShortcutClassNames.add("com.android.settings.Settings$TetherSettingsActivity");
            settingsShortcutClassNames.add("com.android.settings.Settings$ZonePickerActivity");
        }

        clockWidgetProviders = new HashSet<>();
        clockWidgetProviders.add("com.android.alarmclock.AnalogAppWidgetProvider");
        clockWidgetProviders.add("com.huawei.android.totemweatherwidget.mulanwidget.MulanWidgetWeatherProvider");
        clockWidgetProviders.add("com.huawei.android.totemweatherwidget.huaweiwidget.HuaweiWidgetWeatherProvider");
        clockWidgetProviders.add("com.huawei.android.totemweatherwidget.simplewidget.SimpleWidgetWeatherProvider");
        clockWidgetProviders.add("com.huawei.android.totemweather.widget.simplewidget.SimpleWidgetWeatherProvider");
        clockWidgetProviders.add("com.huawei.android.totemweather.widget.huaweiwidget.HuaweiWidgetWeatherProvider");
        clockWidgetProviders.add("com.huawei.android.totemweather.widget.mulanwidget.MulanWidgetWeatherProvider");
        clockWidgetProviders.add("com.huawei.android.totemweather.widget.WeatherSmallWidgetProvider");
        clockWidgetProviders.add("com.huawei.android.totemweather.widget.WeatherSimpleWidgetProvider");
        clockWidgetProviders.add("com.huawei.android.totemweather.widget.doublecity.DualWidgetWeatherProvider");
        clockWidgetProviders.add("com.huawei.android.totemweather.widget.mulan.MulanWidgetWeatherProvider");

        categoryByPackage.put("com.android.calendar", Integer.valueOf(6));
        categoryByPackage.put("com.miui.notes", Integer.valueOf(7));
        categoryByPackage.put("com.miui.player", Integer.valueOf(1));
        categoryByPackage.put("com.android.calculator2", Integer.valueOf(8));
        categoryByPackage.put("com.miui.weather2", Integer.valueOf(4));
    }

    /**
     * The icon cache comes from the application delegate, but ShortcutInfo2 cells use
     * launcher.iconCache, so both sources need to be ready before bindRows.
     */
    public WidgetThumbnailAdapter(Context context, View.OnLongClickListener clickListener, Launcher launcher, ViewGroup listContainer) {
        inflater = LayoutInflater.from(context);
        appWidgetManager = AppWidgetManager.getInstance(context);
        packageManager = context.getPackageManager();
        longClickListener = clickListener;
        this.launcher = launcher;
        this.context = context;
        this.listContainer = listContainer;
        iconCache = MainApplication.getDelegate(context).iconCache;
    }

    /**
     * Sets the drawable and a fresh matrix on the preview. Nothing happens when the drawable is
     * null, so the view keeps its previous image.
     */
    private void applyPreviewMatrix(int spanX, int spanY, Matrix matrix, ImageView previewView, Drawable drawable) {
        if (drawable != null) {
            matrix.reset();
            int totalSize = this.context.getResources().getDimensionPixelSize(R.dimen.widget_cell_preview_width_height);
            // In the centred case the drawable is scaled to the 1x1 size and centred in the
            // preview box. For example, with a box of 100 px, a size of 60 px and a drawable 30 px
            // wide, scalex is 2 and the pre-translation is (40/2)/2 = 10 drawable units. After
            // scaling that becomes a 20 px offset.
            if ((spanX == 1 && spanY == 1) || drawable.getIntrinsicHeight() == drawable.getIntrinsicWidth()) {
                int size = this.context.getResources().getDimensionPixelSize(R.dimen.widget_cell_span_1);
                final float scalex = (float) size / drawable.getIntrinsicWidth();
                final float scaley = (float) size / drawable.getIntrinsicHeight();
                matrix.preScale(scalex, scaley);
                // preTranslate acts before the scale, so the offset is divided by the scale to
                // come out in screen pixels. The integer division drops half a pixel when
                // totalSize - size is odd.
                matrix.preTranslate(((totalSize - size) / 2) / scalex, ((totalSize - size) / 2) / scaley);
            } else {
                // Other shapes are scaled evenly so that their width fills the box. A drawable 200
                // px wide in a 100 px box gets scale 0.5, and its height follows the aspect ratio,
                // which can leave it shorter or taller than the box.
                final float scale = totalSize / (float) drawable.getIntrinsicWidth();
                matrix.preScale(scale, scale);
            }
            previewView.setImageMatrix(matrix);
            previewView.setImageDrawable(drawable);
        }
    }

    /**
     * Row views and their cells from earlier binds, including those made by IdleRowInflater, are
     * reused rather than inflated again. Afterwards itemViews.size() equals rows.size().
     */
    public final void bindRows(ArrayList<ArrayList<ItemInfo>> rows) {
        // Positive when there are more rows than views, and negative when there are fewer. For
        // example, 5 views for 3 rows gives -2: the first 3 views are made visible and the last 2
        // are removed from itemViews.
        int rowCountDiff = rows.size() - itemViews.size();

        if (rowCountDiff >= 0) {
            for (int i = 0; i < rowCountDiff; i++) {
                // New rows are inflated with listContainer as the parent only so they get its
                // layout params. They are not attached, because getView attaches them to a holder
                // later.
                itemViews.add((ViewGroup) inflater.inflate(R.layout.widgets_list_row_view, listContainer, false));
            }
            for (int i = 0; i < itemViews.size(); i++) {
                itemViews.get(i).setVisibility(View.VISIBLE);
            }
        } else if (rowCountDiff < 0) {
            int absDiff = Math.abs(rowCountDiff);
            for (int i = 0; i < itemViews.size() - absDiff; i++) {
                itemViews.get(i).setVisibility(View.VISIBLE);
            }

            int size = itemViews.size();
            // Surplus row views are dropped from the list, while surplus cells further down are
            // only hidden and kept for reuse.
            for (int i = size - 1; i >= size - absDiff; i--) {
                itemViews.remove(i);
            }
        }

        for (int i = 0; i < rows.size(); i++) {
            ArrayList<ItemInfo> itemInfos = rows.get(i);
            ViewGroup rowView = itemViews.get(i);
            ViewGroup cellList = ((ViewGroup) rowView.findViewById(R.id.widgets_cell_list));
            ((HorizontalScrollView) rowView.findViewById(R.id.widgets_scroll_container)).scrollTo(0, 0);
            // Cells are handled the same way as rows, except that extra cells become GONE rather
            // than being removed. With 4 cells and 2 items, cells 0 and 1 show and cells 2 and 3
            // are hidden.
            int cellCountDiff = itemInfos.size() - cellList.getChildCount();
            if (cellCountDiff >= 0) {
                for (int j = 0; j < cellCountDiff; j++) {
                    inflater.inflate(R.layout.widget_cell, cellList, true);
                }
                for (int j = 0; j < cellList.getChildCount(); j++) {
                    cellList.getChildAt(j).setVisibility(View.VISIBLE);
                }
            } else if (cellCountDiff < 0) {
                int absDiff = Math.abs(cellCountDiff);
                for (int j = 0; j < cellList.getChildCount() - absDiff; j++) {
                    cellList.getChildAt(j).setVisibility(View.VISIBLE);
                }
                for (int j = cellList.getChildCount() - absDiff; j < cellList.getChildCount(); j++) {
                    cellList.getChildAt(j).setVisibility(View.GONE);
                }
            }

            for (int j = 0; j < itemInfos.size(); j++) {
                ItemInfo item = itemInfos.get(j);
                final WidgetCell cellView = (WidgetCell) cellList.getChildAt(j);
                // Only a WidgetThumbnailView container receives cell clicks. With any other
                // container, a reused cell keeps whatever click listener it had before.
                if (listContainer instanceof WidgetThumbnailView) {
                    cellView.setOnClickListener((WidgetThumbnailView) listContainer);
                }
                TextView titleView = cellView.titleView;
                ImageView previewView = cellView.imageView;
                TextView spanView = cellView.descriptionView;
                cellView.setTag(item);
                Matrix matrix = new Matrix();
                // Shows the item's span, for example "2 x 1".
                spanView.setText(item.spanX + " x " + item.spanY);
                if (item instanceof AppInfoBase) {
                    AppInfoBase appItem = (AppInfoBase) item;
                    titleView.setText(appItem.loadLabel());
                    // Apps always show their icon through the preview path and count as previews.
                    applyPreviewMatrix(item.spanX, item.spanY, matrix, previewView, appItem.loadIcon(iconCache));
                    cellView.setIsPreview(true);
                } else if (item instanceof GadgetInfo) {
                    // A gadget with a preview image uses it. Without one, the gadget's icon is
                    // shown and the cell is marked as not a preview.
                    Drawable preview = ((GadgetInfo) item).getPreview(context);
                    if (preview != null) {
                        applyPreviewMatrix(item.spanX, item.spanY, matrix, previewView, preview);
                        cellView.setIsPreview(true);
                    } else {
                        applyPreviewMatrix(item.spanX, item.spanY, matrix, previewView, ((GadgetInfo) item).getIcon(context));
                        cellView.setIsPreview(false);
                    }
                    titleView.setText(((GadgetInfo) item).getTitle(context));
                } else if (item instanceof ActivityItem) {
                    ActivityItem activityItem = (ActivityItem) item;
                    ResolveInfo resolveInfo = activityItem.resolveInfo;
                    // The icon is looked up again through the activity's own icon resource. If
                    // that resource is 0 or a package lookup throws NameNotFoundException,
                    // drawable stays null.
                    ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    int icon = 0;
                    Drawable drawable = null;
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
                        icon = activityInfo.icon;
                        if (icon != 0) {
                            drawable = packageManager.getDrawable(componentName.getPackageName(), icon, packageManager.getApplicationInfo(componentName.getPackageName(), 0));
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    CharSequence label = resolveInfo.activityInfo.loadLabel(packageManager);
                    // The loaded label is also stored on the item, not only shown in the title.
                    activityItem.setTitle(label, context);

                    // An empty ColorDrawable stands in when no icon was found, so the
                    // ToggleDrawable always gets a non-null foreground over the toggle background.
                    Drawable actualDrawable = null == drawable ? new ColorDrawable() : drawable;

                    ToggleDrawable toggleDrawable = new ToggleDrawable(ToggleShortcutUtils.getToggleBackground(context), actualDrawable);
                    applyPreviewMatrix(item.spanX, item.spanY, matrix, previewView, toggleDrawable);
                    cellView.setIsPreview(true);
                    titleView.setText(label);
                } else if (item instanceof ShortcutInfo2) {
                    ShortcutInfo2 shortcuts = (ShortcutInfo2) item;
                    Drawable icon = shortcuts.getIcon(context, this.launcher.iconCache, null);
                    // mutate gives this drawable its own state, so changes made for this cell do
                    // not reach other users of the same drawable.
                    icon.mutate();
                    applyPreviewMatrix(item.spanX, item.spanY, matrix, previewView, icon);
                    cellView.setIsPreview(true);
                    titleView.setText(shortcuts.getTitle(context));
                } else if (item instanceof PendingAppWidgetInfo) {
                    PendingAppWidgetInfo appWidgetInfo = (PendingAppWidgetInfo) item;
                    Drawable preview = null;
                    // A declared preview image is used first. Otherwise the cell shows an icon and
                    // is marked as not a preview.
                    if (appWidgetInfo.providerInfo.previewImage != 0) {
                        String pkgName = appWidgetInfo.providerInfo.provider.getPackageName();
                        preview = context.getPackageManager().getDrawable(pkgName, appWidgetInfo.providerInfo.previewImage, null);
                        applyPreviewMatrix(item.spanX, item.spanY, matrix, previewView, preview);
                        cellView.setIsPreview(true);
                    } else {
                        try {
                            ActivityInfo info = packageManager.getReceiverInfo(appWidgetInfo.providerInfo.provider, 0);
                            // The receiver's loadIcon is used only when the application icon
                            // equals the provider's icon. In every other case, including a
                            // NameNotFoundException, the provider's icon resource is loaded from
                            // its package.
                            if (info.applicationInfo.icon == appWidgetInfo.providerInfo.icon) {
                                preview = info.loadIcon(packageManager);
                            }
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        if (preview == null) {
                            preview = packageManager.getDrawable(appWidgetInfo.providerInfo.provider.getPackageName(), appWidgetInfo.providerInfo.icon, null);
                        }
                        applyPreviewMatrix(item.spanX, item.spanY, matrix, previewView, preview);
                        cellView.setIsPreview(false);
                    }
                    titleView.setText(appWidgetInfo.providerInfo.label);
                }

                cellView.setTag(item);
                // Only cells after the first get the start margin, which spaces them apart in the
                // horizontal list.
                if (j != 0) {
                    ((LinearLayout.LayoutParams) cellView.getLayoutParams()).setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.widget_cell_margin_start));
                }

                cellView.setOnLongClickListener(longClickListener);
            }

            TextView lineTitle = (TextView) rowView.findViewById(R.id.widget_line_title);
            ImageView lineIcon = (ImageView) rowView.findViewById(R.id.widget_line_title_small_icon);
            // Row 0 is the quick-function row built by addShortcutRow, so its header is fixed
            // instead of being taken from its first item.
            if (i == 0) {
                lineTitle.setText(R.string.widget_quick_function);
                lineIcon.setImageResource(R.drawable.widget_toggle_small_icon);

                // The top padding of the first row is removed unless isMiui() is true and
                // hideFirstRowTopPadding() is false. In that case it gets
                // widget_first_line_padding_top.
                if (DeviceUtils.isMiui()) {
                    if (LauncherConfig.hideFirstRowTopPadding()) {
                        rowView.setPadding(rowView.getPaddingLeft(), 0, rowView.getPaddingRight(), rowView.getPaddingBottom());
                    } else {
                        rowView.setPadding(rowView.getPaddingLeft(), context.getResources().getDimensionPixelSize(R.dimen.widget_first_line_padding_top), rowView.getPaddingRight(), rowView.getPaddingBottom());
                    }
                } else {
                    rowView.setPadding(rowView.getPaddingLeft(), 0, rowView.getPaddingRight(), rowView.getPaddingBottom());
                }
            } else {
                // Other rows take their header from their first item. An empty row changes neither
                // the header nor the padding of the reused view.
                if (!itemInfos.isEmpty()) {
                    ItemInfo line = itemInfos.get(0);
                    CharSequence appName = "";
                    if (line instanceof PendingAppWidgetInfo) {
                        PendingAppWidgetInfo widgetInfo = (PendingAppWidgetInfo) line;
                        final AppWidgetProviderInfo info = widgetInfo.providerInfo;
                        appName = AppLabelUtils.getAppLabel(context, info.provider.getPackageName());
                        Drawable d = this.iconCache.getPackageIcon(widgetInfo.providerInfo.provider.getPackageName());
                        lineIcon.setImageDrawable(d);
                    } else if (line instanceof ShortcutInfo2) {
                        ShortcutInfo2 shortcuts = (ShortcutInfo2) line;
                        // For shortcuts the header is chosen by shortcutType: 4 gives toggle_title
                        // and 5 gives settings_shortcut. Any other type leaves the title empty and
                        // keeps the previous icon.
                        if (shortcuts.shortcutType == 4) {
                            appName = this.context.getResources().getString(R.string.toggle_title);
                        } else if (shortcuts.shortcutType == 5) {
                            appName = this.context.getResources().getString(R.string.settings_shortcut);
                        }
                    } else if (line instanceof GadgetInfo) {
                        GadgetInfo gadgetInfo = (GadgetInfo) line;
                        // categoryIndex picks the title from GadgetInfo.categoryTitleIds, so it
                        // must be a valid index into that array.
                        appName = this.context.getResources().getString(GadgetInfo.categoryTitleIds[gadgetInfo.categoryIndex]);
                        Drawable d = gadgetInfo.getIcon(this.context);
                        lineIcon.setImageDrawable(d);
                    } else if (line instanceof AppInfoBase) {
                        AppInfoBase appInfo = (AppInfoBase) line;
                        appName = AppLabelUtils.getAppLabel(context, appInfo.componentName.getPackageName());
                        Drawable d = this.iconCache.getPackageIcon(appInfo.componentName.getPackageName());
                        lineIcon.setImageDrawable(d);
                    }
                    lineTitle.setText(appName);
                    rowView.setPadding(rowView.getPaddingLeft(), context.getResources().getDimensionPixelSize(R.dimen.widget_line_padding_top), rowView.getPaddingRight(), rowView.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Builds row 0 and appends it to rows, so it must be called before the other add methods,
     * because addToMatchingRow never places items in row 0. The order is gadget 12, then the
     * matching settings activities, then actualShortcutInfo, then the toggle shortcuts.
     */
    public final void addShortcutRow(List<ResolveInfo> matches, List<AppInfoBase> actualShortcutInfo, ArrayList<ArrayList<ItemInfo>> rows) {

        final ArrayList<ItemInfo> shortcutRow = new ArrayList<>();
        // Gadget 12 always leads row 0. addGadgetItems skips that id so it is not listed twice.
        shortcutRow.add(GadgetFactory.getGadgetInfoById(12));


        for (int i = 0; i < matches.size(); i++) {
            final ResolveInfo info = matches.get(i);
            // Only activities named in settingsShortcutClassNames are taken. That list is filled
            // only when isMiui() is true, so otherwise no ActivityItem is added.
            if (settingsShortcutClassNames.contains(info.activityInfo.name)) {
                final ActivityItem activityItem = new ActivityItem(info);
                // The settings activity is wrapped in the action intent. The outer intent carries
                // it and the label in the standard shortcut INTENT and NAME extras.
                final Intent act = new Intent("com.miui.action.SETTINGS_SHURTCUT", null);
                act.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                Intent intent = new Intent();
                intent.putExtra("android.intent.extra.shortcut.INTENT", act);
                intent.putExtra("android.intent.extra.shortcut.NAME", info.activityInfo.loadLabel(packageManager));
                activityItem.intent = intent;
                activityItem.itemType = 5;
                shortcutRow.add(activityItem);

            }
        }

        if (!CollectionUtil.isCollectionEmpty(actualShortcutInfo)) {
            shortcutRow.addAll(actualShortcutInfo);
        }

        shortcutRow.addAll(ToggleShortcutUtils.getToggleShortcuts(context));

        if (!shortcutRow.isEmpty()) {
            rows.add(shortcutRow);
        }
    }

    /**
     * Adds every gadget from GadgetFactory except id 12, which addShortcutRow already placed in
     * row 0.
     */
    public static void addGadgetItems(ArrayList<ArrayList<ItemInfo>> rows) {
        int gadgetCount = com.miui.home.launcher.gadget.GadgetFactory.getGadgetCount();

        for (int i = 0; i < gadgetCount; i++) {
            GadgetInfo gadgetInfo = com.miui.home.launcher.gadget.GadgetFactory.getGadgetInfoAt(i);
            if (gadgetInfo.gadgetId != 12) {
                addToMatchingRow(gadgetInfo, rows);
            }
        }
    }

    /**
     * Adds the gadget GadgetFactory gives for each type in GadgetTypes.getTypes(), in iteration
     * order, each placed through addToMatchingRow.
     */
    public static void addGadgetsOfTypes(ArrayList<ArrayList<ItemInfo>> rows) {
        Iterator<GadgetTypes.GadgetType> iterator = com.miui.home.launcher.util.GadgetTypes.getTypes().iterator();

        while (iterator.hasNext()) {
            GadgetTypes.GadgetType type = iterator.next();
            GadgetInfo gadgetInfo = com.miui.home.launcher.gadget.GadgetFactory.getGadgetInfo(type);
            addToMatchingRow(gadgetInfo, rows);
        }
    }

    // Row 0 holds the quick-function items, so matching starts at row 1.
    private static void addToMatchingRow(ItemInfo itemInfo, ArrayList<ArrayList<ItemInfo>> rows) {
        boolean added = false;

        // Each non-empty row from index 1 on is compared by its first item only, and the item
        // joins the first row that matches. If no row matches, the item starts a new row at the
        // end, so the order of the calls decides the order of the rows.
        for (int r = 1; r < rows.size(); r++) {
            ArrayList<ItemInfo> row = rows.get(r);

            if (row.isEmpty()) {
                continue;
            }

            ItemInfo rowItem = row.get(0);
            boolean match = false;
            // A gadget matches a gadget of the same category, a widget whose defaultSpanX equals
            // that category, or an app whose sortOrder equals it.
            if (itemInfo instanceof GadgetInfo) {
                if (rowItem instanceof GadgetInfo) {
                    match = ((GadgetInfo) itemInfo).getCategory() == ((GadgetInfo) rowItem).getCategory();
                } else if (rowItem instanceof PendingAppWidgetInfo) {
                    int widgetSpan = ((PendingAppWidgetInfo) rowItem).defaultSpanX;
                    match = ((GadgetInfo) itemInfo).getCategory() == widgetSpan;
                } else if (rowItem instanceof AppInfoBase) {
                    int appCategory = ((AppInfoBase) rowItem).sortOrder;
                    match = ((GadgetInfo) itemInfo).getCategory() == appCategory;
                }
            } else if (itemInfo instanceof PendingAppWidgetInfo) {
                if (rowItem instanceof GadgetInfo) {
                    int gadgetSpanX = ((GadgetInfo) rowItem).getCategory();
                    match = ((PendingAppWidgetInfo) itemInfo).defaultSpanX == gadgetSpanX;
                } else if (rowItem instanceof PendingAppWidgetInfo) {
                    String pk = ((PendingAppWidgetInfo) itemInfo).providerInfo.provider.getPackageName();
                    String pk2 = ((PendingAppWidgetInfo) rowItem).providerInfo.provider.getPackageName();
                    match = pk2.equals(pk);
                } else if (rowItem instanceof AppInfoBase) {
                    String widgetPk = ((PendingAppWidgetInfo) itemInfo).providerInfo.provider.getPackageName();
                    String appPk = ((AppInfoBase) rowItem).componentName.getPackageName();
                    match = TextUtils.equals(widgetPk, appPk);
                }
            } else if (itemInfo instanceof AppInfoBase) {
                if (rowItem instanceof AppInfoBase) {
                    String p1 = ((AppInfoBase) itemInfo).componentName.getPackageName();
                    String p2 = ((AppInfoBase) rowItem).componentName.getPackageName();
                    match = TextUtils.equals(p1, p2);
                } else if (rowItem instanceof PendingAppWidgetInfo) {
                    String appPk1 = ((AppInfoBase) itemInfo).componentName.getPackageName();
                    String widgetPk = ((PendingAppWidgetInfo) rowItem).providerInfo.provider.getPackageName();
                    match = TextUtils.equals(appPk1, widgetPk);
                } else if (rowItem instanceof GadgetInfo) {
                    int category = ((AppInfoBase) itemInfo).sortOrder;
                    int gadgetCategory = ((GadgetInfo) rowItem).getCategory();
                    match = category == gadgetCategory;
                }
            }

            if (match) {
                row.add(itemInfo);
                added = true;
                break;
            }
        }

        if (!added) {
            final ArrayList<ItemInfo> row = new ArrayList<>();
            row.add(itemInfo);
            rows.add(row);
        }
    }

    /**
     * Each provider becomes a PendingAppWidgetInfo and is placed by addToMatchingRow.
     */
    public static void addAppWidgets(List<AppWidgetProviderInfo> appWidgets, ArrayList<ArrayList<ItemInfo>> rows) {
        for (int k = 0; k < appWidgets.size(); k++) {
            final AppWidgetProviderInfo info = appWidgets.get(k);
            PendingAppWidgetInfo item = new PendingAppWidgetInfo(info);
            String pk = item.providerInfo.provider.getPackageName();

            // An empty package name ends the loop, so the providers after it in the list are not
            // added.
            if (TextUtils.isEmpty(pk)) {
                break;
            }

            if (categoryByPackage.containsKey(pk)) {
                // The category override is written before computeSpans runs on the item.
                item.defaultSpanX = categoryByPackage.get(pk);
            }

            LauncherConfig.computeSpans(item);
            addToMatchingRow(item, rows);
        }
    }

    /**
     * Each shortcut's sortOrder is overwritten when its package appears in categoryByPackage. The
     * shortcut is then placed like the other items.
     */
    public static void addShortcuts(List<AppInfoBase> shortcuts, ArrayList<ArrayList<ItemInfo>> rows) {
        for (int i = 0; i < shortcuts.size(); i++) {
            AppInfoBase shortcutInfo = shortcuts.get(i);
            String shorcutPk = shortcutInfo.componentName.getPackageName();
            if (categoryByPackage.containsKey(shorcutPk)) {
                shortcutInfo.sortOrder = categoryByPackage.get(shorcutPk);
            }
            addToMatchingRow(shortcutInfo, rows);
        }
    }

    @Override
    public final int getCount() {
        // There is one list entry per row view, not per item.
        return itemViews.size();
    }

    @Override
    public final Object getItem(int position) {
        // No item object is exposed per position. Callers work with the row views and the ItemInfo
        // tags on the cells instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The recycled holder is only a wrapper. It is emptied and then given the prebuilt row
        // view for this position.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.widgets_list_row_holder_view, parent, false);
        }
        ((ViewGroup) view).removeAllViews();
        // A view can have only one parent, so the row is first taken out of the holder that showed
        // it before. Otherwise addView would throw.
        if (itemViews.get(position).getParent() != null) {
            ((ViewGroup) itemViews.get(position).getParent()).removeAllViews();
        }
        ((ViewGroup) view).addView(itemViews.get(position));
        return view;
    }

    // Inflates one row view, then one cell view, per idle pass until all rows are prepared.
    public final class IdleRowInflater implements MessageQueue.IdleHandler {
        /**
         * The row lists still to be inflated, in the same order that bindRows will receive them.
         */
        public ArrayList<ArrayList<ItemInfo>> pendingRequests;
        private int rowIndex = 0;
        private int cellIndex = 0;
        private boolean done = false;

        @Override
        public final boolean queueIdle() {
            // Following the IdleHandler contract, returning true keeps this handler registered for
            // the next idle pass and returning false removes it. With null or empty requests it
            // returns false at once.
            boolean isHandled = false;
            if (pendingRequests != null && !pendingRequests.isEmpty()) {
                // In the first phase, each call appends one row view to itemViews. The call after
                // the last row inflates nothing. It switches to the cell phase and restarts
                // rowIndex at 0.
                if (!done) {
                    if (rowIndex < pendingRequests.size()) {
                        // Inflated with listContainer only for its layout params and not attached,
                        // the same way bindRows creates rows.
                        ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.widgets_list_row_view, listContainer, false);
                        itemViews.add(rowView);
                        rowIndex++;
                        isHandled = true;
                    } else {
                        done = true;
                        rowIndex = 0;
                        isHandled = true;
                    }
                } else if (rowIndex < pendingRequests.size()) {
                    // The cell phase pairs itemViews.get(rowIndex) with pendingRequests.get(rowIndex), so
                    // itemViews must hold exactly the rows inflated above, in the same order.
                    final ViewGroup rowView = itemViews.get(rowIndex);
                    final ArrayList<ItemInfo> shortcutItems = pendingRequests.get(rowIndex);
                    final ViewGroup stack = (ViewGroup) rowView.findViewById(R.id.widgets_cell_list);

                    if (cellIndex < shortcutItems.size()) {
                        // attachToRoot is true, so the cell is added to the row's cell list at
                        // once, ready for bindRows to reuse.
                        inflater.inflate(R.layout.widget_cell, stack, true);
                        cellIndex++;
                        isHandled = true;
                    } else {
                        // When a row has all its cells, the next call moves to the next row
                        // without inflating anything. For example, rows with 1 and 0 cells take 2
                        // row calls, 1 switch call and 3 cell-phase calls. The 7th call clears the
                        // requests.
                        cellIndex = 0;
                        rowIndex++;
                        isHandled = true;
                    }
                } else {
                    // All rows have their cells, so the requests are cleared and false is
                    // returned, which unregisters the handler.
                    pendingRequests.clear();
                }
            }

            return isHandled;
        }
    }
}
