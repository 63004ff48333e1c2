package com.miui.home.launcher.layout;

/**
 * The folder that takes recommended apps, and the next free position (cellX) in it.
 */
public final class RecommendEntry {
    public long container;
    public int cellX;
}
