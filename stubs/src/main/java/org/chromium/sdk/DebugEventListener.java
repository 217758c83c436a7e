// Replacement for the browser debugging SDK's listener of a VM's events.
package org.chromium.sdk;

public interface DebugEventListener {
    void suspended(DebugContext context);

    void resumed();

    void disconnected();

    void scriptLoaded(Script newScript);

    void scriptCollected(Script script);

    void scriptContentChanged(Script newScript);

    VmStatusListener getVmStatusListener();

    interface VmStatusListener {
        void busyStatusChanged(String currentRequest, int numberOfEnqueued);
    }
}
