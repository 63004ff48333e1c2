package com.miui.home.launcher.preview;

/**
 * A preview shown for an app (by the id the drawer shows as the app's subtitle).
 */
public final class PreviewInfo {
    private final long id;

    public PreviewInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }
}
