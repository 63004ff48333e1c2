/*
 * A LinearLayout that inflates button_drop_target_view into itself and drives its icon-font glyph
 * and title child views together. Colors go to both children, text goes only to the title, and
 * setIcon turns an integer resource into the glyph's character code. The active flag enables or
 * disables both children at once.
 */
package com.miui.home.launcher.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.typeface.TypefaceIconView;

public class ButtonDropTargetView extends LinearLayout
{
    protected boolean buttonActive;
    private TypefaceIconView icon;
    private TextView title;

    public ButtonDropTargetView(final Context context) {
        this(context, null);
    }

    public ButtonDropTargetView(final Context context, final AttributeSet set) {
        this(context, set, -1);
    }

    public ButtonDropTargetView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        ButtonDropTargetView.this.buttonActive = true;
        // Passing this as the root attaches the inflated views as children. The icon and title
        // fields, however, are looked up only in onFinishInflate, so every setter below depends on
        // that callback having run.
        this.inflate(context, R.layout.button_drop_target_view, this);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.icon = (TypefaceIconView)this.findViewById(R.id.drop_icon);
        (this.title = (TextView)this.findViewById(R.id.drop_title)).setSelected(true);
    }

    public final ColorStateList getTextColors() {
        return this.title.getTextColors();
    }

    public void setTextColor(final ColorStateList textColor) {
        // Null is rejected before either child is touched, so neither child is left half updated.
        if (textColor == null) {
            throw new NullPointerException();
        }
        this.icon.setTextColor(textColor);
        this.title.setTextColor(textColor);
    }

    public void setTextColor(final int textColor) {
        this.icon.setTextColor(textColor);
        this.title.setTextColor(textColor);
    }

    public void setIcon(final int n) {
        // n is an integer resource id; its value becomes the glyph code through setPattern.
        this.icon.setPattern(this.getResources().getInteger(n));
    }

    public void setButtonActive(final boolean buttonActive) {
        // buttonActive starts true, so a first call with true changes nothing. Only a real change
        // reaches the children.
        if (ButtonDropTargetView.this.buttonActive != buttonActive) {
            this.icon.setEnabled(buttonActive);
            this.title.setEnabled(buttonActive);
            ButtonDropTargetView.this.buttonActive = buttonActive;
        }
    }

    public CharSequence getText() {
        return this.title.getText();
    }

    public final void setText(final CharSequence text) {
        this.title.setText(text);
    }

    public final void setText(final int text) {
        this.title.setText(text);
    }

    public final TypefaceIconView getIcon() {
        return this.icon;
    }
}
