// Stand-in for the host IDE platform's custom properties of a breakpoint, stored as their state.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointProperties<S> {
    public abstract S getState();

    public abstract void loadState(S state);
}
