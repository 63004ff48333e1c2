/*
 * Turns a free-style scene into UpsideSceneData and back, using an XML pull parser and serializer
 * on the format shown below. load prefers the copy that save writes into the app's files and falls
 * back to the theme's file; reset deletes that copy, so the next load reads the theme's file
 * again. parse builds the scene settings and one UpsideSceneData2 per sprite tag, each with a
 * CellLayout2 for its image and a FunctionInfo chosen by its function number. write emits the same
 * attributes, so a saved scene reads back with the same layout and functions.
 */
package com.miui.home.launcher.upsidescene.data;

import android.content.ComponentName;
import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a free-style scene. The theme provides the scene at FILE_PATH; a scene edited
 * on the device is kept in the app's files and is read first.
 * <pre>
 * &lt;scene defaultScreen="0" screenCount="2" columns="4" rows="6"&gt;
 *     &lt;sprite page="0" column="1" row="2" span="1" width="0" height="0" image="/path.png"
 *             function="1" component="pkg/.Activity" /&gt;
 *     &lt;sprite page="1" column="0" row="0" function="7" toggle="wifi" /&gt;
 * &lt;/scene&gt;
 * </pre>
 */
public final class FreeStyleData {
    public static final String FILE_PATH = "/data/system/theme/freestyle/scene.xml";
    static final String EDITED_FILE = "freestyle_scene.xml";

    private FreeStyleData() {
    }

    /** The edited scene, else the theme's scene, else null. */
    public static UpsideSceneData load(Context context) {
        File edited = new File(context.getFilesDir(), EDITED_FILE);
        // An edited file that is missing or fails to read gives null here, so the theme's file is
        // tried next; a null result means neither file could be read.
        UpsideSceneData data = edited.exists() ? read(edited) : null;
        return data != null ? data : read(new File(FILE_PATH));
    }

