// Stand-in for the host IDE platform's notification: shown by printing it on the console, where
// its links cannot be followed.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class Notification {
    private final String myGroupId;
    private final String myTitle;
    private final String myContent;
    private final NotificationType myType;

    public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
        myGroupId = groupId;
        myTitle = title;
        myContent = content;
        // The listener is dropped here, so nothing follows a link, unlike the platform.
        myType = type;
    }

    /** Prints the type, the group, the title and the content (with its links) on one line. */
    public void notify(Project project) {
        System.out.println("[" + myType + "] " + myGroupId + ": " + (myTitle.isEmpty() ? "" : myTitle + ": ") + myContent);
    }
}
