// Stand-in for the older launcher analytics SDK (com.mi.launcher.analytics.AnalyticsEvent), not in
// the repo or any registry: an event is sent through the app's own com.mi.event.Event.
package com.mi.launcher.analytics;

import com.mi.event.Event;

public class AnalyticsEvent {
    private final Event event;

    private AnalyticsEvent(String name) {
        this.event = Event.create(name);
    }

    public static AnalyticsEvent create(String name) {
        return new AnalyticsEvent(name);
    }

    public void send() {
        this.event.log();
    }
}
