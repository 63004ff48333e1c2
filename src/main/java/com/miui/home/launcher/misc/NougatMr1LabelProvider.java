/*
 * Builds the variant for Nougat MR1 devices and inherits the base badging unchanged.
 */
package com.miui.home.launcher.misc;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(25)
public final class NougatMr1LabelProvider extends NougatLabelProvider {
    NougatMr1LabelProvider(Context context) {
        super(context);
    }
}
