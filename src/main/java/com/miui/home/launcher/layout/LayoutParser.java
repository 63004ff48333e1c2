/*
 * Turns a default-layout XML resource into favorites rows. loadItems walks the tags under the
 * root, seeds the shared values with each tag's container, screen and cell, then hands the tag to
 * the ItemParser that createExtendedParsers maps to its name. That parser adds its own columns and
 * inserts through addItem or the ItemWriter. ContainerParser repeats this one level down with
 * createBaseParsers, clearing and restoring the same shared values around its children. The
 * database field is set only by loadItems, so parsers can insert only during that call.
 */
package com.miui.home.launcher.layout;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.home.launcher.LauncherConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a default-layout XML resource and writes its items into the favorites table. Each item
 * tag carries its place as container (default -100, the workspace; -101 is the hotseat), screen
 * (a screen id), x and y.
 */
public abstract class LayoutParser {
    private static final String TAG = "DefaultLayoutParser";

    protected final Context context;
    protected final AppWidgetHost appWidgetHost;
    protected final ItemWriter itemWriter;
    protected final Resources resources;
    protected final PackageManager packageManager;
    /**
     * The row under construction, shared by all parsers: loadItems clears and seeds it per tag,
     * item parsers add to it, and ContainerParser saves and restores it around a folder's
     * children.
     */
    protected final ContentValues values = new ContentValues();
    /** Folders marked recommend="true", by the key "recommend". */
    protected final HashMap<String, RecommendEntry> parsers = new HashMap<>();
    protected final int cellCountX;
    protected final int cellCountY;
    /**
     * Assigned at the start of each loadItems call; addItem and ContainerParser insert into or
     * delete from it, so they must not run before that.
     */
    protected SQLiteDatabase database;
    private final int layoutId;
    private final String rootTag;

    /** Parses one tag into rows; returns the new item's id, or -1 when nothing was added. */
    public interface ItemParser {
        long parse(XmlResourceParser parser) throws IOException, XmlPullParserException;
    }

    protected LayoutParser(Context context, AppWidgetHost appWidgetHost, ItemWriter itemWriter, Resources resources, int layoutId, String rootTag) {
        this.context = context;
        this.appWidgetHost = appWidgetHost;
        this.itemWriter = itemWriter;
        this.resources = resources;
        this.packageManager = context.getPackageManager();
        this.layoutId = layoutId;
        this.rootTag = rootTag;
        this.cellCountX = LauncherConfig.getCellCountX();
        this.cellCountY = LauncherConfig.getCellCountY();
    }

    /** Tags allowed inside a folder. */
    protected abstract HashMap<String, ItemParser> createBaseParsers();

    /** Tags allowed at the top level. */
    protected abstract HashMap<String, ItemParser> createExtendedParsers();

