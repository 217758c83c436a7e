// Stand-in for the host IDE platform's error report with attachments.
package com.intellij.diagnostic;

import com.intellij.diagnostic.errordialog.Attachment;

import java.util.Arrays;

public class LogMessageEx {
    /** The report as logged: its message, details and attachments. */
    public static String createEvent(String userMessage, String details, Attachment... attachments) {
        // Returns text here, where IntelliJ's returns a logging event.
        return userMessage + (details.isEmpty() ? "" : ": " + details) + " " + Arrays.toString(attachments);
    }
}
