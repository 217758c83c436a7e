// Stand-in for the host IDE platform's handler through which a debug process gets the breakpoints of one type.
package com.intellij.xdebugger.breakpoints;

public abstract class XBreakpointHandler<B extends XBreakpoint<?>> {
    private final Class<? extends XBreakpointType<B, ?>> myBreakpointTypeClass;

    protected XBreakpointHandler(Class<? extends XBreakpointType<B, ?>> breakpointTypeClass) {
        myBreakpointTypeClass = breakpointTypeClass;
    }

    public final Class<? extends XBreakpointType<B, ?>> getBreakpointTypeClass() {
        return myBreakpointTypeClass;
    }

    public abstract void registerBreakpoint(B breakpoint);

    /** temporary: the breakpoint is only disabled for now and comes back. */
    public abstract void unregisterBreakpoint(B breakpoint, boolean temporary);
}
