// Stand-in for the host IDE platform's breakpoint on a line of a file.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XSourcePosition;

public interface XLineBreakpoint<P extends XBreakpointProperties> extends XBreakpoint<P> {
    XLineBreakpoint<?>[] EMPTY_ARRAY = new XLineBreakpoint<?>[0];

    /** The line, counted from 0. */
    int getLine();

    String getFileUrl();

    /** The position, or null when the file is not there. */
    XSourcePosition getSourcePosition();

    /** The condition to stop on, or null. */
    String getCondition();

    void setCondition(String condition);
}
