package com.miui.home.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.typeface.TypefaceIconView;

/**
 * A title-bar button that animates from one icon glyph to the next. Its factory makes
 * TypefaceIconViews; a pattern is an R.integer character code, -1 hides the button.
 */
public class TypefaceIconSwitcher extends ViewSwitcher {
    private int patternRes = 0;

    public TypefaceIconSwitcher(Context context) {
        super(context);
    }

    public TypefaceIconSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPattern(int patternRes) {
        if (patternRes == -1) {
            this.patternRes = -1;
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        if (this.patternRes == patternRes && getCurrentView() != null && getCurrentView().getVisibility() == VISIBLE) {
            return;
        }
        this.patternRes = patternRes;
        TypefaceIconView next = (TypefaceIconView) getNextView();
        next.setPattern(getResources().getInteger(patternRes));
        // The icon font has no tick, so Complete shows a word.
        if (patternRes == R.integer.complete) {
            next.setText(R.string.confirm_btn_label);
        }
        showNext();
    }

    /**
     * Hides both glyph views, so the next setPattern shows its glyph without an animation
     * from the old one.
     */
    @Override
    public void reset() {
        super.reset();
        this.patternRes = 0;
    }
}
