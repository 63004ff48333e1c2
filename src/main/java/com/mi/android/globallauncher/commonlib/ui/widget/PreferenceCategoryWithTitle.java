/*
 * Preference category with the standard PreferenceCategory binding, plus a background drawable
 * from ResourceIds set on the category row every time it binds; the four constructors only forward
 * to the matching superclass constructor.
 */
package com.mi.android.globallauncher.commonlib.ui.widget;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.mi.android.globallauncher.commonlib.ResourceIds;

public class PreferenceCategoryWithTitle extends PreferenceCategory {

    public PreferenceCategoryWithTitle(Context context,AttributeSet attrs,int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategoryWithTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceCategoryWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategoryWithTitle(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Applied after the superclass binding, so each bind, including a rebind, ends with this
        // background on the view.
        view.setBackgroundResource(ResourceIds.DrawableIds.preference_category_background);
    }
}
