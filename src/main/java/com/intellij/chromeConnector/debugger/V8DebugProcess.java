/*
 * Drives a JavaScript debug session over a V8 connection by registering an event listener on the
 * connection, queueing a script-loading request, and turning VM events into IDE session events.
 * Resume, pause and every kind of step go through requests queued on the connection. The last step
 * action is remembered, so a suspend that should not be shown (a native script, an exception no
 * breakpoint matches, a breakpoint that declines to suspend) can repeat it. Smart step-into steps
 * in, and if the top frame is the wrong function it steps out and then in again until the expected
 * function is reached.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.chromeConnector.connection.ChromeDebugEventAdapter;
import com.intellij.chromeConnector.connection.V8Connection;
import com.intellij.chromeConnector.connection.impl.ChromeRequest;
import com.intellij.chromeConnector.connection.impl.ContinueExecutionRequest;
import com.intellij.chromeConnector.connection.impl.SuspendedChromeRequest;
import com.intellij.chromeConnector.debugger.frame.ChromeStackFrame;
import com.intellij.chromeConnector.debugger.frame.ChromeSuspendContext;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.javascript.debugger.settings.JSDebuggerSettings;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.frame.XValueMarkerProvider;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;

import gnu.trove.TObjectLongHashMap;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.sdk.CallFrame;
import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsValue;
import org.chromium.sdk.JsVariable;
import org.chromium.sdk.Script;
import org.chromium.sdk.TextStreamPosition;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic over the connection type, so subclasses see myConnection with their own connection type.
 */
public abstract class V8DebugProcess<C extends V8Connection> extends JSDebugProcess {
  protected final C myConnection;

  private final ChromeLineBreakpointHandler myLineBreakpointHandler;

  /**
   * Set by each doContinue call; while it is still null, repeatLastStepAction falls back to
   * CONTINUE.
   */
  private DebugContext.StepAction myLastStepAction;

  private final ChromeSmartStepIntoHandler mySmartStepIntoHandler;
  /**
   * Name given to startStepIntoFunction; cleared once a suspend lands in a frame with that
   * function name, so later suspends are handled normally.
   */
  private final AtomicReference<String> myExpectedFunctionName = new AtomicReference<String>();
  /**
   * Set after stepping out of a wrong function, so the next suspend queues a fresh step-in instead
   * of being shown.
   */
  private final AtomicBoolean myRepeatStepInto = new AtomicBoolean(false);

  private final XBreakpointHandler<?>[] myBreakpointHandlers;
  private final ChromeExceptionBreakpointHandler myExceptionBreakpointHandler;
  private final V8ValueMarkerProvider myMarkerProvider;

  /**
   * Maps each VM script id to the numeric id given to the script manager; a script loaded again
   * with the same id keeps its old number.
   */
  private final TObjectLongHashMap<Object> myScriptNumIds = new TObjectLongHashMap<Object>();
  /**
   * Counter for new numeric script ids, starting at 0.
   */
  private long myNextScriptId;

  public V8DebugProcess(XDebugSession session, DebuggableFileFinder finder, @NotNull C connection, boolean convertUrlsForBrowser) {
    super(session, finder);

    myConnection = connection;

    myLineBreakpointHandler = new ChromeLineBreakpointHandler(this, convertUrlsForBrowser);
    myExceptionBreakpointHandler = new ChromeExceptionBreakpointHandler(this);
    // Line handler first, exception handler second; both are kept in fields as well, because the
    // suspend handler asks each of them directly.
    myBreakpointHandlers = new XBreakpointHandler<?>[]{myLineBreakpointHandler, myExceptionBreakpointHandler};

    mySmartStepIntoHandler = new ChromeSmartStepIntoHandler(this);
    myMarkerProvider = new V8ValueMarkerProvider();

    session.setPauseActionSupported(true);
    final ChromeDebugEventListenerImpl listener = new ChromeDebugEventListenerImpl();
    myConnection.addDebugListener(listener, this);
    myConnection.queueRequest(new LoadScriptsRequest(listener));
  }

  public XBreakpointHandler<?>[] getBreakpointHandlers() {
    return myBreakpointHandlers;
  }

  @Override
  @NotNull
  public V8Connection getBrowserConnection() {
    //noinspection ConstantConditions
    return myConnection;
  }

  protected void updateAllBreakpoints() {
    myLineBreakpointHandler.updateAllBreakpoints();
  }

  @Override
  public void startStepOver() {
    doContinue(DebugContext.StepAction.OVER);
  }

  @Override
  public void startStepInto() {
    doContinue(DebugContext.StepAction.IN);
  }

  @Override
  public void startStepOut() {
    doContinue(DebugContext.StepAction.OUT);
  }

