/*
 * Builds the variant for Nougat devices and inherits the base badging unchanged.
 */
package com.miui.home.launcher.misc;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(24)
public class NougatLabelProvider extends MarshmallowLabelProvider {
    NougatLabelProvider(Context context) {
        super(context);
    }
}
