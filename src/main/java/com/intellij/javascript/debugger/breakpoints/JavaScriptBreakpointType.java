/*
 * Defines the "javascript" line breakpoint type and decides where such breakpoints may be placed.
 * canPutAt accepts HTML, JavaScript or handler-claimed template files, but only on lines where
 * JsFileUtil finds a JavaScript element. It rejects eval script files outright. While a
 * JSDebugProcess session runs, the breakpoint's popup can offer an action that opens the remote
 * URL mapping dialog for its file. Breakpoints are grouped by file in the breakpoints dialog, and
 * every breakpoint shares one editors provider.
 */
package com.intellij.javascript.debugger.breakpoints;

import com.intellij.javascript.debugger.JSDebuggerBundle;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.EvalScriptVirtualFile;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.javascript.debugger.impl.JSDebuggerEditorsProvider;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptBreakpointType extends XLineBreakpointType<XBreakpointProperties> {
  /**
   * A single instance serves every breakpoint of this type, since getEditorsProvider ignores its
   * arguments.
   */
  private final JSDebuggerEditorsProvider myEditorsProvider = new JSDebuggerEditorsProvider();

  public JavaScriptBreakpointType() {
    super("javascript", JSDebuggerBundle.message("javascript.breakpoint.title"));
  }

  @Override
  public boolean canPutAt(@NotNull final VirtualFile file, final int line, @NotNull final Project project) {
    // Files created for evaluated scripts never accept breakpoints, even though they may hold
    // JavaScript.
    if (file instanceof EvalScriptVirtualFile) {
      return false;
    }

    // The cheap file-type test runs before the document is loaded and searched.
    if (canContainsJavaScript(file)) {
      final Document document = FileDocumentManager.getInstance().getDocument(file);
      // A file with no document gives false here. The false passed to containsJSElement differs
      // from the true used by the listener's event-handler check.
      return document != null && JsFileUtil.containsJSElement(line, project, document, false);
    }

    return false;
  }

  /**
   * HTML and JavaScript files pass directly. Any other file passes only if a registered template
   * language handler claims its type.
   */
  private static boolean canContainsJavaScript(VirtualFile file) {
    if (JsFileUtil.isHtmlOrJavaScript(file)) {
      return true;
    }
    for (JavaScriptTemplateLanguageHandler handler : JavaScriptTemplateLanguageHandler.EP_NAME.getExtensions()) {
      if (handler.isTemplateFileType(file.getFileType())) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  @Override
  public XBreakpointProperties createBreakpointProperties(@NotNull final VirtualFile file, final int line) {
    // Breakpoints of this type carry no properties.
    return null;
  }

  @Override
  public List<? extends AnAction> getAdditionalPopupMenuActions(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint, @Nullable XDebugSession currentSession) {
    XSourcePosition position = breakpoint.getSourcePosition();
    // The extra action is offered only when a session is running, the breakpoint has a position,
    // and the session's process is a JSDebugProcess. In every other case the inherited actions are
    // returned.
    if (currentSession != null && position != null) {
      XDebugProcess debugProcess = currentSession.getDebugProcess();
      if (debugProcess instanceof JSDebugProcess) {
        JSDebugProcess jsDebugProcess = (JSDebugProcess)debugProcess;
        DebuggableFileFinder fileFinder = jsDebugProcess.getFinder();
        VirtualFile file = position.getFile();
        // The remote URL action makes sense only for a file the finder cannot debug yet but can
        // map to a remote URL.
        if (!fileFinder.isDebuggable(file) && fileFinder.canSetRemoteUrl(file)) {
          return Collections.singletonList(new SpecifyRemoteUrlAction(jsDebugProcess, file));
        }
      }
    }
    return super.getAdditionalPopupMenuActions(breakpoint, currentSession);
  }

  @Override
  public List<XBreakpointGroupingRule<XLineBreakpoint<XBreakpointProperties>, ?>> getGroupingRules() {
    final XBreakpointGroupingRule<XLineBreakpoint<XBreakpointProperties>, ?> byFile = XDebuggerUtil.getInstance().getGroupingByFileRule();
    // The only rule is grouping by file, returned in a fresh list.
    List<XBreakpointGroupingRule<XLineBreakpoint<XBreakpointProperties>, ?>> rules = new ArrayList<XBreakpointGroupingRule<XLineBreakpoint<XBreakpointProperties>, ?>>();
    rules.add(byFile);
    return rules;
  }

  @Override
  public XDebuggerEditorsProvider getEditorsProvider(@NotNull XLineBreakpoint<XBreakpointProperties> breakpoint, @NotNull Project project) {
    return myEditorsProvider;
  }

  @Override
  public String getBreakpointsDialogHelpTopic() {
    return "reference.dialogs.breakpoints";
  }

  /**
   * Popup action, named after the file, that opens the process's dialog for mapping a remote URL
   * to that file.
   */
  private static class SpecifyRemoteUrlAction extends AnAction {
    private final JSDebugProcess myDebugProcess;
    private final VirtualFile myFile;

    private SpecifyRemoteUrlAction(@NotNull JSDebugProcess debugProcess, @NotNull VirtualFile file) {
      super(JSDebuggerBundle.message("action.name.specify.remote.url.for.0", file.getName()));
      myDebugProcess = debugProcess;
      myFile = file;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      // Uses the debug process captured when the popup was built, not whatever session is current
      // when the action is clicked.
      myDebugProcess.getRemoteUrlMappingHelper().showSetRemoteUrlDialog(myFile);
    }
  }
}
