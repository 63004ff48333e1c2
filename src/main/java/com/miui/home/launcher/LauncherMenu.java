/*
 * Launcher settings menu panel built from an inflated layout. onFinishInflate looks up the menu
 * rows and their checkboxes, gives each row a click listener that receives this menu, and gives
 * the checkboxes their checked-change listeners. The auto-fill and lock switches are then set from
 * the values stored in DefaultPrefManager. The static setters write those two preferences, so
 * listeners can store a new value without a menu instance.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;

public class LauncherMenu extends LinearLayout {
    /**
     * The constructors cast the context to Launcher, so the menu must be inflated with the
     * launcher activity as its context or the cast throws.
     */
    Launcher launcher;
    private Context context;
    private LinearLayout transEffectItem;
    private LinearLayout defaultScreenItem;
    private LinearLayout autoFillItem;
    private LinearLayout lockItem;
    private LinearLayout hideAppsItem;
    private LinearLayout moreItem;
    /**
     * Public so that the click and checked listeners built with this menu can reach and toggle the
     * switches.
     */
    public CheckBox autoFillSwitch;
    public CheckBox hideAppsSwitch;
    public CheckBox lockSwitch;

    public LauncherMenu(Context context) {
        super(context);
        launcher = (Launcher) context;
        this.context = context;
    }

    public LauncherMenu(Context context, AttributeSet set) {
        super(context, set);
        launcher = (Launcher) context;
        this.context = context;
    }

    public LauncherMenu(Context context, AttributeSet set, int i) {
        super(context, set, i);
        launcher = (Launcher) context;
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        transEffectItem = (LinearLayout) findViewById(R.id.menu_trans_effect);
        defaultScreenItem = (LinearLayout) findViewById(R.id.menu_default_screen_preview);
        autoFillItem = (LinearLayout) findViewById(R.id.menu_auto_fill);
        lockItem = (LinearLayout) findViewById(R.id.menu_lock);
        hideAppsItem = (LinearLayout) findViewById(R.id.menu_hide_apps);
        moreItem = (LinearLayout) findViewById(R.id.menu_more);
        autoFillSwitch = (CheckBox) findViewById(R.id.auto_fill_sliding_button);
        hideAppsSwitch = (CheckBox) findViewById(R.id.hide_apps_sliding_button);
        lockSwitch = (CheckBox) findViewById(R.id.lock_sliding_button);
        // Each row listener receives this menu, which gives it access to the launcher field and
        // the public switches.
        transEffectItem.setOnClickListener(new LauncherMenuCloseClickListener(this));
        defaultScreenItem.setOnClickListener(new LauncherMenuSettingsClickListener(this));
        autoFillItem.setOnClickListener(new LauncherMenuFirstToggleClickListener(this));
        lockItem.setOnClickListener(new LauncherMenuSecondToggleClickListener(this));
        // The lock and auto-fill switches share single listener instances, while the hide-apps
        // switch gets its own listener bound to this menu.
        lockSwitch.setOnCheckedChangeListener(LauncherMenuCheckedListener.INSTANCE);
        autoFillSwitch.setOnCheckedChangeListener(LauncherMenuCheckedListenerAlt.INSTANCE);
        hideAppsItem.setOnClickListener(new LauncherMenuThirdToggleClickListener(this));
        hideAppsSwitch.setOnCheckedChangeListener(new LauncherMenuDrawerCheckedListener(this));
        // The listeners are attached before this, so setChecked notifies them whenever the stored
        // value differs from the checkbox's current state; the hide-apps switch is not set here.
        autoFillSwitch.setChecked(DefaultPrefManager.sInstance.isAutoFillEmptyCellsSwitchOn());
        lockSwitch.setChecked(DefaultPrefManager.sInstance.isLockScreenCellsSwitchOn());
        moreItem.setOnClickListener(new LauncherMenuSettingPageClickListener(this));
    }

    /**
     * Writes the stored lock preference directly; it does not update any menu's checkbox.
     */
    static final void setLockSwitchOn(boolean isOn) {
        DefaultPrefManager.sInstance.setLockScreenCellsSwitchOn(isOn);
    }

    /**
     * Writes the stored auto-fill preference directly; it does not update any menu's checkbox.
     */
    static final void setAutoFillSwitchOn(boolean isOn) {
        DefaultPrefManager.sInstance.setAutoFillEmptyCellsSwitchOn(isOn);
    }
}
