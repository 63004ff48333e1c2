/*
 * Runs the first-launch guide as one full-screen, non-cancelable dialog whose content is swapped
 * between a privacy-consent page and a permission page. showGuideDialogOnFirstLaunchIfNecessary
 * starts the guide, going straight to the permission page when the device disables either guide.
 * Agreeing on the privacy page leads to the permission page. That page asks for storage read
 * access through the system prompt, or opens the notification listener settings. The Activity
 * reports back through onStoragePermissionChecked and onNotificationPermissionChecked. guideState
 * and mRequestPermissionDialog are state shared on the single enum instance, and the flow ends in
 * finishGuide, which dismisses the dialog.
 */
package com.miui.home.launcher.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mi.android.go.globallauncher.R;
import com.mi.event.Event;
import com.mi.event.EventControl;
import com.miui.home.launcher.AnalyticalDataJobService;
import com.miui.home.launcher.common.RegionUtils;
import com.miui.home.launcher.data.apps.AppCategoryInfoUpdateService;
import com.miui.home.launcher.data.pref.DefaultPrefManager;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.home.launcher.util.LauncherIntents;
import com.miui.home.launcher.util.PermissionUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public enum PermissionGuideDialogManager {
    sInstance;

    /**
     * Public so that the Activity receiving the permission result can recognise this request.
     */
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 3;

    /**
     * Tracks which page the shared dialog is showing; the back key handler and
     * isShowingNotificationPermission read it.
     */
    private final int GUIDE_STATE_NONE = -1;
    private final int GUIDE_STATE_PRIVACY = 0;
    private final int GUIDE_STATE_PERMISSION = 1;
    private final int GUIDE_STATE_NOTIFICATION_SETTING = 2;
    private int guideState = -1;

    private Dialog mRequestPermissionDialog;

    private long notificationPermissionShowTime;
    /**
     * In milliseconds. isShowingNotificationPermission reports true only after more than this much
     * time has passed since the settings were opened.
     */
    private final int NOTIFICATION_PERMISSION_SHOW_INTERVAL = 300;

    /**
     * When online, builds the hosted page with a lang parameter made of the default language and
     * the region joined by an underscore. When offline, falls back to a copy bundled in the app's
     * assets.
     */
    public String getPrivacyPolicyUrl(Context context) {
        return DeviceUtils.isNetworkAvailable(context)
                ? String.format("https://h5.app.intl.miui.com/launcher/mint/privacy.html?lang=%s_%s",
                Locale.getDefault().getLanguage(),
                RegionUtils.getRegion(context))
                : "file:///android_asset/protocol_file/privacy.html";
    }

    /**
     * Makes the same online or offline choice as the privacy URL, for the terms page.
     */
    public String getUserAgreementUrl(Context context) {
        return DeviceUtils.isNetworkAvailable(context)
                ? String.format("https://h5.app.intl.miui.com/launcher/mint/term.html?lang=%s_%s",
                Locale.getDefault().getLanguage(),
                RegionUtils.getRegion(context))
                : "file:///android_asset/protocol_file/term.html";
    }

    /**
     * Acts only while the first-launch flag is unset. With either guide disabled, the flag is set
     * at once. Otherwise it is set only when the privacy page is accepted, so leaving on that page
     * shows it again on the next call.
     */
    public void showGuideDialogOnFirstLaunchIfNecessary(Context context) {
        if (!DefaultPrefManager.sInstance.isFirstLaunchGuideShown()) {
            if (DeviceUtils.isPrivacyGuideDisabled() || DeviceUtils.isNotificationGuideDisabled()) {
                showPermissionGuide(context);
                DefaultPrefManager.sInstance.setIsFirstLaunchGuideShown();
            } else {
                showPrivacyGuide(context);
            }
        }
    }

    private void showPermissionGuide(Context context) {
        // Storage is needed only on Marshmallow or later, when access is not yet granted, and
        // while the stored request_permission preference, which defaults to true, allows asking.
        boolean needNotificationPermission = needsNotificationPermission(context);
        boolean needStoragePermission = DeviceUtils.ATLEAST_MARSHMALLOW
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && DefaultPrefManager.sInstance.getBoolean("request_permission", true);
        // With nothing to ask for, no page is shown and the guide finishes straight away, which
        // also dismisses a privacy page still on screen.
        if (needNotificationPermission || needStoragePermission) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.launcher_first_guide_permission, null);
            // On the path from privacy to permission, this reuses the existing dialog and only
            // swaps its content before the rows below are adjusted.
            showRequestPermissionDialog(context, contentView);

            guideState = GUIDE_STATE_PERMISSION;
            TextView storagePermissionTitleView = contentView.findViewById(R.id.storage_permission_title);
            TextView storagePermissionMsgView = contentView.findViewById(R.id.storage_permission_msg);
            TextView notificationPermissionTitleView = contentView.findViewById(R.id.notification_permission_title);
            TextView notificationPermissionMsgView = contentView.findViewById(R.id.notification_permission_msg);
            if (needStoragePermission) {
                storagePermissionTitleView.setVisibility(View.VISIBLE);
                storagePermissionMsgView.setVisibility(View.VISIBLE);
            } else {
                storagePermissionTitleView.setVisibility(View.GONE);
                storagePermissionMsgView.setVisibility(View.GONE);
            }
            if (needNotificationPermission) {
                notificationPermissionTitleView.setVisibility(View.VISIBLE);
                notificationPermissionMsgView.setVisibility(View.VISIBLE);
                // With the storage rows hidden, the notification title takes the top margin from
                // resources in place of the rows above it.
                if (!needStoragePermission) {
                    ((LinearLayout.LayoutParams) notificationPermissionTitleView.getLayoutParams()).topMargin = notificationPermissionTitleView.getResources().getDimensionPixelSize(R.dimen.permissions_margin_top);
                }
            } else {
                notificationPermissionTitleView.setVisibility(View.GONE);
                notificationPermissionMsgView.setVisibility(View.GONE);
            }

            TextView allowButton = contentView.findViewById(R.id.text_permission_allow);
            TextView skipButton = contentView.findViewById(R.id.text_skip);

            allowButton.setClickable(true);
            // Storage is asked for first, and onStoragePermissionChecked then opens the
            // notification settings if they are still needed. The button is disabled afterwards,
            // so repeated taps cannot start a second request.
            allowButton.setOnClickListener(view -> {
                if (needStoragePermission) {
                    // The context has to be an Activity here; the cast fails otherwise.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else if (needNotificationPermission) {
                    openNotificationSettings(context);
                }

                allowButton.setClickable(false);
            });

            skipButton.setClickable(true);
            skipButton.setOnClickListener(view -> finishGuide(context));
        } else {
            finishGuide(context);
        }
    }

    /**
     * True only on Android O or later, when the notification guide is not disabled and
     * notification listener access is off.
     */
    private static boolean needsNotificationPermission(Context context) {
        return DeviceUtils.isAtLeastO()
                && !DeviceUtils.isNotificationGuideDisabled()
                && !PermissionUtils.isNotificationListenerEnabled(context);
    }

    /**
     * Separates a return from notification settings from the moment they were opened. The dialog
     * must still exist, the settings step must be current, and more than 300 ms must have passed
     * since opening.
     */
    public boolean isShowingNotificationPermission() {
        return mRequestPermissionDialog != null
                && guideState == GUIDE_STATE_NOTIFICATION_SETTING
                && (System.currentTimeMillis() - notificationPermissionShowTime) > NOTIFICATION_PERMISSION_SHOW_INTERVAL;
    }

    public void dismissDialog() {
        if (isPermissionDialogShowing()) {
            mRequestPermissionDialog.dismiss();
            // Cleared now, so a launcher recreated before the listener runs builds its own dialog.
            mRequestPermissionDialog = null;
        }
    }

    public boolean isPermissionDialogShowing() {
        return mRequestPermissionDialog != null && mRequestPermissionDialog.isShowing();
    }

    /**
     * Builds the dialog only once. Later calls just replace the content. The dismiss listener
     * clears the field if it still holds that dialog, so the next call builds a fresh dialog.
     */
    private void showRequestPermissionDialog(Context context, View contentView) {
        if (mRequestPermissionDialog == null) {
            mRequestPermissionDialog = new Dialog(context, R.style.explainRequestPermissionDialog);
            mRequestPermissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mRequestPermissionDialog.setCancelable(false);
            // show() runs before setContentView at the end of this method, so the dialog appears
            // and receives its content in the same call.
            mRequestPermissionDialog.show();
            mRequestPermissionDialog.setOnDismissListener(dialog -> {
                if (mRequestPermissionDialog == dialog) {
                    mRequestPermissionDialog = null;
                }
            });

            // Back key-down is always consumed. On the permission page, with both guides enabled,
            // it brings back the privacy page, whose content replaces the permission page in the
            // same dialog.
            mRequestPermissionDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (guideState) {
                        case GUIDE_STATE_PERMISSION:
                            if (!DeviceUtils.isPrivacyGuideDisabled() && !DeviceUtils.isNotificationGuideDisabled()) {
                                showPrivacyGuide(context);
                            }
                            break;
                        default:
                            break;
                    }

                    return true;
                }

                return false;
            });

            Window window = mRequestPermissionDialog.getWindow();
            if (window != null) {
                // The light-bar flags give dark icons over the white status bar set below; O and
                // later also get a light navigation bar.
                if (DeviceUtils.isAtLeastO()) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                } else if(DeviceUtils.ATLEAST_MARSHMALLOW) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                // From Android P, the content extends into short-edge display cutouts.
                if (DeviceUtils.IS_AT_LEAST_P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);
            }
        }

        mRequestPermissionDialog.setContentView(contentView);
        if (mRequestPermissionDialog.getWindow() != null) {
            // -1 is MATCH_PARENT for both sides, which keeps the dialog full screen after each
            // content swap.
            mRequestPermissionDialog.getWindow().setLayout(-1, -1);
        }
    }

    /**
     * Logs one First_Launch_Guide event carrying the chosen type and result.
     */
    public void reportGuideEvent(String selectContent, int result) {
        Event.create("First_Launch_Guide")
                .addParam("type", selectContent)
                .addParam("result", result)
                .log();
    }

    /**
     * Consent comes either from ticking the box and pressing start, or from agreeing in a bottom
     * sheet shown when the box is unticked. Both paths set the first-launch flag, start
     * Crashlytics, schedule the analytics jobs and move on to the permission page.
     */
    private void showPrivacyGuide(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.launcher_first_guide_privacy, null);
        showRequestPermissionDialog(context, contentView);

        guideState = GUIDE_STATE_PRIVACY;
        CheckBox checkBox = contentView.findViewById(R.id.checkbox_privacy);
        TextView privacyTextView = contentView.findViewById(R.id.text_guide_privacy);
        // Set before linkifyUrls. With a movement method, the TextView keeps its text as
        // Spannable, which linkifyUrls requires, and taps reach the clickable spans.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        linkifyUrls(context, privacyTextView);

        final TextView startButton = contentView.findViewById(R.id.text_guide_start);
        startButton.setClickable(true);
        startButton.setOnClickListener(view -> {
            if (checkBox.isChecked()) {
                // Runs before the flag and SDK setup. If nothing needs asking, it finishes and
                // dismisses the dialog right away.
                showPermissionGuide(context);
                startButton.setClickable(false);
                DefaultPrefManager.sInstance.setIsFirstLaunchGuideShown();
                EventControl.init();
                Fabric.with(context, new Crashlytics());
                scheduleAnalyticsJob(context);
            } else {
                // Cancel only closes the sheet and leaves the privacy page up. Agree proceeds as
                // the checkbox path does, but it does not disable the start button.
                CommonDialog dialog = CommonDialog.create(new CommonDialog.Builder(context)
                        .setTitle(R.string.guide_privacy_dialog_title)
                        .setMessage(R.string.guide_privacy_dialog_msg)
                        .setDimAmount(0.6f)
                        .setGravity(Gravity.BOTTOM)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_agree, v -> {
                            showPermissionGuide(context);
                            DefaultPrefManager.sInstance.setIsFirstLaunchGuideShown();

                            Fabric.with(context, new Crashlytics());
                            scheduleAnalyticsJob(context);
                        }).params);

                // contentView is the inflated default layout, so its message view can be turned
                // into links between create() and show().
                TextView msgView = dialog.contentView.findViewById(R.id.txt_content);
                msgView.setMovementMethod(LinkMovementMethod.getInstance());
                linkifyUrls(context, msgView);

                dialog.show();
                // Runs as soon as the sheet is shown, before any answer is given.
                EventControl.init();
            }
        });
    }

    /**
     * Schedules a periodic job with id 1 every 24 × 60 × 60 × 1000 = 86,400,000 ms, on any
     * network. It does so only when the service is found and enabled; a lookup failure is printed
     * and the job is skipped. Scheduling id 1 again replaces the pending job with that id. The
     * category update is scheduled only in category all-apps mode.
     */
    private static void scheduleAnalyticsJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        ComponentName componentName = new ComponentName(context, AnalyticalDataJobService.class);
        ServiceInfo abstractJobService = null;
        try {
            abstractJobService = context.getPackageManager().getServiceInfo(componentName,
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (abstractJobService != null && abstractJobService.isEnabled()) {
            JobInfo job = new JobInfo.Builder(1,
                    componentName).setPeriodic(24L * 60 * 60 * 1000)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
            scheduler.schedule(job);
        }

        if(DefaultPrefManager.sInstance.isAllAppsModeCategory()) {
            AppCategoryInfoUpdateService.schedulePeriodicUpdate(scheduler);
        }
    }

    /**
     * Works only when the text is already Spannable. Each URLSpan is replaced by a ClickableSpan
     * over the same range that opens the in-app web view.
     */
    private void linkifyUrls(Context context, TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            URLSpan[] urls = style.getSpans(0, end, URLSpan.class);
            // With no links, the text is left untouched.
            if (urls.length == 0) {
                return;
            }

            for (URLSpan span : urls) {
                int start = style.getSpanStart(span);
                // end is reused: first it holds the whole text length for the span query, then
                // each span's end.
                end = style.getSpanEnd(span);

                style.removeSpan(span);
                final String url = span.getURL();
                if (start >= 0 && end >= 0) {
                    style.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            String title = "";
                            String targetUrl = "";
                            // The span's URL selects the page: the first string opens the privacy
                            // policy and the second the user agreement.
                            if (TextUtils.equals(url, "http://url1")) {
                                targetUrl = getPrivacyPolicyUrl(context);
                                title = context.getResources().getString(R.string.privacy_policy);
                            } else if (TextUtils.equals(url, "http://url2")) {
                                targetUrl = getUserAgreementUrl(context);
                                title = context.getResources().getString(R.string.user_agreement);
                            }
                            LauncherIntents.startWebView(context, title, targetUrl);
                            ((Activity)context).overridePendingTransition(0, 0);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Fixes the link colour and underline, whatever the TextView's own
                            // link colour is.
                            ds.setColor(ContextCompat.getColor(context, R.color.alpha70black));
                            ds.setUnderlineText(true);
                        }
                    }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Colour shown behind a link while it is pressed.
            textView.setHighlightColor(ContextCompat.getColor(context, R.color.url_text_highlight));
            textView.setText(style);
        }
    }

    /**
     * The settings and the pending transition both need the Activity, and the cast requires it.
     */
    private void openNotificationSettings(final Context context) {
        PermissionUtils.openNotificationListenerSettings((Activity) context);
        ((Activity)context).overridePendingTransition(0, 0);
        // This state and timestamp are what isShowingNotificationPermission checks.
        guideState = GUIDE_STATE_NOTIFICATION_SETTING;
        notificationPermissionShowTime = System.currentTimeMillis();
    }

    /**
     * Takes no result, so the next step does not depend on whether storage was granted.
     */
    public void onStoragePermissionChecked(Context context) {
        if (needsNotificationPermission(context)) {
            openNotificationSettings(context);
        } else {
            finishGuide(context);
        }
    }

    public void onNotificationPermissionChecked(final Context context) {
        finishGuide(context);
    }

    /**
     * The launcher goes on to its fingerprint guide only when the privacy guide is enabled and
     * the context is a Launcher.
     */
    private void finishGuide(Context context) {
        // Dismisses before the launcher moves on to its next dialog.
        dismissDialog();
        if (!DeviceUtils.isPrivacyGuideDisabled() && context instanceof Launcher) {
            ((Launcher)context).handleFingerprintDialog();
        }
    }
}
