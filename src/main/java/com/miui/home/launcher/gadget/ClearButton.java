/*
 * A gadget view showing a centred icon. performClear spins the icon once, then uses
 * ActivityManager on a background AsyncTask to kill the background processes of every running
 * package except the launcher's own. On the main thread it then clears the busy flag and notifies
 * the optional ClearListener. The clearing flag turns overlapping taps into no-ops, and edit mode
 * turns clicks off.
 */
package com.miui.home.launcher.gadget;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.mi.android.go.globallauncher.R;

import java.util.List;

/**
 * The 1x1 clean gadget: a tap kills the background processes of other apps, then tells the
 * clear listener.
 */
public class ClearButton extends Gadget {
    public interface ClearListener {
        void onCleared();
    }

    private final ImageView icon;
    private ClearListener clearListener;
    /**
     * True from the start of performClear until its task's onPostExecute resets it.
     */
    boolean clearing = false;

    public ClearButton(Context context) {
        super(context);
        this.icon = new ImageView(context);
        this.icon.setImageResource(R.drawable.rocket_preview_icon);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(this.icon, params);
        setOnClickListener(new ClearClickListener(this));
    }

    public void setClearListener(ClearListener listener) {
        this.clearListener = listener;
    }

    /** A tap while a clean is running is ignored. */
    public void performClear() {
        if (this.clearing) {
            return;
        }
        this.clearing = true;
        // One full turn over 600 ms, started without waiting for the clean; the animation and the
        // clean finish independently.
        this.icon.animate().rotationBy(360.0f).setDuration(600L).start();
        // The background task keeps only the application context, not the view.
        final Context context = getContext().getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                // getRunningAppProcesses may return null, in which case nothing is killed and
                // onPostExecute still runs.
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pkgList == null) {
                            continue;
                        }
                        for (String pkg : process.pkgList) {
                            // A process can list several packages; each is killed by name except
                            // the launcher's own package.
                            if (!pkg.equals(context.getPackageName())) {
                                am.killBackgroundProcesses(pkg);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the main thread, so the flag and the listener are touched
                // there.
                ClearButton.this.clearing = false;
                if (ClearButton.this.clearListener != null) {
                    ClearButton.this.clearListener.onCleared();
                }
            }
        }.execute();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Stops the rotation so no animation outlives the gadget.
        this.icon.animate().cancel();
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void updateConfig(Bundle bundle) {
    }

    @Override
    public void onEnterEditMode() {
        // Clicks are off in edit mode, so a tap there cannot start a clean.
        setClickable(false);
    }

    @Override
    public void onExitEditMode() {
        setClickable(true);
    }
}
