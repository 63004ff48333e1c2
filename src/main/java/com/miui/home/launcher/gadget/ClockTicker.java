/*
 * Drives periodic clock updates for a listener: a handler-posted runnable pushes a refreshed
 * calendar to the listener and reschedules itself on the listener's interval, while a broadcast
 * receiver refreshes the calendar when the time zone changes. Call init before start or stop,
 * since it creates the handler and runnable they use. Stop sets paused, which halts both the ticks
 * and receiver-driven updates.
 */
package com.miui.home.launcher.gadget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

public final class ClockTicker {
    Handler handler;
    Runnable tickRunnable;
    private final Context context;
    protected Calendar calendar;
    protected ClockListener listener;
    boolean paused = false;
    private TimeZoneReceiver receiver;

    private final class TimeZoneReceiver extends BroadcastReceiver {
        private TimeZoneReceiver() {
        }

        TimeZoneReceiver(byte b) {
            this();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Calendar.getInstance picks up the new default zone; the old instance would keep the
            // previous zone.
            if (intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) {
                ClockTicker.this.calendar = Calendar.getInstance();
            }
            if (!ClockTicker.this.paused && ClockTicker.this.listener != null) {
                ClockTicker.this.updateTime();
            }
        }
    }

    public interface ClockListener {
        void onTextUpdated(String str);

        void onTimeUpdated(Calendar calendar);

        int getUpdateInterval();
    }

    public ClockTicker(Context context) {
        this.context = context;
    }

    public final void init() {
        this.paused = false;
        // The no-argument handler binds to the calling thread's looper, so ticks run on that
        // thread.
        this.handler = new Handler();
        this.tickRunnable = new Runnable() {
            @Override
            public final void run() {
                if (!ClockTicker.this.paused && ClockTicker.this.listener != null) {
                    ClockTicker.this.updateTime();
                    // With an interval of 1000 ms and a wall-clock time ending in 250 ms, the next
                    // tick comes 750 ms later, on the next whole second.
                    int updateInterval = ClockTicker.this.listener.getUpdateInterval();
                    // Schedule the next tick on the next interval boundary of wall-clock time
                    ClockTicker.this.handler.postAtTime(ClockTicker.this.tickRunnable, SystemClock.uptimeMillis() + (updateInterval - System.currentTimeMillis() % updateInterval));
                }
            }
        };
    }

    public final void start() {
        this.calendar = Calendar.getInstance();
        // Removing pending ticks first keeps a second start from running two tick chains.
        this.handler.removeCallbacks(this.tickRunnable);
        this.paused = false;
        this.tickRunnable.run();
    }

    public final void stop() {
        this.paused = true;
        this.handler.removeCallbacks(this.tickRunnable);
    }

    public final void registerReceiver() {
        if (this.receiver == null) {
            this.receiver = new TimeZoneReceiver((byte) 0);
            this.context.registerReceiver(this.receiver, new IntentFilter("android.intent.action.TIMEZONE_CHANGED"));
        }
    }

    public final void unregisterReceiver() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public final void setListener(ClockListener clockListener) {
        this.listener = clockListener;
        // Pushes the current time at once, but only after start has created the calendar.
        updateTime();
    }

    private void updateTime() {
        if (this.listener != null) {
            if (this.calendar != null) {
                this.calendar.setTimeInMillis(System.currentTimeMillis());
                // Listener exceptions are logged rather than thrown, so a failing listener does
                // not stop run from scheduling the next tick.
                try {
                    this.listener.onTimeUpdated(this.calendar);
                } catch (Exception e) {
                    Log.e("gadget.Clock", e.toString());
                }
            }
        }
    }
}
