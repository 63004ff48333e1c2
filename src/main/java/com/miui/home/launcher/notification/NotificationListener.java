/*
 * The bound service and the launcher's listener are both held in static fields. Whichever of the
 * two arrives second (service connect or setListener) triggers the full refresh. System callbacks
 * are filtered, then posted to the main looper, where sChangedListener is read again, so a
 * listener removed in between receives nothing.
 */
package com.miui.home.launcher.notification;

import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.miui.home.launcher.util.PackageUserKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hears the status bar's notifications and hands them, on the main thread, to the one listener
 * the launcher sets while it is started. Ongoing and group-summary notifications are not counted.
 */
public class NotificationListener extends NotificationListenerService {
    public interface NotificationsChangedListener {
        void onNotificationPosted(PackageUserKey key, String notificationKey);

        void onNotificationRemoved(PackageUserKey key, String notificationKey);

        void onNotificationFullRefresh(List<StatusBarNotification> notifications);
    }

    /**
     * Set when the system connects this service and cleared on disconnect; setListener uses it to
     * ask for a refresh.
     */
    private static NotificationListener sConnectedListener;
    private static NotificationsChangedListener sChangedListener;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void setListener(NotificationsChangedListener listener) {
        sChangedListener = listener;
        NotificationListener service = sConnectedListener;
        // A refresh needs both a connected service and a listener; setting null only clears the
        // listener.
        if (service != null && listener != null) {
            service.refreshAll();
        }
    }

    public static void removeListener() {
        sChangedListener = null;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        sConnectedListener = this;
        refreshAll();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        sConnectedListener = null;
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        // Only posts are filtered; removals below go out unfiltered, so the listener may get
        // removals for keys it never got as posted.
        if (sbn == null || isFilteredOut(sbn)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sChangedListener != null) {
                    sChangedListener.onNotificationPosted(PackageUserKey.fromNotification(sbn), sbn.getKey());
                }
            }
        });
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sChangedListener != null) {
                    sChangedListener.onNotificationRemoved(PackageUserKey.fromNotification(sbn), sbn.getKey());
                }
            }
        });
    }

    void refreshAll() {
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (SecurityException e) {
            // Not connected yet, or access was withdrawn.
            active = null;
        }
        // Built on the calling thread and handed to the main thread whole; an empty list is still
        // delivered.
        final List<StatusBarNotification> notifications = new ArrayList<>();
        if (active != null) {
            for (StatusBarNotification sbn : Arrays.asList(active)) {
                if (!isFilteredOut(sbn)) {
                    notifications.add(sbn);
                }
            }
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sChangedListener != null) {
                    sChangedListener.onNotificationFullRefresh(notifications);
                }
            }
        });
    }

    private static boolean isFilteredOut(StatusBarNotification sbn) {
        // A notification is dropped when it is ongoing or is a group summary.
        return sbn.isOngoing() || (sbn.getNotification().flags & android.app.Notification.FLAG_GROUP_SUMMARY) != 0;
    }
}
