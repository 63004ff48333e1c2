/*
 * Hosts the pattern unlock view, creating it on demand from one boolean style attribute. That flag
 * is read at construction and passed to PatternPasswordUnlock. getUnlockView returns null until
 * addUnlockView has run. Each call to addUnlockView adds another child and replaces the stored
 * reference.
 */
package com.miui.home.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.home.res.Styleables;

public class PasswordUnlockMediator extends LinearLayout {
    private Context context;
    private boolean styleEnabled;
    private CommonLinearLayout unlockView;

    public PasswordUnlockMediator(Context context) {
        this(context, null);
    }

    public PasswordUnlockMediator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PasswordUnlockMediator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.PasswordUnlockMediatorAttrs);
        // Reads attribute index 0 of the styleable and defaults to false when the attribute is
        // absent.
        this.styleEnabled = obtainStyledAttributes.getBoolean(0, false);
        obtainStyledAttributes.recycle();
    }

    public final void addUnlockView() {
        this.unlockView = new PatternPasswordUnlock(this.context, this.styleEnabled);
        this.unlockView.setVisibility(View.VISIBLE);
        // A size of -1 is MATCH_PARENT, so the unlock view fills this layout in both directions.
        addView(this.unlockView, -1, -1);
    }

    public CommonLinearLayout getUnlockView() {
        return this.unlockView;
    }
}
