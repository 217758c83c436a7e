/*
 * Watches the project's JavaScript line breakpoints and marks the ones the debugger cannot honour.
 * initComponent registers a listener for that breakpoint type, and each add or change event runs
 * checkBreakpoint. checkBreakpoint picks one of three presentations: an invalid icon with the
 * event-handler message, an invalid icon naming the template file type, or the normal look. The
 * other lifecycle methods do nothing.
 */
package com.intellij.javascript.debugger.breakpoints;

import com.intellij.javascript.debugger.JSDebuggerBundle;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointAdapter;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.ui.DebuggerIcons;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBreakpointListener implements ProjectComponent {
  /**
   * The project whose breakpoint manager is watched and whose PSI is checked.
   */
  private final Project myProject;

  public JavaScriptBreakpointListener(Project project) {
    myProject = project;
  }

  @Override
  public void projectOpened() {
  }

  @Override
  public void projectClosed() {
  }

  @NotNull
  @Override
  public String getComponentName() {
    return "JavaScriptBreakpointListener";
  }

  @Override
  public void initComponent() {
    // If the breakpoint type is not registered as an extension, no listener is installed and
    // breakpoints are never checked.
    JavaScriptBreakpointType breakpointType = JavaScriptBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptBreakpointType.class);
    if (breakpointType != null) {
      // Passing myProject as the parent disposable ties the listener's lifetime to the project, so
      // no manual removal is needed in disposeComponent.
      XDebuggerManager.getInstance(myProject).getBreakpointManager().addBreakpointListener(breakpointType, new XBreakpointAdapter<XLineBreakpoint<XBreakpointProperties>>() {
        @Override
        public void breakpointAdded(@NotNull XLineBreakpoint breakpoint) {
          checkBreakpoint(breakpoint);
        }

        @Override
        public void breakpointChanged(@NotNull XLineBreakpoint breakpoint) {
          checkBreakpoint(breakpoint);
        }
      }, myProject);
    }
  }

  private void checkBreakpoint(XLineBreakpoint breakpoint) {
    XSourcePosition sourcePosition = breakpoint.getSourcePosition();
    // A breakpoint without a resolvable position keeps whatever presentation it already has.
    if (sourcePosition == null) {
      return;
    }

    VirtualFile file = sourcePosition.getFile();
    Document document = FileDocumentManager.getInstance().getDocument(file);
    XBreakpointManager breakpointManager = XDebuggerManager.getInstance(myProject).getBreakpointManager();
    // The event-handler check comes first, so a line that matches it in a template file gets the
    // event-handler message and not the template one.
    if (JsFileUtil.containsJSElement(breakpoint.getLine(), myProject, document, true)) {
      breakpointManager.updateBreakpointPresentation(breakpoint, DebuggerIcons.INVALID_BREAKPOINT_ICON, JSDebuggerBundle.message("error.message.breakpoints.in.event.handlers.are.not.supported"));
    }
    else if (isTemplateFileType(file.getFileType())) {
      // The message is filled with the file type's display name and the product's full name.
      String message = JSDebuggerBundle
        .message("error.message.breakpoint.in.0.files.are.not.supported", file.getFileType().getName(), ApplicationNamesInfo.getInstance().getFullProductName());
      breakpointManager.updateBreakpointPresentation(breakpoint, DebuggerIcons.INVALID_BREAKPOINT_ICON, message);
    }
    else {
      // A null icon and message restore the type's normal presentation and remove any warning set
      // by an earlier check.
      breakpointManager.updateBreakpointPresentation(breakpoint, null, null);
    }
  }

  /**
   * True as soon as any registered template language handler claims the file type, and false when
   * none is registered.
   */
  private static boolean isTemplateFileType(FileType fileType) {
    for (JavaScriptTemplateLanguageHandler handler : JavaScriptTemplateLanguageHandler.EP_NAME.getExtensions()) {
      if (handler.isTemplateFileType(fileType)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void disposeComponent() {
  }
}
