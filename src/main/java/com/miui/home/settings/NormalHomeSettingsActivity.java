/*
 * Hosts the settings screens. It sets up a custom toolbar with a title and a back arrow, answers
 * shortcut-creation requests, and puts the main settings list in as the first fragment. Fragments
 * call setActionBarTitle to relabel the toolbar. Back presses pop the fragment back stack one
 * screen at a time and finish the activity once the stack is empty. Event logging is released on
 * resume and flushed on pause, and a page-view event is logged on creation.
 */
package com.miui.home.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.mi.event.EventControl;

@SuppressLint("ExportedPreferenceActivity")
public class NormalHomeSettingsActivity extends AppCompatActivity {

    private TextView actionBarTitle;
    private ImageView backButton;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_miui_action_bar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        getDelegate().setSupportActionBar(toolbar);
        actionBarTitle = (TextView) findViewById(R.id.actionbar_title);

        backButton = (ImageView) findViewById(R.id.settings_back);
        backButton.setOnClickListener(new BackClickListener(this));

        Intent intent = getIntent();
        Intent intent2 = new Intent("android.intent.extra.shortcut.INTENT");
        // Started for shortcut creation: hand back a shortcut to this screen
        if ("android.intent.action.CREATE_SHORTCUT".equals(intent.getAction())) {
            // The inner intent targets this same component, so the shortcut reopens this activity.
            // The outer result intent carries it together with a name and an icon.
            Intent actionIntent = new Intent("android.intent.extra.shortcut.INTENT");
            actionIntent.setComponent(intent.getComponent());
            intent2.setComponent(intent.getComponent());
            intent2.putExtra("android.intent.extra.shortcut.INTENT", actionIntent);
            intent2.putExtra("android.intent.extra.shortcut.NAME", getResources().getString(R.string.poco_settings_title));
            intent2.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, R.drawable.poco_setting_ic));
            // Result code -1 is the platform's OK result, and the activity ends before any
            // settings UI is built.
            setResult(-1, intent2);
            finish();
            return;
        }

        // A screen made anew after a configuration change gets its screens back from the saved
        // state, so the settings list is put in at the first creation only.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Fragments go into the window's content frame alongside the toolbar layout. That is
            // why each screen pads or shifts itself down by the bar heights.
            transaction.replace(android.R.id.content, new LauncherSettingsFragment());
            // The main list is also on the back stack, so popping it destroys that fragment, and
            // its onDestroy finishes this activity.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }

        Event.create("Page_View")
                .addParam("page_name", "setting")
                .log();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventControl.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventControl.flush();
    }

    public final void setActionBarTitle(String title) {
        actionBarTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Zero entries means there is no fragment left to pop, so the activity closes.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            onStateNotSaved();
            getFragmentManager().popBackStack();
        }
    }
}
