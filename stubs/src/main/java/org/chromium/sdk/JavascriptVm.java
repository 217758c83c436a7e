// Replacement for the browser debugging SDK's VM of a browser tab.
package org.chromium.sdk;

import org.chromium.sdk.util.GenericCallback;

import java.util.Collection;

public interface JavascriptVm {
    enum ExceptionCatchMode { ALL, UNCAUGHT, NONE }

    interface BreakpointCallback {
        void success(Breakpoint breakpoint);

        void failure(String errorMessage);
    }

    interface ScriptsCallback {
        void success(Collection<Script> scripts);

        void failure(String errorMessage);
    }

    interface SuspendCallback {
        void success();

        void failure(Exception reason);
    }

    boolean isAttached();

    /** Detaches from the VM; the listener gets disconnected. */
    void detach();

    void getScripts(ScriptsCallback callback);

    /** Line and column are 0-based; the callback runs before the sync callback. */
    void setBreakpoint(Breakpoint.Target target, int line, int column, boolean enabled, String condition,
                                         BreakpointCallback callback, SyncCallback syncCallback);

    void setBreakOnException(ExceptionCatchMode mode, GenericCallback<ExceptionCatchMode> callback, SyncCallback syncCallback);

    void suspend(SuspendCallback callback);
}
