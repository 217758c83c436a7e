// Stand-in for the host IDE platform's kind of breakpoint, registered in plugin.xml.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.ui.DebuggerIcons;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.util.Collections;
import java.util.List;

public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
    public static final ExtensionPointName<XBreakpointType> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.xdebugger.breakpointType");
    /** The stand-in host has no breakpoints dialog to show the id and title in. */
    protected XBreakpointType(String id, String title) {
    }

    public abstract String getDisplayText(B breakpoint);

    /** The properties of a new breakpoint; null: none. */
    public P createProperties() {
        return null;
    }

    public boolean isAddBreakpointButtonVisible() {
        return false;
    }

    /** Asks for and adds a breakpoint of this type; null: nothing added. */
    public B addBreakpoint(Project project, JComponent parentComponent) {
        return null;
    }

    /** The breakpoint that always exists for this type, made through the creator; null: none. */
    public B createDefaultBreakpoint(XBreakpointCreator<P> creator) {
        return null;
    }

    public Icon getEnabledIcon() {
        return DebuggerIcons.ENABLED_BREAKPOINT_ICON;
    }

    public Icon getDisabledIcon() {
        return DebuggerIcons.DISABLED_BREAKPOINT_ICON;
    }

    /**
     * In this stub this is the same icon as a plain disabled breakpoint, unlike the platform,
     * which has its own icon for a dependent one.
     */
    public Icon getDisabledDependentIcon() {
        return DebuggerIcons.DISABLED_BREAKPOINT_ICON;
    }

    public String getBreakpointsDialogHelpTopic() {
        return null;
    }

    public XDebuggerEditorsProvider getEditorsProvider(B breakpoint, Project project) {
        return null;
    }

    public List<? extends XBreakpointGroupingRule<B, ?>> getGroupingRules() {
        return Collections.emptyList();
    }

    public interface XBreakpointCreator<P extends XBreakpointProperties> {
        XBreakpoint<P> createBreakpoint(P properties);
    }
}
