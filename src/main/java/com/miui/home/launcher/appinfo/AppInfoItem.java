/*
 * Mutable holder for one app's title, package name, label, launch intent and icon.
 */
package com.miui.home.launcher.appinfo;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class AppInfoItem {
  public String title;
  public String packageName;
  public String label;
  public Intent intent;
  public Drawable icon;
}