    /**
     * Writes every item of the layout; the ids of the workspace screens used are added to
     * newScreenIds. Returns the number of top-level items written.
     */
    public int loadItems(SQLiteDatabase database, ArrayList<Long> newScreenIds) {
        this.database = database;
        HashMap<String, ItemParser> tagParsers = createExtendedParsers();
        int count = 0;
        // Try-with-resources closes the parser even when a tag throws. An IOException, XML error
        // or RuntimeException (such as a NumberFormatException from a bad number attribute) ends
        // parsing early, and the items already written stay counted.
        try (XmlResourceParser parser = this.resources.getXml(this.layoutId)) {
            beginTag(parser, this.rootTag);
            parseDefaultScreen(parser);
            // Depth of the root tag: the loop stops at the END_TAG back at this depth, or at
            // END_DOCUMENT. Tags nested inside an item are reached here only if that item's parser
            // did not already advance past them.
            int depth = parser.getDepth();
            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // Cleared per tag so columns set for the previous item (spans, itemType, _id) do
                // not leak into this one.
                this.values.clear();
                // Example: <appicon screen="2" x="1" y="3"/> with no container gives container
                // -100, screen 2, cellX 1, cellY 3.
                long container = getLongAttribute(parser, "container", -100);
                long screen = getLongAttribute(parser, "screen", 0);
                // Only 1x1 items fit the hotseat.
                if (container == -101 && !isSpecialTag(parser)) {
                    Log.d(TAG, "Ignoring " + parser.getName() + " in hotseat");
                    continue;
                }
                this.values.put("container", container);
                // Hotseat rows store screen -1 whatever the tag says, and their screen is never
                // added to newScreenIds below.
                this.values.put("screen", container == -101 ? -1 : screen);
                this.values.put("cellX", getIntAttribute(parser, "x"));
                this.values.put("cellY", getIntAttribute(parser, "y"));
                ItemParser tagParser = tagParsers.get(parser.getName());
                if (tagParser == null) {
                    Log.d(TAG, "Ignoring unknown element tag: " + parser.getName());
                    continue;
                }
                // Only a non-negative id counts; -1 means the parser skipped the tag or its insert
                // failed. A workspace screen is recorded once, on its first written item, so a
                // screen whose items were all skipped is not listed.
                if (tagParser.parse(parser) >= 0) {
                    count++;
                    if (container == -100 && !newScreenIds.contains(screen)) {
                        newScreenIds.add(screen);
                    }
                }
            }
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            Log.e(TAG, "Error parsing layout", e);
        }
        return count;
    }

    /** Icon tags (1x1) count as special: they may go to the hotseat. */
    protected boolean isSpecialTag(XmlResourceParser parser) {
        String name = parser.getName();
        return "appicon".equals(name) || "shortcut".equals(name);
    }

    /** Hook at the root tag, read before any item. */
    protected void parseDefaultScreen(XmlResourceParser parser) {
    }

    /** Inserts a row for an app (type 0) or shortcut (type 1) with the current values. */
    protected final long addItem(String title, Intent intent, int type) {
        // The id is taken from the writer before the insert and is not given back when the insert
        // then fails. Spans are fixed at 1x1 here, overwriting any span a parser had put into
        // values.
        long id = this.itemWriter.allocateId();
        this.values.put("intent", intent.toUri(0));
        this.values.put("title", title);
        this.values.put("itemType", type);
        this.values.put("spanX", 1);
        this.values.put("spanY", 1);
        this.values.put("_id", id);
        if (this.itemWriter.insert(this.database, this.values) < 0) {
            return -1;
        }
        return id;
    }

    protected static String getAttribute(XmlResourceParser parser, String name) {
        return parser.getAttributeValue(null, name);
    }

    /** A resource reference (@xml/..) or a plain number; 0 when absent. */
    protected static int getIntAttribute(XmlResourceParser parser, String name) {
        // A resource reference wins: a nonzero resource id is returned as is, so x="@integer/..."
        // yields the resource id, not its value. Otherwise the text is parsed, and non-numeric
        // text throws NumberFormatException.
        int resId = parser.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            return resId;
        }
        String value = getAttribute(parser, name);
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * A missing or empty attribute gives the default; a missing container, for example, becomes
     * -100.
     */
    private static long getLongAttribute(XmlResourceParser parser, String name, long defaultValue) {
        String value = getAttribute(parser, name);
        return TextUtils.isEmpty(value) ? defaultValue : Long.parseLong(value);
    }

    /** Moves the parser to the first start tag and checks it is the expected one. */
    protected static void beginTag(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        int type;
        // Skips the prolog and any text before the first tag; reaching END_DOCUMENT first means
        // the resource has no elements.
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        if (!parser.getName().equals(tag)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() + ", expected " + tag);
        }
    }

    /** An app by packageName and className; a missing class falls back to the package's launcher activity. */
    protected class AppIconParser implements ItemParser {
        protected AppIconParser() {
        }

        @Override
        public long parse(XmlResourceParser parser) {
            // Resolution order: the explicit component if it exists, else the package's launch
            // intent; either path fetches the ActivityInfo whose label becomes the title. Returns
            // -1 when neither resolves.
            String packageName = getAttribute(parser, "packageName");
            String className = getAttribute(parser, "className");
            if (TextUtils.isEmpty(packageName)) {
                Log.d(TAG, "Skipping invalid <appicon> with no package");
                return -1;
            }
            Intent intent = null;
            ActivityInfo info = null;
            if (!TextUtils.isEmpty(className)) {
                try {
                    ComponentName cn = new ComponentName(packageName, className);
                    info = packageManager.getActivityInfo(cn, 0);
                    intent = Intent.makeMainActivity(cn);
                } catch (PackageManager.NameNotFoundException e) {
                    // A named class that is not installed falls back to the package's launch
                    // intent instead of skipping the item.
                    intent = null;
                }
            }
            if (intent == null) {
                intent = packageManager.getLaunchIntentForPackage(packageName);
                if (intent == null || intent.getComponent() == null) {
                    Log.d(TAG, "Unable to add favorite: " + packageName + "/" + className);
                    return -1;
                }
                try {
                    info = packageManager.getActivityInfo(intent.getComponent(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return -1;
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            CharSequence label = info.loadLabel(packageManager);
            // The label loaded from the activity is the title; className is used only when
            // loadLabel returns null.
            return addItem(label != null ? label.toString() : className, intent, 0);
        }
    }

    /** An app widget by packageName and className, with optional spanX, spanY and extra children. */
    protected abstract class BaseAppWidgetParser implements ItemParser {
        protected BaseAppWidgetParser() {
        }

        protected abstract long addAppWidget(ComponentName provider, Bundle extras);

        @Override
        public long parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
            // Both component parts are required. Spans are copied only when both spanX and spanY
            // are given; otherwise values carries no span columns for this row.
            String packageName = getAttribute(parser, "packageName");
            String className = getAttribute(parser, "className");
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                Log.d(TAG, "Skipping invalid <appwidget> with no component");
                return -1;
            }
            String spanX = getAttribute(parser, "spanX");
            String spanY = getAttribute(parser, "spanY");
            if (!TextUtils.isEmpty(spanX) && !TextUtils.isEmpty(spanY)) {
                values.put("spanX", spanX);
                values.put("spanY", spanY);
            }
            values.put("itemType", 4);
            Bundle extras = new Bundle();
            int depth = parser.getDepth();
            int type;
            // Consumes everything up to the widget tag's own end tag, so its children never reach
            // loadItems. Only <extra> children are read; an extra lacking key or value throws,
            // which loadItems catches and which ends the whole layout parse.
            while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (type == XmlPullParser.START_TAG && "extra".equals(parser.getName())) {
                    String key = getAttribute(parser, "key");
                    String value = getAttribute(parser, "value");
                    if (key == null || value == null) {
                        throw new RuntimeException("Widget extras must have a key and value");
                    }
                    extras.putString(key, value);
                }
            }
            return addAppWidget(new ComponentName(packageName, className), extras);
        }
    }

    /**
     * A folder row (itemType 2) and its children, written with the folder as their container and
     * their order as cellX. recommend="true" records the folder for recommended apps.
     */
    protected class ContainerParser implements ItemParser {
        protected ContainerParser() {
        }

        @Override
        public long parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
            // A title that is a string resource is resolved through resources; otherwise the
            // literal attribute text is used.
            int titleRes = parser.getAttributeResourceValue(null, "title", 0);
            String title = titleRes != 0 ? resources.getString(titleRes) : getAttribute(parser, "title");
            boolean recommend = "true".equals(getAttribute(parser, "recommend"));
            // The folder row is inserted before its children so its id can serve as their
            // container.
            long folderId = itemWriter.allocateId();
            values.put("title", title);
            values.put("itemType", 2);
            values.put("spanX", 1);
            values.put("spanY", 1);
            values.put("_id", folderId);
            if (itemWriter.insert(database, values) < 0) {
                return -1;
            }
            // A copy of the folder's row, because each child clears and overwrites the shared
            // values.
            ContentValues folderValues = new ContentValues(values);
            HashMap<String, ItemParser> childParsers = createBaseParsers();
            // rank counts only children actually written, so skipped ones leave no gap: three
            // appicons with the second not installed get cellX 0 and 1.
            int rank = 0;
            int depth = parser.getDepth();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // Each child row starts as container = folder id, screen -1, cellX = rank, cellY
                // 0; the child parser adds the rest. Unknown child tags are skipped without a log.
                values.clear();
                values.put("container", folderId);
                values.put("screen", -1);
                values.put("cellX", rank);
                values.put("cellY", 0);
                ItemParser childParser = childParsers.get(parser.getName());
                if (childParser != null && childParser.parse(parser) >= 0) {
                    rank++;
                }
            }
            // Puts the folder's own columns back into the shared values before returning.
            values.clear();
            values.putAll(folderValues);
            // A folder none of whose apps is installed is not kept.
            if (rank == 0 && !recommend) {
                // A recommend folder is kept even when empty; an empty non-recommend folder's row,
                // already inserted above, is deleted directly from the favorites table.
                database.delete("favorites", "_id=?", new String[]{String.valueOf(folderId)});
                return -1;
            }
            // entry.cellX is the number of children written, so recommended apps follow them: with
            // 3 children the next goes to cellX 3. A second recommend folder replaces the first
            // under the same key.
            if (recommend) {
                RecommendEntry entry = new RecommendEntry();
                entry.container = folderId;
                entry.cellX = rank;
                parsers.put("recommend", entry);
            }
            return folderId;
        }
    }
}
