/*
 * Holds public mutable layout and display values (alpha, scale, grid indices, size, offsets,
 * flags) tied to a host UpsideSceneData, and creates a default cell layout and screen info on
 * first access when none was assigned.
 */
package com.miui.home.launcher.upsidescene.data;

public final class UpsideSceneData2 {
    public float alpha, scaleX, scaleY;
    public int columnIndex, height;
    public CellLayout cellLayout;
    public boolean visible;
    public int width;
    public FunctionInfo screenInfo;
    public int flags, offsetX, offsetY;
    public int pageIndex, rowIndex;
    public int spanCount;
    public UpsideSceneData host;

    public UpsideSceneData2(UpsideSceneData host) {
        this.host = host;
    }

    public final CellLayout getCellLayout() {
        // The CellLayout2 with a null argument is created only while the field is null, so a
        // layout assigned directly to the public field is returned as is.
        if (cellLayout == null) {
            cellLayout = new CellLayout.CellLayout2(null);
        }
        return cellLayout;
    }

    /**
     * When unset, falls back to FunctionInfo.create(0), and later calls return that same instance.
     */
    public final FunctionInfo getScreenInfo() {
        if (screenInfo == null) {
            screenInfo = FunctionInfo.create(0);
        }
        return screenInfo;
    }
}
