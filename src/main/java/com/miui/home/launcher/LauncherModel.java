package com.miui.home.launcher;

public class LauncherModel {
}
