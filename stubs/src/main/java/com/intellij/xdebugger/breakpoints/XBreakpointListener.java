// Stand-in for the host IDE platform's listener of the breakpoints added, removed and changed.
package com.intellij.xdebugger.breakpoints;

public interface XBreakpointListener<B extends XBreakpoint<?>> {
    void breakpointAdded(B breakpoint);

    void breakpointRemoved(B breakpoint);

    void breakpointChanged(B breakpoint);
}
