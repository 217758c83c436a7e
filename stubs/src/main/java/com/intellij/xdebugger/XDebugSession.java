// Stand-in for the host IDE platform's debug session: it starts its process with the enabled
// breakpoints registered through the process's handlers (and keeps them registered as they are
// added, changed and removed) and its views built (a layout and a toolbar, with the process's own
// contents and actions), and records what the process reports: stops, positions,
// breakpoint presentations, errors and rebuilt views, one line each.
package com.intellij.xdebugger;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointListener;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XSuspendContext;

import javax.swing.Icon;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class XDebugSession {
    private final Project myProject;
    private final RunProfile myRunProfile;
    private final XBreakpointManager myBreakpointManager;
    private final Disposable myDisposable = () -> { };
    private final Set<XBreakpoint<?>> myRegistered = ConcurrentHashMap.newKeySet();
    private final List<String> myRecords = new CopyOnWriteArrayList<>();
    private final List<Consumer<String>> myRecordListeners = new CopyOnWriteArrayList<>();
    private final DefaultActionGroup myLeftToolbar = new DefaultActionGroup();
    private final DefaultActionGroup myTopToolbar = new DefaultActionGroup();
    private RunnerLayoutUi myUi;
    private XDebugProcess myDebugProcess;
    private volatile boolean myStopped;
    private volatile XSuspendContext mySuspendContext;

    XDebugSession(Project project, RunProfile runProfile, XBreakpointManager breakpointManager) {
        myProject = project;
        myRunProfile = runProfile;
        myBreakpointManager = breakpointManager;
    }

    void start(XDebugProcess process) {
        myDebugProcess = process;
        for (XBreakpoint<?> breakpoint : myBreakpointManager.getAllBreakpoints()) breakpointChanged(breakpoint);
        myBreakpointManager.addBreakpointListener(new XBreakpointListener<>() {
            public void breakpointAdded(XBreakpoint<?> breakpoint) {
                breakpointChanged(breakpoint);
            }

            public void breakpointRemoved(XBreakpoint<?> breakpoint) {
                if (myRegistered.remove(breakpoint)) handle(breakpoint, false);
            }

            public void breakpointChanged(XBreakpoint<?> breakpoint) {
                XDebugSession.this.breakpointChanged(breakpoint);
            }
        }, myDisposable);
        myUi = RunnerLayoutUi.Factory.getInstance(myProject).create("Debug", "Debug", myRunProfile == null ? "" : myRunProfile.getName(), myDisposable);
        process.registerAdditionalContent(myUi);
        process.registerAdditionalActions(myLeftToolbar, myTopToolbar);
        process.sessionInitialized();
    }

    /** An enabled breakpoint is (re-)registered, a disabled one unregistered. */
    private void breakpointChanged(XBreakpoint<?> breakpoint) {
        if (myRegistered.remove(breakpoint)) handle(breakpoint, false);
        if (breakpoint.isEnabled() && handle(breakpoint, true)) myRegistered.add(breakpoint);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean handle(XBreakpoint<?> breakpoint, boolean register) {
        for (XBreakpointHandler handler : myDebugProcess.getBreakpointHandlers()) {
            if (handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) {
                if (register) handler.registerBreakpoint(breakpoint); else handler.unregisterBreakpoint(breakpoint, false);
                return true;
            }
        }
        return false;
    }

    public Project getProject() {
        return myProject;
    }

    public RunProfile getRunProfile() {
        return myRunProfile;
    }

    public XDebugProcess getDebugProcess() {
        return myDebugProcess;
    }

    /** The layout of the session's views, with the process's own contents. */
    public RunnerLayoutUi getUi() {
        return myUi;
    }

    /** The toolbar beside the views, with the process's own actions. */
    public DefaultActionGroup getLeftToolbar() {
        return myLeftToolbar;
    }

    public boolean isStopped() {
        return myStopped;
    }

    /** Stops the process once; the session is then no longer running. */
    public void stop() {
        if (myStopped) return;
        myStopped = true;
        Disposer.dispose(myDisposable);
        XDebuggerManager.getInstance(myProject).sessionStopped(this);
        myDebugProcess.stop();
        record("session stopped");
    }

    /**
     * This only records a line; the platform's session rebuilds its frames and variables views.
     */
    public void rebuildViews() {
        record("views rebuilt");
    }

    /** The stand-in session has no pause button to show or hide. */
    public void setPauseActionSupported(boolean supported) {
    }

    public void updateBreakpointPresentation(XLineBreakpoint<?> breakpoint, Icon icon, String errorMessage) {
        myBreakpointManager.updateBreakpointPresentation(breakpoint, icon, errorMessage);
        record("breakpoint " + displayText(breakpoint) + ": " + icon
                + (errorMessage == null ? "" : " " + errorMessage));
    }

    /**
     * This only records the message; the platform's session shows it to the user as a
     * notification.
     */
    public void reportError(String message) {
        record("error: " + message);
    }

    /** The process stopped at the breakpoint; the session suspends there (true) unless its suspend policy is NONE. */
    public boolean breakpointReached(XBreakpoint<?> breakpoint, String evaluatedLogExpression, XSuspendContext suspendContext) {
        if (evaluatedLogExpression != null) record("log: " + evaluatedLogExpression);
        if (breakpoint.getSuspendPolicy() == SuspendPolicy.NONE) return false;
        mySuspendContext = suspendContext;
        record("stopped at breakpoint " + displayText(breakpoint));
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String displayText(XBreakpoint<?> breakpoint) {
        return ((XBreakpointType) breakpoint.getType()).getDisplayText(breakpoint);
    }

    /**
     * This only keeps the context and records a line; the platform's session also shows the
     * position in the editor.
     */
    public void positionReached(XSuspendContext suspendContext) {
        mySuspendContext = suspendContext;
        record("stopped");
    }

    /** The context of the last stop, or null. */
    public XSuspendContext getSuspendContext() {
        return mySuspendContext;
    }

    /** What the session recorded so far, one line each. */
    public List<String> getRecords() {
        return myRecords;
    }

    /** The listener gets each line the session records from now on. */
    public void addRecordListener(Consumer<String> listener) {
        myRecordListeners.add(listener);
    }

    private void record(String line) {
        myRecords.add(line);
        for (Consumer<String> listener : myRecordListeners) listener.accept(line);
    }
}
