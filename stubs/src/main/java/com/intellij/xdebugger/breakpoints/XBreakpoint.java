// Stand-in for the host IDE platform's breakpoint.
package com.intellij.xdebugger.breakpoints;

public interface XBreakpoint<P extends XBreakpointProperties> {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    XBreakpointType<?, P> getType();

    P getProperties();

    /** The expression whose value is logged when the breakpoint is hit, or null. */
    String getLogExpression();

    void setLogExpression(String expression);

    /** NONE for a breakpoint that does not suspend when hit (it only logs). */
    SuspendPolicy getSuspendPolicy();

    void setSuspendPolicy(SuspendPolicy policy);
}
