// Replacement for the browser debugging SDK's hook run after a call's callback, also on failure.
package org.chromium.sdk;

public interface SyncCallback {
    void callbackDone(RuntimeException e);
}
