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

    /** Debug output is off in the stand-in host. */
    public boolean isDebugEnabled() {
        return false;
    }

    public void debug(String message) {
    }

    public void error(Object message) {
        System.err.println("ERROR " + myCategory + ": " + message);
        if (message instanceof Throwable) ((Throwable) message).printStackTrace();
    }

    public void assertTrue(boolean value) {
        if (!value) error(new AssertionError("assertion failed"));
    }
}
