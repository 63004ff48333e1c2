/*
 * Shows a single glyph from an icon font as the whole text of a TextView, where the pattern value
 * is the glyph's character code. The full constructor reads the pattern and the color from styled
 * attributes and then applies the font through TypefaceCache. The size and color accessors map
 * directly onto the TextView's text size and text color.
 */
package com.miui.home.launcher.util.typeface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.home.res.Styleables;

@SuppressLint(value = {"AppCompatCustomView"})
public class TypefaceIconView extends TextView
{
    String fontName;
    int pattern;
    
    public TypefaceIconView(final Context context) {
        this(context, null);
    }
    
    public TypefaceIconView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }
    
    public TypefaceIconView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        // Attribute indices 0 and 2 refer to Styleables.TypefaceIconView. The default color
        // -16777216 is 0xFF000000, which is opaque black.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, Styleables.TypefaceIconView, n, 0);
        this.fontName = "mihome_icons.ttf";
        // Any exception while applying the attributes is printed and swallowed, so the view is
        // still built; recycle in finally runs in every case.
        try {
            this.setPattern(obtainStyledAttributes.getInteger(0, 0));
            this.setPatternColor(obtainStyledAttributes.getColor(2, -16777216));
            this.setTypeface(TypefaceCache.loadTypeface(context, "mihome_icons.ttf"));
        }
        catch (Exception obj) {
            obj.printStackTrace();
        }
        finally {
            obtainStyledAttributes.recycle();
        }
    }
    
    // Uses the fontName field rather than a fixed name, and leaves the current typeface unchanged
    // when fontName is empty.
    private void setTypeface(final int style) {
        if (!TextUtils.isEmpty(this.fontName)) {
            final Typeface loadTypeface = TypefaceCache.loadTypeface(this.getContext(), this.fontName);
            if (loadTypeface != null) {
                this.setTypeface(loadTypeface, style);
            }
        }
    }
    
    public void setPatternSize(final float n) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so this overload treats the size as scaled pixels.
        this.setPatternSize(2, n);
    }
    
    public void setPatternSize(final int n, final float n2) {
        super.setTextSize(n, n2);
    }
    
    public float getPatternSize() {
        return this.getTextSize();
    }
    
    public void setPatternColor(final int n) {
        super.setTextColor(n);
    }
    
    public int getPatternColor() {
        return this.getCurrentTextColor();
    }
    
    public void setPattern(final int pattern) {
        // pattern keeps the full int, but the cast to char shows only its low 16 bits. For
        // example, 0x1E005 is stored as is but displays char 0xE005.
        this.setText(new char[] { (char)(this.pattern = pattern) }, 0, 1);
    }
    
    public int getPattern() {
        return this.pattern;
    }
    
    public final int getIcon() {
        return this.pattern;
    }
}
