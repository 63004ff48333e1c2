/*
 * Parses an icon pack's appfilter.xml into a map from component string to drawable name and emits
 * it once as an RxJava observable value. subscribe checks the package name, opens the asset
 * through IconPackManager.openAppFilter, walks the XML with a pull parser, and signals an error
 * for an empty name, a missing asset, a parse failure or an empty map. The stream is closed on
 * every path that opened it.
 */
package com.miui.home.settings.iconpack;

import android.text.TextUtils;
import android.util.Xml;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class AppFilterSubscriber implements ObservableOnSubscribe<HashMap<String, String>> {
    private final IconPackManager iconPackManager;
    private final String packageName;

    @Override
    public final void subscribe(ObservableEmitter<HashMap<String, String>> emitter) {

        String pkgName = packageName;
        // A null or empty name becomes an error before any asset lookup, so downstream error
        // consumers handle it like any other failure.
        if(TextUtils.isEmpty(pkgName)){
            emitter.onError(new Throwable("package name is null"));
            return;
        }

        InputStream input = IconPackManager.openAppFilter(pkgName);
        if (input != null) {
            try {
                HashMap<String, String> iconMap = new HashMap<String, String>();
                XmlPullParser xmlParser = Xml.newPullParser();
                xmlParser.setInput(input, "utf-8");
                int eventType = xmlParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Only item elements whose first two attributes are exactly component then
                    // drawable, in that order, are kept. On end tags getAttributeCount returns -1,
                    // so this check also filters them out. Example: <item
                    // component="ComponentInfo{a/a.B}" drawable="b_icon"/> maps
                    // "ComponentInfo{a/a.B}" to "b_icon".
                    if ("item".equals(xmlParser.getName()) && xmlParser.getAttributeCount() >= 2) {
                        String attrName0 = xmlParser.getAttributeName(0);
                        String attrName1 = xmlParser.getAttributeName(1);
                        if ("component".equals(attrName0) && "drawable".equals(attrName1)) {
                            // A later item for the same component replaces the earlier drawable
                            // name.
                            iconMap.put(xmlParser.getAttributeValue(0), xmlParser.getAttributeValue(1));
                        }
                    }
                    eventType = xmlParser.next();
                }

                // A file that yields no usable items counts as a failure, not as an empty success.
                if (iconMap.isEmpty()) {
                    emitter.onError(new Throwable("package name " + pkgName + "icon map is empty"));
                    return;
                }
                emitter.onNext(iconMap);
                emitter.onComplete();
            } catch (XmlPullParserException | IOException e) {
                emitter.onError(new Throwable("package name " + pkgName + " XmlPullParserException"));
            } finally {
                // Runs after success, after the early return and after parse errors alike, so the
                // asset stream is released in each case.
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            emitter.onError(new Throwable("package name " + pkgName + " appfilter not found"));
        }
    }

    AppFilterSubscriber(IconPackManager iconPackManager, String packageName) {
        this.iconPackManager = iconPackManager;
        this.packageName = packageName;
    }
}
