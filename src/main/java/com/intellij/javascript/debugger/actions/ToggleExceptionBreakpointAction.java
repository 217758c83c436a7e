/*
 * Exposes the default JavaScript exception breakpoint of the event's project as an on/off toggle.
 * Each callback looks that breakpoint up again through getDefaultBreakpoint rather than caching
 * it. isSelected reads its enabled flag, setSelected writes it, and update disables the action
 * whenever no project or breakpoint can be found.
 */
package com.intellij.javascript.debugger.actions;

import com.intellij.javascript.debugger.breakpoints.JavaScriptExceptionBreakpointType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import org.jetbrains.annotations.Nullable;

public class ToggleExceptionBreakpointAction extends ToggleAction {

  public ToggleExceptionBreakpointAction() {
    super("Toggle Break on Exception", "", IconLoader.getIcon("/actions/lightning.png"));
  }

  @Override
  public boolean isSelected(AnActionEvent e) {
    XBreakpoint<?> breakpoint = getDefaultBreakpoint(e);
    // A missing project or breakpoint shows as unselected instead of failing.
    return breakpoint != null && breakpoint.isEnabled();
  }

  @Nullable
  private static XBreakpoint<?> getDefaultBreakpoint(AnActionEvent e) {
    Project project = getEventProject(e);
    // Without a project in the event context there is nothing to look up, and update then disables
    // the action.
    if (project == null) return null;
    XBreakpointManager breakpointManager = XDebuggerManager.getInstance(project).getBreakpointManager();
    return breakpointManager.getDefaultBreakpoint(XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptExceptionBreakpointType.class));
  }

  @Override
  public void update(AnActionEvent e) {
    // ToggleAction refreshes its own presentation first, and only the enabled flag is overridden
    // afterwards.
    super.update(e);
    e.getPresentation().setEnabled(getDefaultBreakpoint(e) != null);
  }

  public void setSelected(AnActionEvent e, boolean state) {
    XBreakpoint<?> breakpoint = getDefaultBreakpoint(e);
    // A lookup that finds nothing makes the click a no-op.
    if (breakpoint != null) {
      breakpoint.setEnabled(state);
    }
  }
}
