// Stand-in for the host IDE platform's group of notifications shown in one place.
package com.intellij.notification;

public class NotificationGroup {
    private final String myDisplayId;

    private NotificationGroup(String displayId) {
        myDisplayId = displayId;
    }

    /** Notifications shown in the tool window. */
    public static NotificationGroup toolWindowGroup(String displayId, String toolWindowId, boolean logByDefault) {
        // The tool window id and log flag are ignored here, though the platform uses them.
        return new NotificationGroup(displayId);
    }

    public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
        return new Notification(myDisplayId, title, content, type, listener);
    }
}
