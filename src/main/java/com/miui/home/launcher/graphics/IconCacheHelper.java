package com.miui.home.launcher.graphics;

public class IconCacheHelper {
}
