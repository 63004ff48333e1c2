/*
 * Defines the clear-button gadget, giving the base gadget info its label and preview drawables and
 * restyling its icon through the system icon customizer when available.
 */
package com.miui.home.launcher.gadget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.MiuiSystemClassUtil;

import miui.content.res.IconCustomizer;

public final class ClearGadget extends GadgetInfo {
    public ClearGadget(int id) {
        super(id, 1, 1, R.string.gadget_clear_button_label, R.drawable.rocket_preview_icon, R.drawable.rocket_preview_icon, 0);
    }

    @Override
    public final Drawable getIcon(Context context) {
        Drawable icon = super.getIcon(context);
        // Restyling needs both device support and the customizer class; otherwise the base icon is
        // returned unchanged.
        if (DeviceUtils.supportsIconCustomizing() && MiuiSystemClassUtil.sClassIconCustomizerExist) {
            return IconCustomizer.generateIconStyleDrawable(icon);
        }
        return icon;
    }
}
