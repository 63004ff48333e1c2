package com.miui.home.res;

import com.mi.android.go.globallauncher.R;

/**
 * Attribute arrays of the custom views, declared in res/values/attrs.xml. The views read the
 * attributes by index, in the order they are declared there.
 */
public final class Styleables {
    public static final int[] SeekBarSelector = R.styleable.SeekBarSelector;
    public static final int[] TypefaceIconView = R.styleable.TypefaceIconView;
    public static final int[] PagedView = R.styleable.PagedView;
    public static final int[] LetterIndexBar = R.styleable.LetterIndexBar;
    public static final int[] PasswordUnlockMediatorAttrs = R.styleable.PasswordUnlockMediatorAttrs;

    private Styleables() {
    }
}
