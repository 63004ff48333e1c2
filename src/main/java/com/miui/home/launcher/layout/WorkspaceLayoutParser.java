/*
 * Turns workspace layout XML into favorites rows by mapping each tag name to an ItemParser that
 * fills the shared values map and writes through itemWriter. There are parsers for app icons,
 * shortcuts, widgets, gadgets, folders and "resolve" fallback groups, and the base set covers only
 * app icons, shortcuts and fallback groups. A widget tag for global search can fall back to the
 * search gadget, a fallback group keeps only its first child that succeeds, and the defaultScreen
 * attribute is saved to preferences.
 */
package com.miui.home.launcher.layout;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.gadget.GadgetFactory;
import com.miui.home.launcher.gadget.GadgetInfo;
import com.miui.home.launcher.util.DeviceUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class WorkspaceLayoutParser extends LayoutParser {
    /**
     * The parsers allowed inside a "resolve" group: only app icons and shortcuts, so a group
     * cannot hold widgets, folders, gadgets or another group.
     */
    static HashMap<String, ItemParser> createFallbackParsers(WorkspaceLayoutParser parser) {
        HashMap<String, ItemParser> parsers = new HashMap<>();
        parsers.put("appicon", parser.new AppIconParser());
        parsers.put("shortcut", parser.new ShortcutParser(parser.resources));
        return parsers;
    }

    public WorkspaceLayoutParser(Context context, AppWidgetHost appWidgetHost, ItemWriter itemWriter, Resources resources, int defaultLayoutId) {
        super(context, appWidgetHost, itemWriter, resources, defaultLayoutId, "workspace");
    }

    @Override
    protected final HashMap<String, ItemParser> createBaseParsers() {
        HashMap<String, ItemParser> items = new HashMap<>();
        items.put("appicon", new AppIconParser());
        items.put("shortcut", new ShortcutParser(this.resources));
        items.put("resolve", new FallbackGroupParser());
        return items;
    }

    @Override
    protected final HashMap<String, ItemParser> createExtendedParsers() {
        HashMap<String, ItemParser> items = new HashMap<>();
        items.put("appicon", new AppIconParser());
        items.put("appwidget", new AppWidgetParser());
        items.put("shortcut", new ShortcutParser(this.resources));
        items.put("resolve", new FallbackGroupParser());
        items.put("folder", new FolderParser());
        items.put("gadget", new GadgetParser());
        items.put("global_search_widget", new GlobalSearchParser());
        return items;
    }

    protected class AppWidgetParser extends BaseAppWidgetParser {
        protected AppWidgetParser() {
            super();
        }

        /**
         * First checks that the provider receiver exists. If it does not, the package is mapped
         * with currentToCanonicalPackageNames and retried, and -1 is returned when neither name
         * resolves. The method then allocates and binds a widget id, fills in spans if needed and
         * inserts the row, returning the insert's result rather than the allocated _id.
         */
        @Override
        protected final long addAppWidget(ComponentName provider, Bundle extras) {
            long appWidgetId = -1;
            try {
                packageManager.getReceiverInfo(provider, 0);
            } catch (Exception e) {
                String packageName = provider.getPackageName();
                String[] packages = packageManager.currentToCanonicalPackageNames(new String[]{packageName});
                ComponentName componentName = new ComponentName(packages[0], provider.getClassName());
                try {
                    packageManager.getReceiverInfo(componentName, 0);
                    provider = componentName;
                } catch (Exception e2) {
                    Log.d("DefaultLayoutParser", "Can't find widget provider: " + componentName.getClassName());
                    return -1;
                }
            }
            AppWidgetManager appWidgets = AppWidgetManager.getInstance(context);
            try {
                int appWidgetId2 = appWidgetHost.allocateAppWidgetId();
                if (appWidgets.bindAppWidgetIdIfAllowed(appWidgetId2, provider)) {
                    values.put("appWidgetId",appWidgetId2);
                    values.put("_id",itemWriter.allocateId());
                    // Spans given by the layout win; only when either one is empty are they
                    // derived from the provider's minWidth and minHeight via
                    // LauncherConfig.getSpan, and they stay unset if the provider info is null.
                    if (!TextUtils.isEmpty(values.getAsString("spanX")) && !TextUtils.isEmpty(values.getAsString("spanY"))) {
                    }else {
                        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId2);
                        if (info != null) {
                            Point spans = LauncherConfig.getSpan(info.minWidth, info.minHeight);
                            values.put("spanX",spans.x);
                            values.put("spanY",spans.y);
                        }
                    }
                    appWidgetId = itemWriter.insert(database,values);
                    if (appWidgetId < 0) {
                        // A failed insert releases the bound widget id so the host does not keep
                        // it allocated.
                        appWidgetHost.deleteAppWidgetId(appWidgetId2);
                    } else if (!extras.isEmpty()) {
                        Intent intent = new Intent("com.android.launcher.action.APPWIDGET_DEFAULT_WORKSPACE_CONFIGURE");
                        intent.setComponent(provider);
                        intent.putExtras(extras);
                        intent.putExtra("appWidgetId",appWidgetId2);
                        context.sendBroadcast(intent);
                    }
                } else {
                    Log.e("DefaultLayoutParser", "Unable to bind app widget id " + provider);
                    appWidgetHost.deleteAppWidgetId(appWidgetId2);
                    appWidgetId = -1;
                }
            } catch (RuntimeException ex) {
                Log.e("DefaultLayoutParser", "Problem allocating appWidgetId", ex);
            }
            return appWidgetId;
        }
    }

    protected final class GadgetParser implements ItemParser {
        /**
         * Resolves gadgetName to a gadget id and inserts an itemType 5 row with that gadget's
         * spans and appWidgetId. It returns the id allocated before the insert, or -1 when the
         * name is empty, the factory has no info or the insert fails.
         */
        @Override
        public final long parse(XmlResourceParser parser) {
            String gadgetName = getAttribute(parser, "gadgetName");
            if (TextUtils.isEmpty(gadgetName)) {
                Log.d("DefaultLayoutParser", "Ignoring gadget");
                return -1;
            }
            GadgetInfo gadgetInfo = GadgetFactory.getGadgetInfo(getGadgetId(gadgetName));
            if (gadgetInfo == null) {
                Log.d("DefaultLayoutParser", "Ignoring gadget");
                return -1;
            }
            long itemId = itemWriter.allocateId();

            values.put("spanX", gadgetInfo.spanX);
            values.put("spanY", gadgetInfo.spanY);
            values.put("itemType", 5);
            values.put("appWidgetId", gadgetInfo.appWidgetId);
            values.put("_id", itemId);
            long id = itemWriter.insert(database, values);
            if (id < 0) {
                return -1;
            }
            return itemId;
        }

        /**
         * Maps the three known names to gadget ids, with clock2x4 depending on whether the device
         * is a tablet; any other name gives -1.
         */
        protected static int getGadgetId(String gadgetName) {
            int id = -1;
            switch (gadgetName) {
                case "clear_button":
                    id = 12;
                    break;
                case "clock2x4":
                    id = DeviceUtils.isTabletDevice() ? 6 : 20;
                    break;
                case "global_search":
                    id = 21;
                    break;
            }
            return id;
        }
    }

    /** Falls back to the global search gadget when the widget cannot be added. */
    protected final class GlobalSearchParser extends AppWidgetParser {
        protected GlobalSearchParser() {
            super();
        }

        @Override
        public final long parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
            long newElementId = super.parse(parser);
            // Only an exact -1 from the widget path triggers the fallback to gadget id 21, which
            // getGadgetId also gives "global_search"; any other result is returned unchanged.
            if (-1 == newElementId) {
                GadgetInfo searchBarGadget = GadgetFactory.getGadgetInfo(21);
                if (searchBarGadget == null) {
                    Log.d("DefaultLayoutParser", "Ignoring this gadget");
                    return -1;
                }
                long itemId = itemWriter.allocateId();

                values.put("spanX", searchBarGadget.spanX);
                values.put("spanY", searchBarGadget.spanY);
                values.put("itemType", 5);
                values.put("appWidgetId", searchBarGadget.appWidgetId);
                values.put("_id", itemId);
                long id = itemWriter.insert(database, values);
                if (id < 0) {
                    return -1;
                }
                newElementId = itemId;
            }
            return newElementId;
        }
    }

    private final class FolderParser extends ContainerParser {
        private FolderParser() {
            super();
        }

        @Override
        public final long parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
            // A nonzero folderItems resource id moves parsing to that separate XML, positioned at
            // its "folder" tag, so the folder contents come from there; otherwise the inline
            // children of this tag are parsed.
            int folderItemsId = getIntAttribute(parser, "folderItems");
            if (folderItemsId != 0) {
                parser = resources.getXml(folderItemsId);
                beginTag(parser, "folder");
            }
            return super.parse(parser);
        }
    }

    public final class FallbackGroupParser implements ItemParser {
        private final HashMap<String, ItemParser> parsers;

        public FallbackGroupParser() {
            this(createFallbackParsers(WorkspaceLayoutParser.this));
        }

        private FallbackGroupParser(HashMap<String, ItemParser> parsers) {
            this.parsers = parsers;
        }

        /**
         * Walks the events until the group's closing tag. Child start tags are tried in order
         * until one yields an id above -1, and later children are still read past but not parsed.
         * Example: for children A, B and C, if A returns -1 and B succeeds, B's id is returned and
         * C is skipped. If no child succeeds, the result is -1.
         */
        @Override
        public final long parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
            long newElementId = -1;
            int groupDepth = parser.getDepth();
            while (true) {
                int type = parser.next();
                // 3 and 2 are XmlPullParser END_TAG and START_TAG; an end tag at or above the
                // group's depth closes the group, and text or other events are ignored.
                if (type == 3 && parser.getDepth() <= groupDepth) {
                    return newElementId;
                }

                if (type != 2) {
                    continue;
                }

                if (newElementId > -1) {
                    continue;
                }

                String name = parser.getName();
                ItemParser itemParser = parsers.get(name);
                if (itemParser != null) {
                    newElementId = itemParser.parse(parser);
                } else {
                    Log.e("DefaultLayoutParser", "Fallback groups can contain only favorites, found " + name);
                }
            }
        }
    }

    protected final class ShortcutParser implements ItemParser {
        private final Resources resources;

        public ShortcutParser(Resources resources) {
            this.resources = resources;
        }

        /**
         * Requires title, iconResource, packageName and className and returns -1 if any is empty;
         * action and uri are optional additions to the explicit intent.
         */
        @Override
        public final long parse(XmlResourceParser parser) {
            long newElementId = -1;
            String title = getAttribute(parser, "title");
            String iconResource = getAttribute(parser, "iconResource");
            String packageName = getAttribute(parser, "packageName");
            String className = getAttribute(parser, "className");
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(iconResource) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                Log.d("DefaultLayoutParser", "Ignoring shortcut");
                return newElementId;
            }

            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            intent.addCategory("android.intent.category.DEFAULT");
            final String action = getAttribute(parser, "action");
            if (action != null) {
                intent.setAction(action);
            }
            final String uri = getAttribute(parser, "uri");
            if (uri != null) {
                intent.setData(Uri.parse(uri));
            }

            values.put( "iconResource",iconResource);
            // iconPackage is the part of iconResource before the first ':', so "pkg:drawable/icon"
            // gives "pkg"; iconResource must therefore contain a ':'.
            values.put( "iconPackage", iconResource.substring(0, iconResource.indexOf(':')));
            values.put( "iconType", 0);

            // Only the exact string "true" marks the shortcut as retained.
            if ("true".equals(getAttribute(parser, "retained"))) {
                values.put( "isShortcut", 1);
            }

            return addItem(title, intent, 1);
        }
    }

    /**
     * A tag is special if the base class says so, if it is a "resolve" group, or if it is a gadget
     * whose factory info is exactly 1x1; larger gadgets and gadgets with no info are not.
     */
    @Override
    protected final boolean isSpecialTag(XmlResourceParser parser) {
        boolean isSpecial;
        String name = parser.getName();
        boolean isGadgetTag = false;
        if ("gadget".equals(name)) {
            GadgetInfo gadget = GadgetFactory.getGadgetInfo(GadgetParser.getGadgetId(getAttribute(parser, "gadgetName")));
            if (gadget != null && gadget.spanX == 1 && gadget.spanY == 1) {
                isGadgetTag = true;
            }
        }

        isSpecial = super.isSpecialTag(parser) || "resolve".equals(name) || isGadgetTag;
        return isSpecial;
    }

    @Override
    protected final void parseDefaultScreen(XmlResourceParser parser) {
        // The base handling runs first; a non-empty defaultScreen is then saved as a long under
        // "pref_default_screen" with a commit, so it must be numeric or Long.valueOf throws.
        super.parseDefaultScreen(parser);
        String defaultScreen = getAttribute(parser, "defaultScreen");
        if (!TextUtils.isEmpty(defaultScreen)) {
            DefaultPrefManager.sInstance.putLongWithCommit("pref_default_screen", Long.valueOf(defaultScreen));
        }
    }
}
