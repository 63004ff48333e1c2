/*
 * Shows the current time and date as a launcher gadget that opens an alarms screen when clicked.
 * The constructor sets the click intent and reads the date pattern. onCreate inflates the views
 * and attaches a ClockTicker to this gadget. The start/resume and pause/stop/destroy callbacks
 * switch the ticker's receiver and ticking on and off. Each tick arrives in onTimeUpdated, which
 * rewrites both text views.
 */
package com.miui.home.launcher.gadget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.EditModeListenerManager;
import com.miui.home.launcher.util.LauncherUtils;

import java.util.Calendar;

public class CommonClockGadget extends Gadget implements ClockTicker.ClockListener {
    // Bit 1: created, bit 2: started, bit 4: resumed.
    private int stateFlags = 0;
    private Context context;
    private final ClockTicker clockTicker;
    private TextView timeView;
    private TextView dateView;
    private final String dateFormat;

    public CommonClockGadget(Context context) {
        super(context);
        this.context = context;
        // The ticker is built here but gets its listener and init call only in onCreate.
        this.clockTicker = new ClockTicker(context);
        // When LauncherUtils.useCustomClockIntent() is true the click intent comes from
        // LauncherUtils.getClockIntent(); otherwise it is the standard SHOW_ALARMS action.
        Intent alarmsIntent = LauncherUtils.useCustomClockIntent() ? LauncherUtils.getClockIntent()
                : new Intent("android.intent.action.SHOW_ALARMS");
        setOnClickListener(new IntentClickListener(this, alarmsIntent));
        // The pattern is read once from resources and reused by onTimeUpdated for every date
        // update.
        dateFormat = context.getString(R.string.gadget_common_clock_date);
    }

    @Override
    public final void onCreate() {
        stateFlags |= 1;
        // The views exist only after this inflate, so onTimeUpdated and applyTheme rely on
        // onCreate having run first.
        inflate(context, R.layout.gadget_common_clock, this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.clock_gadget_container);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 13 is CENTER_IN_PARENT and rule 10 is ALIGN_PARENT_TOP, so the text block is either
        // centred in the gadget or pinned to its top.
        if (LauncherUtils.isClockCentered()) {
            params.addRule(13);
        } else {
            params.addRule(10);
        }
        layout.setLayoutParams(params);
        timeView = (TextView) findViewById(R.id.clock_gadget_time);
        dateView = (TextView) findViewById(R.id.clock_gadget_date);
        // Both fonts are loaded before either is applied, so if either asset fails to load,
        // neither view gets a custom typeface.
        try {
            Typeface timeTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/common_clock_time.otf");
            Typeface dateTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/common_clock_date.ttf");
            timeView.setTypeface(timeTypeface);
            dateView.setTypeface(dateTypeface);
        } catch (RuntimeException e) {
            CommonClockGadget.class.getSimpleName();
            new StringBuilder("exception:").append(e.getMessage());
        }
        clockTicker.setListener(this);
        clockTicker.init();
    }

    @Override
    public final void onDestroy() {
        stateFlags &= -2;
        clockTicker.stop();
    }

    @Override
    public final void onAdded() {
    }

    @Override
    public final void onResume() {
        stateFlags |= 4;
        // Ticking runs only while resumed; onPause and onDestroy both stop it.
        clockTicker.start();
    }

    @Override
    public final void onPause() {
        stateFlags &= -5;
        clockTicker.stop();
    }

    @Override
    public final void onStart() {
        stateFlags |= 2;
        // The ticker's receiver stays registered from onStart to onStop, a wider span than the
        // resumed ticking.
        clockTicker.registerReceiver();
    }

    @Override
    public final void onStop() {
        stateFlags &= -3;
        clockTicker.unregisterReceiver();
    }

    @Override
    public final void updateConfig(Bundle bundle) {
    }

    @Override
    public final void onEnterEditMode() {
    }

    @Override
    public final void onExitEditMode() {
    }

    @Override
    public final void onTextUpdated(String str) {
    }

    @Override
    public final void onTimeUpdated(Calendar calendar) {
        // For 14:05, 24-hour mode shows "14:05" while 12-hour mode shows "02:05", with no AM/PM
        // marker.
        timeView.setText(DateFormat.is24HourFormat(context) ? DateFormat.format("HH:mm", calendar) : DateFormat.format("hh:mm", calendar));
        dateView.setText(DateFormat.format(dateFormat, calendar));
    }

    @Override
    public int getUpdateInterval() {
        // 60000 ms is one minute, matching the minute-level time text.
        return 60000;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // The colour is chosen again on each applyTheme call, using the dark variant when
        // EditModeListenerManager.isDarkMode() is true, and is applied to both views.
        int textColor = context.getResources().getColor(EditModeListenerManager.isDarkMode() ? R.color.common_clock_text_color_dark
                : R.color.common_clock_text_color);
        timeView.setTextColor(textColor);
        dateView.setTextColor(textColor);
    }
}
