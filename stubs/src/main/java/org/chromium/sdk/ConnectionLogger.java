// Replacement for the browser debugging SDK's logger of one protocol connection, which can also close it.
package org.chromium.sdk;

public interface ConnectionLogger {
    /** The connection hands over how to close it. */
    void setConnectionCloser(Runnable closer);

    void log(String message);
}
