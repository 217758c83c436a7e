// Stand-in for the host IDE platform's rule that groups breakpoints in the breakpoints dialog; the
// stand-in host has no such dialog.
package com.intellij.xdebugger.breakpoints.ui;

public abstract class XBreakpointGroupingRule<B, G> {
    protected XBreakpointGroupingRule(String id, String presentableName) {
    }
}
