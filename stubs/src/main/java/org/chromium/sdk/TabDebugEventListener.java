// Replacement for the browser debugging SDK's listener of a browser tab's events.
package org.chromium.sdk;

public interface TabDebugEventListener {
    DebugEventListener getDebugEventListener();

    void navigated(String newUrl);

    void closed();
}
