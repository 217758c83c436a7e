// Stand-in for the host IDE platform's debug process: the debugger's side of a session.
package com.intellij.xdebugger;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XValueMarkerProvider;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;

public abstract class XDebugProcess {
    private final XDebugSession mySession;

    protected XDebugProcess(XDebugSession session) {
        mySession = session;
    }

    public final XDebugSession getSession() {
        return mySession;
    }

    public abstract XDebuggerEditorsProvider getEditorsProvider();

    /** The handlers the session hands the breakpoints to, one per breakpoint type. */
    public XBreakpointHandler<?>[] getBreakpointHandlers() {
        return new XBreakpointHandler<?>[0];
    }

    /** Adds the process's own contents to the session's layout. */
    public void registerAdditionalContent(RunnerLayoutUi ui) {
    }

    /** Adds the process's own actions to the session's toolbars. */
    public void registerAdditionalActions(DefaultActionGroup leftToolbar, DefaultActionGroup topToolbar) {
    }

    /** Called once the session has registered the breakpoints and built its views. */
    public void sessionInitialized() {
    }

    public String getCurrentStateMessage() {
        return mySession.isStopped() ? "Disconnected" : "Connected";
    }

    public abstract void stop();

    public void startStepOver() {
    }

    public void startStepInto() {
    }

    public void startStepOut() {
    }

    public void resume() {
    }

    public void runToPosition(XSourcePosition position) {
    }

    public void startPausing() {
    }

    public XSmartStepIntoHandler<?> getSmartStepIntoHandler() {
        return null;
    }

    public XValueMarkerProvider<?, ?> createValueMarkerProvider() {
        return null;
    }
}
