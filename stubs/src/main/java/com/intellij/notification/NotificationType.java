// Stand-in for the host IDE platform's kinds of notification.
package com.intellij.notification;

public enum NotificationType {
    INFORMATION, WARNING, ERROR
}
