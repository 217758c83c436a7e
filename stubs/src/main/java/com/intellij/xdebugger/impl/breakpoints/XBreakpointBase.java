// Stand-in for the host IDE platform's breakpoint: its type, properties, enabled flag, log
// expression, suspend policy and the presentation (icon and error message) the debug process gave it.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import javax.swing.Icon;

public class XBreakpointBase<P extends XBreakpointProperties> implements XBreakpoint<P> {
    protected final XBreakpointManager myManager;
    private final XBreakpointType<?, P> myType;
    private final P myProperties;
    private boolean myEnabled;
    private String myLogExpression;
    private SuspendPolicy mySuspendPolicy = SuspendPolicy.ALL;
    private Icon myCustomIcon;
    private String myErrorMessage;

    public XBreakpointBase(XBreakpointManager manager, XBreakpointType<?, P> type, P properties, boolean enabled) {
        myManager = manager;
        myType = type;
        myProperties = properties;
        myEnabled = enabled;
    }

    public boolean isEnabled() {
        return myEnabled;
    }

    /** A change is reported to the manager's listeners. */
    public void setEnabled(boolean enabled) {
        if (enabled == myEnabled) return;
        myEnabled = enabled;
        myManager.fireBreakpointChanged(this);
    }

    public XBreakpointType<?, P> getType() {
        return myType;
    }

    public P getProperties() {
        return myProperties;
    }

    public String getLogExpression() {
        return myLogExpression;
    }

    public void setLogExpression(String expression) {
        myLogExpression = expression;
        myManager.fireBreakpointChanged(this);
    }

    public SuspendPolicy getSuspendPolicy() {
        return mySuspendPolicy;
    }

    public void setSuspendPolicy(SuspendPolicy policy) {
        mySuspendPolicy = policy;
        myManager.fireBreakpointChanged(this);
    }

    /** The icon a debug process or listener set, or null for the type's own. */
    public Icon getCustomIcon() {
        return myCustomIcon;
    }

    /** The error message a debug process or listener set, or null. */
    public String getErrorMessage() {
        return myErrorMessage;
    }

    public void setPresentation(Icon icon, String errorMessage) {
        myCustomIcon = icon;
        myErrorMessage = errorMessage;
    }
}
