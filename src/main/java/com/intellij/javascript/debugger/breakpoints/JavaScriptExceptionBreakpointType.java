/*
 * Defines the "javascript-exception" breakpoint type, whose properties carry an optional exception
 * name. The name is null for the catch-all case, which the display text shows as "All exceptions".
 * addBreakpoint asks the user for a name and creates a named breakpoint inside a write action.
 * createDefaultBreakpoint builds the type's default breakpoint from no-argument properties, and
 * that is the breakpoint ToggleExceptionBreakpointAction switches on and off. The three icon
 * getters supply the exception breakpoint icons.
 */
package com.intellij.javascript.debugger.breakpoints;

import com.intellij.javascript.debugger.JSDebuggerBundle;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.ui.DebuggerIcons;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class JavaScriptExceptionBreakpointType extends XBreakpointType<XBreakpoint<JavaScriptExceptionBreakpointProperties>, JavaScriptExceptionBreakpointProperties> {
  public JavaScriptExceptionBreakpointType() {
    super("javascript-exception", JSDebuggerBundle.message("javascript.exception.breakpoints.title"));
  }

  @Override
  public String getDisplayText(XBreakpoint<JavaScriptExceptionBreakpointProperties> breakpoint) {
    JavaScriptExceptionBreakpointProperties properties = breakpoint.getProperties();
    String name = properties.getExceptionName();
    // A null name stands for the catch-all breakpoint.
    return name != null ? name : "All exceptions";
  }

  @Override
  public JavaScriptExceptionBreakpointProperties createProperties() {
    return new JavaScriptExceptionBreakpointProperties();
  }

  @Override
  public boolean isAddBreakpointButtonVisible() {
    return true;
  }

  @Override
  public XBreakpoint<JavaScriptExceptionBreakpointProperties> addBreakpoint(final Project project, final JComponent parentComponent) {
    // Cancelling the dialog returns null, so no breakpoint is added. Any text that is confirmed,
    // even empty text, becomes the exception name.
    String name = Messages.showInputDialog(parentComponent, "Enter exception name: ", "Add Exception Breakpoint", null);
    if (name == null) {
      return null;
    }

    final JavaScriptExceptionBreakpointProperties properties = new JavaScriptExceptionBreakpointProperties(name);
    final XBreakpointManager breakpointManager = XDebuggerManager.getInstance(project).getBreakpointManager();
    // The breakpoint manager is changed inside a write action. execute().getResultObject() then
    // returns the breakpoint that run stored through setResult.
    return new WriteAction<XBreakpoint<JavaScriptExceptionBreakpointProperties>>() {
      @Override
      protected void run(@NotNull Result<XBreakpoint<JavaScriptExceptionBreakpointProperties>> result) {
        result.setResult(breakpointManager.addBreakpoint(JavaScriptExceptionBreakpointType.this, properties));
      }
    }.execute().getResultObject();
  }

  @Override
  public XBreakpoint<JavaScriptExceptionBreakpointProperties> createDefaultBreakpoint(@NotNull XBreakpointCreator<JavaScriptExceptionBreakpointProperties> creator) {
    // Uses the no-argument properties, which differ from the named ones built in addBreakpoint.
    return creator.createBreakpoint(new JavaScriptExceptionBreakpointProperties());
  }

  @NotNull
  @Override
  public Icon getEnabledIcon() {
    return DebuggerIcons.ENABLED_EXCEPTION_BREAKPOINT_ICON;
  }

  @NotNull
  @Override
  public Icon getDisabledIcon() {
    return DebuggerIcons.DISABLED_EXCEPTION_BREAKPOINT_ICON;
  }

  @NotNull
  @Override
  public Icon getDisabledDependentIcon() {
    return DebuggerIcons.DISABLED_DEPENDENT_EXCEPTION_BREAKPOINT_ICON;
  }
}
