/*
 * Holds the default locale's string form, captured when the object is created.
 */
package com.miui.home.launcher;

import java.util.Locale;

public final class LocaleInfo {
    protected String locale = Locale.getDefault().toString();
}