  /**
   * Breakpoints are removed before detaching, and the session itself is stopped only in the
   * callback after detachAndClose completes.
   */
  @Override
  public void stop() {
    myLineBreakpointHandler.removeAllBreakpoints();
    myConnection.detachAndClose(new Runnable() {
      @Override
      public void run() {
        doStop();
      }
    });
  }

  /**
   * Calls the inherited stop, not this class's override, which would remove breakpoints and detach
   * a second time.
   */
  private void doStop() {
    super.stop();
  }

  @Override
  public void resume() {
    doContinue(DebugContext.StepAction.CONTINUE);
  }

  @Override
  public void startPausing() {
    // Only asks the VM to suspend; the pause reaches the IDE through the listener's suspended
    // handler, and only a failure is reported here.
    myConnection.queueRequest(new ChromeRequest() {
      @Override
      public void process(@NotNull JavascriptVm vm) {
        vm.suspend(new JavascriptVm.SuspendCallback() {
          @Override
          public void success() {
            // state will be changed by the suspended event
          }

          @Override
          public void failure(Exception reason) {
            getSession().reportError(reason.getMessage());
          }
        });
      }
    });
  }

  public V8ValueMarkerProvider getMarkerProvider() {
    return myMarkerProvider;
  }

  @Override
  public XSmartStepIntoHandler<?> getSmartStepIntoHandler() {
    return mySmartStepIntoHandler;
  }

  /**
   * The temporary breakpoint is cleared by clearRunToCursorBreakpoints at the end of the next
   * suspend that is shown to the user.
   */
  @Override
  public void runToPosition(@NotNull XSourcePosition position) {
    myLineBreakpointHandler.setRunToPositionBreakpoint(position);
    resume();
  }

  /**
   * The action is stored before queueing so that a later repeatLastStepAction repeats this exact
   * step.
   */
  private void doContinue(final DebugContext.StepAction stepAction) {
    myLastStepAction = stepAction;
    myConnection.queueSuspendedRequest(new ContinueExecutionRequest(stepAction, getSession()));
  }

  @Nullable
  public XSourcePosition getPosition(@NotNull CallFrame frame) {
    return getPosition(frame.getScript(), frame.getStatementStartPosition());
  }

  /**
   * Runs the lookup inside a read action and returns its result; null when the script, its name or
   * a matching local file is missing.
   */
  @Nullable
  public XSourcePosition getPosition(@Nullable final Script script, @Nullable final TextStreamPosition statementStartPosition) {
    return new ReadAction<XSourcePosition>() {
      @Override
      protected void run(Result<XSourcePosition> result) {
        result.setResult(doGetPosition(script, statementStartPosition));
      }
    }.execute().getResultObject();
  }

  @Nullable
  private XSourcePosition doGetPosition(final Script script, final TextStreamPosition statementStartPosition) {
    if (script == null) {
      return null;
    }

    String url = script.getName();
    if (url == null) {
      return null;
    }

    VirtualFile file = myFinder.findFile(JsFileUtil.convertToIdeaUrl(url), getSession().getProject());
    if (file == null) {
      return null;
    }
    // A missing statement position gives line -1, and a position is still created for the file.
    int line = statementStartPosition != null ? statementStartPosition.getLine() : -1;
    return XDebuggerUtil.getInstance().createPosition(file, line);
  }

  /**
   * Hides unreadable variables, the property that holds marked values, and functions unless the
   * debugger settings show them; everything else is visible.
   */
  public boolean isVisible(final JsVariable variable) {
    if (!variable.isReadable()) {
      return false;
    }

    if (variable.getName().equals(V8ValueMarkerProvider.MARKED_OBJECTS_PROPERTY)) {
      return false;
    }

    JsValue.Type type = variable.getValue().getType();
    if (type == JsValue.Type.TYPE_FUNCTION) {
      JSDebuggerSettings.JSDebuggerSettingsState settings = JSDebuggerSettings.getInstance().getState();
      return settings.isShowFunctions();
    }

    return true;
  }

  private void repeatLastStepAction() {
    doContinue(myLastStepAction != null ? myLastStepAction : DebugContext.StepAction.CONTINUE);
  }

  /**
   * Steps in with the expected name stored; each later suspend is checked by
   * processStepIntoFunction until a frame with that name is reached.
   */
  public void startStepIntoFunction(@NotNull String functionName) {
    myExpectedFunctionName.set(functionName);
    doContinue(DebugContext.StepAction.IN);
  }

