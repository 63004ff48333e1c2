/*
 * Builds the variant for Marshmallow-level devices and inherits the base badging unchanged.
 */
package com.miui.home.launcher.misc;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(23)
public class MarshmallowLabelProvider extends BaseBadgedLabelProvider {
    MarshmallowLabelProvider(Context context) {
        super(context);
    }
}
