// Replacement for the browser debugging SDK's breakpoint set in the VM.
package org.chromium.sdk;

public interface Breakpoint {
    /** Takes effect in the VM at the next flush. */
    void setEnabled(boolean enabled);

    /** Sends the enabled state to the VM; the callback gets this same breakpoint. */
    void flush(JavascriptVm.BreakpointCallback callback, SyncCallback syncCallback);

    /** Removes the breakpoint from the VM. */
    void clear(JavascriptVm.BreakpointCallback callback, SyncCallback syncCallback);

    /** Where a breakpoint is set. */
    abstract class Target {
        private Target() {
        }

        /** A script named by its URL. */
        public static final class ScriptName extends Target {
            private final String myName;

            public ScriptName(String name) {
                myName = name;
            }

            public String getName() {
                return myName;
            }
        }
    }
}
