package com.miui.home;

import com.mi.android.go.globallauncher.R;

/**
 * Attribute arrays read by index by the launcher's own classes (res/values/attrs.xml declares
 * them in that index order).
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Styleables {
        /** A profile element of res/xml/device_profiles.xml, as DeviceProfile.loadProfiles reads it. */
        public static final int[] InvariantDeviceProfile = R.styleable.InvariantDeviceProfile;
        public static final int[] ClippedImageView = R.styleable.ClippedImageView;

        private Styleables() {
        }
    }
}
