package com.miui.home.launcher;

public class AppLabelUtils {
}