  /**
   * Returns true when the suspend should go on to be shown. Example: expecting foo, a step-in
   * lands in bar, so the repeat flag is set and an OUT step is queued; on the next suspend the
   * flag is read and cleared and an IN step is queued; if that lands in foo, the name is cleared
   * and true is returned.
   */
  @SuppressWarnings("SimplifiableIfStatement")
  private boolean processStepIntoFunction(@Nullable ChromeStackFrame stackFrame) {
    // getAndSet reads and clears the flag in one step, so the corrective step-in is queued only
    // once.
    if (myRepeatStepInto.getAndSet(false)) {
      doContinue(DebugContext.StepAction.IN);
      return false;
    }

    String expected = myExpectedFunctionName.get();
    if (expected != null) {
      // A missing top frame counts as a mismatch.
      if (stackFrame == null || !expected.equals(stackFrame.getCallFrame().getFunctionName())) {
        myRepeatStepInto.set(true);
        doContinue(DebugContext.StepAction.OUT);
        return false;
      }
      else {
        myExpectedFunctionName.set(null);
      }
    }
    return true;
  }

  /**
   * Scripts without a name get no numeric id, so scriptCollected later skips them as well.
   */
  private void addScript(@NotNull Script newScript) {
    String url = newScript.getName();
    if (url == null) {
      return;
    }

    final Object id = newScript.getId();
    final long numId;
    if (myScriptNumIds.containsKey(id)) {
      numId = myScriptNumIds.get(id);
    }
    else {
      numId = myNextScriptId++;
      myScriptNumIds.put(id, numId);
    }

    myScriptManager.addScript(JsFileUtil.convertToIdeaUrl(url),
                              null, numId, newScript.getStartLine(), newScript.getEndLine(), newScript.getSource());
  }

  @Override
  public XValueMarkerProvider<?, ?> createValueMarkerProvider() {
    return getMarkerProvider();
  }

  /**
   * Hook for subclasses: a true result makes the suspend handler continue without showing
   * anything. By default no suspend is synthetic.
   */
  protected boolean isSyntheticSuspend(DebugContext context) {
    return false;
  }

  protected class ChromeDebugEventListenerImpl extends ChromeDebugEventAdapter {
    @Override
    public void scriptLoaded(Script newScript) {
      addScript(newScript);
    }

    @Override
    public void scriptCollected(Script script) {
      String url = script.getName();
      Object id = script.getId();
      // Only scripts that got a numeric id in addScript are removed; remove returns that id, so
      // the map entry and the script manager entry are dropped together.
      if (myScriptNumIds.containsKey(id)) {
        myScriptManager.removeScript(JsFileUtil.convertToIdeaUrl(url), myScriptNumIds.remove(id));
      }
    }

    @Override
    public void suspended(DebugContext context) {
      myConnection.queueSuspendedRequest(new SuspendedChromeRequest() {
        @Override
        public void process(@NotNull DebugContext context, @NotNull JavascriptVm javascriptVm) {
          // Synthetic suspends resume with CONTINUE, not the last step action.
          if (isSyntheticSuspend(context)) {
            doContinue(DebugContext.StepAction.CONTINUE);
            return;
          }

          ChromeSuspendContext suspendContext = new ChromeSuspendContext(V8DebugProcess.this, context);
          ChromeStackFrame stackFrame = suspendContext.getActiveExecutionStack().getTopFrame();

          // False means a corrective step has already been queued, so nothing more is done for
          // this suspend.
          if (!processStepIntoFunction(stackFrame)) {
            return;
          }

          // Suspends inside native scripts are skipped by repeating the last step action, so
          // stepping carries on into user code.
          if (stackFrame != null) {
            Script script = stackFrame.getCallFrame().getScript();
            if (script != null && script.getType() == Script.Type.NATIVE) {
              // exclude native scripts from debugging
              repeatLastStepAction();
              return;
            }
          }

          XBreakpoint<?> stopAtBreakpoint;
          // Any state other than NORMAL is handled as an exception stop.
          if (context.getState() == DebugContext.State.NORMAL) {
            // May be null when no line breakpoint was hit, for example at the end of a step; that
            // case falls through to positionReached.
            stopAtBreakpoint = myLineBreakpointHandler.findBreakpoint(context.getBreakpointsHit());
          }
          else {
            stopAtBreakpoint = myExceptionBreakpointHandler.findBreakpoint(context.getExceptionData());
            if (stopAtBreakpoint == null) {
              // no exception breakpoint matches, so go on
              repeatLastStepAction();
              return;
            }
          }

          // The log expression is evaluated synchronously so its result can be passed to
          // breakpointReached; if the session declines to suspend, execution carries on with the
          // last step action.
          if (stopAtBreakpoint != null) {
            String logExpression = stopAtBreakpoint.getLogExpression();
            String logResult = (logExpression == null) ? null : suspendContext.evaluateLogExpressionSynchronously(logExpression);
            boolean suspend = getSession().breakpointReached(stopAtBreakpoint, logResult, suspendContext);
            if (!suspend) {
              repeatLastStepAction();
              return;
            }
          }
          else {
            getSession().positionReached(suspendContext);
          }

          // Reached only when the stop is shown, so a run-to-cursor breakpoint survives suspends
          // that were skipped.
          myLineBreakpointHandler.clearRunToCursorBreakpoints();
        }
      });
    }
  }

}
