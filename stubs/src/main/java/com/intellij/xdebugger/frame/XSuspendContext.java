// Stand-in for the host IDE platform's state of a suspended debuggee.
package com.intellij.xdebugger.frame;

public abstract class XSuspendContext {
    public XExecutionStack getActiveExecutionStack() {
        return null;
    }
}
