/*
 * Base for browser JavaScript debug processes, tying an XDebugSession to a browser connection and
 * to a DebuggableFileFinder that translates between remote URLs and local files. After
 * sessionInitialized registers the process as a connection listener, the session follows the
 * connection: DISCONNECTED stops it and any other status rebuilds its views. Breakpoints are
 * checked against the finder and reported by their remote URL. When the settings editor changes
 * mappings, updateRemoteUrlMappings hands them to a RemoteDebuggingFileFinder and resends all
 * breakpoints if it reports a change.
 */
package com.intellij.javascript.debugger.impl;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.javascript.debugger.JSDebuggerBundle;
import com.intellij.javascript.debugger.actions.ToggleExceptionBreakpointAction;
import com.intellij.javascript.debugger.execution.RemoteDebuggingFileFinder;
import com.intellij.javascript.debugger.execution.RemoteJavaScriptDebugConfiguration;
import com.intellij.javascript.debugger.scripts.ScriptManager;
import com.intellij.javascript.debugger.scripts.ScriptsTreeComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.http.HttpVirtualFile;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import com.intellij.util.io.socketConnection.SocketConnectionListener;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.ui.DebuggerIcons;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSDebugProcess extends XDebugProcess implements Disposable, SocketConnectionListener {
  private static final Logger LOG = Logger.getInstance("#com.intellij.javascript.debugger.impl.JSDebugProcess");

  private final JSDebuggerEditorsProvider myEditorsProvider = new JSDebuggerEditorsProvider();
  protected final DebuggableFileFinder myFinder;
  protected final RemoteUrlMappingHelper myRemoteUrlMappingHelper;

  protected final ScriptManager myScriptManager;

  public abstract String getBrowserName();

  protected JSDebugProcess(@NotNull XDebugSession session, @NotNull DebuggableFileFinder finder) {
    super(session);

    myFinder = finder;
    myRemoteUrlMappingHelper = new RemoteUrlMappingHelper(this);
    myScriptManager = new ScriptManager(this);

    if (LOG.isDebugEnabled()) {
      LOG.debug("FileFinder: " + myFinder);
    }
  }

  public void sessionInitialized() {
    // The process is both the listener and its parent Disposable, so the registration is tied to
    // this process's disposal in stop. Subclasses must have a connection ready by the time this
    // runs.
    getBrowserConnection().addListener(this, this);
  }

  @NotNull
  @Override
  public XDebuggerEditorsProvider getEditorsProvider() {
    return myEditorsProvider;
  }

  @NotNull
  public RemoteUrlMappingHelper getRemoteUrlMappingHelper() {
    return myRemoteUrlMappingHelper;
  }

  @NotNull
  public DebuggableFileFinder getFinder() {
    return myFinder;
  }

  public boolean isDebuggable(@NotNull VirtualFile file) {
    // Eval scripts count as debuggable whatever the finder says.
    return file instanceof EvalScriptVirtualFile || myFinder.isDebuggable(file);
  }

  protected abstract void updateAllBreakpoints();

  public abstract BrowserConnection getBrowserConnection();

  public void onViewSettingsChanged() {
  }

  public void onSteppingFiltersChanged() {
  }

  public void statusChanged(ConnectionStatus status) {
    if (status == ConnectionStatus.DISCONNECTED) {
      getSession().stop();
    }
    else {
      getSession().rebuildViews();
    }
  }

  @Override
  public String getCurrentStateMessage() {
    // While the session runs, the browser connection's message is shown; after it stops, the
    // default message is used.
    return getSession().isStopped() ? super.getCurrentStateMessage() : getBrowserConnection().getStatusMessage();
  }

  public void openSourceFile(@NotNull String url) {
    LOG.debug("Opening source file for: " + url);

    VirtualFile file = myFinder.findFile(url, getSession().getProject());
    if (file != null) {
      LOG.debug("Source file found: " + file);
      // HTTP-backed files get a synchronous, non-recursive refresh inside a write action before
      // opening, so the editor shows the current remote content.
      if (file instanceof HttpVirtualFile) {
        new WriteAction() {
          @Override
          protected void run(@NotNull Result result) {
            file.refresh(false, false);
          }
        }.execute();
      }
      FileEditorManager.getInstance(getSession().getProject()).openFile(file, true);
    }
    else {
      // A URL the finder cannot resolve is only logged; nothing is opened and no error reaches the
      // user.
      LOG.debug(url + " not found");
    }
  }

  /**
   * Subclasses that can drive the browser override this together with openUrlInBrowser, which does
   * nothing here.
   */
  public boolean canOpenUrl() {
    return false;
  }

  public void openUrlInBrowser(@NotNull String url) {
  }

  public void registerAdditionalContent(@NotNull RunnerLayoutUi ui) {
    ScriptsTreeComponent.registerScriptsComponent(ui, myScriptManager);
  }

  public void registerAdditionalActions(@NotNull DefaultActionGroup leftToolbar, @NotNull DefaultActionGroup topToolbar) {
    leftToolbar.add(new ToggleExceptionBreakpointAction());
  }

  public String getBreakpointFileUrl(final XLineBreakpoint<XBreakpointProperties> breakpoint) {
    // Runs in a read action because it resolves the breakpoint's source position. A breakpoint in
    // a resolvable file is reported by the finder's remote URL, so with the default finder a local
    // file gives its own file URL; otherwise the stored URL is used.
    return new ReadAction<String>() {
      @Override
      protected void run(@NotNull Result<String> result) {
        XSourcePosition position = breakpoint.getSourcePosition();
        result.setResult(position != null ? myFinder.getRemoteUrl(position.getFile()) : breakpoint.getFileUrl());
      }
    }.execute().getResultObject();
  }

  public void validateBreakpoint(XLineBreakpoint<XBreakpointProperties> breakpoint) {
    XSourcePosition position = breakpoint.getSourcePosition();
    // Breakpoints without a source position are left as they are; those in non-debuggable files
    // get the invalid icon and trigger a notification through the mapping helper.
    if (position != null && !isDebuggable(position.getFile())) {
      getSession().updateBreakpointPresentation(breakpoint, DebuggerIcons.INVALID_BREAKPOINT_ICON, JSDebuggerBundle.message("error.message.remote.url.isnt.specified"));
      myRemoteUrlMappingHelper.fireNondebuggableFileNotification(position.getFile());
    }
  }

  @Nullable
  public abstract String getCurrentLocationUrl();

  public void updateRemoteUrlMappings(List<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> mappings) {
    DebuggableFileFinder fileFinder = getFinder();
    // Other finders have no editable mappings, so the update is ignored for them.
    if (fileFinder instanceof RemoteDebuggingFileFinder) {
      boolean updated = ((RemoteDebuggingFileFinder)fileFinder).updateRemoteUrlMapping(mappings);
      // Breakpoints are resent only when the finder reports that its mappings changed.
      if (updated) {
        updateAllBreakpoints();
      }
    }
  }

  public void stop() {
    // Disposer calls dispose below and anything registered with this process as parent.
    Disposer.dispose(this);
  }

  @Override
  public void dispose() {
  }
}
