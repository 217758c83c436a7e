// Stand-in for the host IDE platform's logger: errors go to standard error.
package com.intellij.openapi.diagnostic;

public class Logger {
    private final String myCategory;

    private Logger(String category) {
        myCategory = category;
    }

    public static Logger getInstance(String category) {
        return new Logger(category);
    }

    /** Debug output is off in the stand-in host unless the system property debug.log is true; it goes to standard error. */
    public boolean isDebugEnabled() {
        return Boolean.getBoolean("debug.log");
    }

    public void debug(String message) {
        if (isDebugEnabled()) System.err.println("DEBUG " + myCategory + ": " + message);
    }

    public void debug(Throwable t) {
        debug(String.valueOf(t));
    }

    /** Information goes where debug output goes. */
    public void info(Object message) {
        // Printed only when debug is on, unlike IntelliJ, which logs info separately.
        if (isDebugEnabled()) debug(String.valueOf(message));
    }

    public void error(Object message) {
        System.err.println("ERROR " + myCategory + ": " + message);
        if (message instanceof Throwable) ((Throwable) message).printStackTrace();
    }

    public void assertTrue(boolean value) {
        if (!value) error(new AssertionError("assertion failed"));
    }
}
