// Stand-in for the host IDE platform's breakpoint listener that ignores every event it does not override.
package com.intellij.xdebugger.breakpoints;

public class XBreakpointAdapter<B extends XBreakpoint<?>> implements XBreakpointListener<B> {
    public void breakpointAdded(B breakpoint) {
    }

    public void breakpointRemoved(B breakpoint) {
    }

    public void breakpointChanged(B breakpoint) {
    }
}