    private static UpsideSceneData read(File file) {
        if (!file.exists()) {
            return null;
        }
        // Any read or parse failure ends as null instead of an exception. That includes a
        // NumberFormatException from intAttr, which is an IllegalArgumentException, so one bad
        // number such as column="a" discards the whole file.
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            return null;
        }
    }

    public static UpsideSceneData parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        UpsideSceneData data = new UpsideSceneData();
        UpsideSceneData.Scene scene = data.getScene();
        // Only start tags matter. Sprite tags are collected in document order wherever they
        // appear, and if several scene tags appear, the last one's settings win.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("scene".equals(parser.getName())) {
                // defaultScreen is taken as written and is not checked against screenCount.
                scene.defaultScreen = intAttr(parser, "defaultScreen", 0);
                // Counts are clamped to at least 1, so screenCount="0" or "-3" becomes 1, while a
                // missing attribute gives the default.
                scene.screenCount = Math.max(1, intAttr(parser, "screenCount", 1));
                scene.columns = Math.max(1, intAttr(parser, "columns", 4));
                scene.rows = Math.max(1, intAttr(parser, "rows", 6));
            } else if ("sprite".equals(parser.getName())) {
                UpsideSceneData2 sprite = data.newSprite();
                sprite.pageIndex = intAttr(parser, "page", 0);
                sprite.columnIndex = intAttr(parser, "column", 0);
                sprite.rowIndex = intAttr(parser, "row", 0);
                sprite.spanCount = intAttr(parser, "span", 1);
                sprite.width = intAttr(parser, "width", 0);
                sprite.height = intAttr(parser, "height", 0);
                sprite.offsetX = intAttr(parser, "offsetX", 0);
                sprite.offsetY = intAttr(parser, "offsetY", 0);
                // Alpha, scale and visibility are not part of the file format, so every parsed
                // sprite starts opaque, unscaled and visible, and write does not store them.
                sprite.alpha = 1.0f;
                sprite.scaleX = 1.0f;
                sprite.scaleY = 1.0f;
                sprite.visible = true;
                // A missing image attribute gives a CellLayout2 with a null path, which draws the
                // function's icon instead.
                sprite.cellLayout = new CellLayout.CellLayout2(parser.getAttributeValue(null, "image"));
                // FunctionInfo.create maps any number other than 1 or 7 to a plain function of
                // type 0, so function="5" is written back as function="0".
                FunctionInfo function = FunctionInfo.create(intAttr(parser, "function", 0));
                if (function instanceof FunctionInfo.AppFunction) {
                    // A component string that ComponentName.unflattenFromString cannot split
                    // leaves the app function with a null component, which starts no activity.
                    String component = parser.getAttributeValue(null, "component");
                    ((FunctionInfo.AppFunction) function).component = component == null ? null : ComponentName.unflattenFromString(component);
                } else if (function instanceof FunctionInfo.ToggleInfo) {
                    ((FunctionInfo.ToggleInfo) function).params.toggle = parser.getAttributeValue(null, "toggle");
                }
                sprite.screenInfo = function;
                data.sprites.add(sprite);
            }
        }
        return data;
    }

    /** Keeps the edited scene in the app's files. */
    public static void save(Context context, UpsideSceneData data) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), EDITED_FILE))) {
            write(data, out);
        }
    }

    /** Drops the edited scene, so the theme's scene is read again. */
    public static void reset(Context context) {
        new File(context.getFilesDir(), EDITED_FILE).delete();
    }

    /**
     * The caller owns the stream. The serializer's endDocument closes the open tags and flushes
     * the output; save then closes the file.
     */
    static void write(UpsideSceneData data, OutputStream out) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "UTF-8");
        serializer.startDocument("UTF-8", true);
        UpsideSceneData.Scene scene = data.getScene();
        serializer.startTag(null, "scene");
        serializer.attribute(null, "defaultScreen", String.valueOf(scene.defaultScreen));
        serializer.attribute(null, "screenCount", String.valueOf(scene.screenCount));
        serializer.attribute(null, "columns", String.valueOf(scene.columns));
        serializer.attribute(null, "rows", String.valueOf(scene.rows));
        for (UpsideSceneData2 sprite : data.sprites) {
            serializer.startTag(null, "sprite");
            serializer.attribute(null, "page", String.valueOf(sprite.pageIndex));
            serializer.attribute(null, "column", String.valueOf(sprite.columnIndex));
            serializer.attribute(null, "row", String.valueOf(sprite.rowIndex));
            serializer.attribute(null, "span", String.valueOf(sprite.spanCount));
            serializer.attribute(null, "width", String.valueOf(sprite.width));
            serializer.attribute(null, "height", String.valueOf(sprite.height));
            serializer.attribute(null, "offsetX", String.valueOf(sprite.offsetX));
            serializer.attribute(null, "offsetY", String.valueOf(sprite.offsetY));
            // Image, component and toggle are written only when non-null, mirroring parse, which
            // treats their absence as null.
            String image = sprite.getCellLayout().getImagePath();
            if (image != null) {
                serializer.attribute(null, "image", image);
            }
            FunctionInfo function = sprite.getScreenInfo();
            serializer.attribute(null, "function", String.valueOf(function.type));
            if (function instanceof FunctionInfo.AppFunction && ((FunctionInfo.AppFunction) function).component != null) {
                serializer.attribute(null, "component", ((FunctionInfo.AppFunction) function).component.flattenToString());
            } else if (function instanceof FunctionInfo.ToggleInfo && ((FunctionInfo.ToggleInfo) function).params.toggle != null) {
                serializer.attribute(null, "toggle", ((FunctionInfo.ToggleInfo) function).params.toggle);
            }
            serializer.endTag(null, "sprite");
        }
        serializer.endTag(null, "scene");
        serializer.endDocument();
    }

    /**
     * A missing attribute gives the fallback. A present one must be a decimal int, or
     * Integer.parseInt throws, and read turns that into a null scene.
     */
    private static int intAttr(XmlPullParser parser, String name, int fallback) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? fallback : Integer.parseInt(value);
    }
}
