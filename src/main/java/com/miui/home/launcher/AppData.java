/*
 * Holds launcher statistics for one component: a drawer click count, a new-install flag and an
 * icon color type, identified by a ComponentKey. AppDataStorage keeps these objects in memory and
 * writes them to preferences as Gson JSON. @Keep stops code shrinking from removing or renaming
 * the fields that the reflective JSON mapping reads.
 */
package com.miui.home.launcher;

import android.support.annotation.Keep;

import com.miui.home.launcher.util.ComponentKey;

@Keep
public class AppData {
    private ComponentKey componentKey;
    private Long clickCountFromDrawer;
    private Boolean isNewInstalled;
    private Integer iconColorType;

    /**
     * Sets defaults of count 0, flag false and color type 0, so a freshly created entry returns no
     * nulls from its getters.
     */
    public AppData(ComponentKey ck) {
        componentKey = ck;
        clickCountFromDrawer = 0L;
        isNewInstalled = false;
        iconColorType = 0;
    }

    public ComponentKey getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(ComponentKey componentKey) {
        this.componentKey = componentKey;
    }

    public Long getClickCountFromDrawer() {
        return clickCountFromDrawer;
    }

    /**
     * Takes a primitive and autoboxes it, while the getter returns the boxed Long that
     * AppDataStorage.getValue casts to its caller's type.
     */
    public void setClickCountFromDrawer(long clickCountFromDrawer) {
        this.clickCountFromDrawer = clickCountFromDrawer;
    }

    public Boolean isNewInstalled() {
        return isNewInstalled;
    }

    public void setNewInstalled(boolean newInstalled) {
        isNewInstalled = newInstalled;
    }

    public Integer getIconColorType() {
        return iconColorType;
    }

    public void setIconColorType(Integer iconColorType) {
        this.iconColorType = iconColorType;
    }

    @Override
    public String toString() {
        return "AppData{" +
                "componentKey=" + componentKey +
                ", clickCountFromDrawer=" + clickCountFromDrawer +
                ", isNewInstalled=" + isNewInstalled +
                ", iconColorType=" + iconColorType +
                '}';
    }
}
