package com.miui.home.launcher.discovery;

/**
 * Where the drawer's app-discovery list stands: being fetched for the first time, or refreshed.
 */
public enum AppDiscoveryUpdateState {
    START,
    UPDATE
}
