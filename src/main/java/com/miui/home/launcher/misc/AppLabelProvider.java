/*
 * The locale is fixed once, at construction: the first of the configuration's locales when
 * DeviceUtils.isNougat, otherwise the configuration's single locale. getSectionName uses it only
 * to upper-case the chosen letter.
 */
package com.miui.home.launcher.misc;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.ComponentAppInfo;
import com.miui.home.launcher.util.DeviceUtils;

import java.util.Locale;

/**
 * The drawer's section letter of an app: the first letter of its label (of the pinyin for Han
 * labels), upper case, or "#" for anything else.
 */
public final class AppLabelProvider {
    private final Locale locale;

    public AppLabelProvider(Context context) {
        this.locale = DeviceUtils.isNougat ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
    }

    public final String getSectionName(ComponentAppInfo app) {
        CharSequence title = app.getTitle((Context) null);
        if (TextUtils.isEmpty(title)) {
            return "#";
        }
        String label = title.toString().trim();
        if (label.isEmpty()) {
            return "#";
        }
        // Works on code points, not chars, so a label starting with a supplementary character is
        // judged whole. A Han first character is replaced by the first character of
        // DeviceUtils.toPinyinSource's result; an empty result keeps the Han character, which
        // counts as a letter and is returned unchanged.
        int first = label.codePointAt(0);
        if (Character.UnicodeScript.of(first) == Character.UnicodeScript.HAN) {
            String pinyin = DeviceUtils.toPinyinSource(label);
            if (!TextUtils.isEmpty(pinyin)) {
                first = pinyin.codePointAt(0);
            }
        }
        // Digits, symbols and emoji all fall into the "#" section.
        if (!Character.isLetter(first)) {
            return "#";
        }
        return new String(Character.toChars(first)).toUpperCase(this.locale);
    }
}
