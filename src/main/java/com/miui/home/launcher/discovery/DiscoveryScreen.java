/*
 * A component app entry that also records whether it is selected.
 */
package com.miui.home.launcher.discovery;

import com.miui.home.launcher.ComponentAppInfo;

public final class DiscoveryScreen extends ComponentAppInfo {
    public boolean selected;
}
