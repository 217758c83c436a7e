// Stand-in for the host IDE platform's debugger of a project: its breakpoints and its running sessions.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebuggerManager {
    private static final Map<Project, XDebuggerManager> ourManagers = new HashMap<>();
    private final Project myProject;
    private final XBreakpointManager myBreakpointManager = new XBreakpointManager();
    private final List<XDebugSession> mySessions = new CopyOnWriteArrayList<>();

    private XDebuggerManager(Project project) {
        myProject = project;
    }

    public static synchronized XDebuggerManager getInstance(Project project) {
        // Managers stay in this static map and are never dropped when a project closes, unlike the
        // platform, where the manager is a project service.
        return ourManagers.computeIfAbsent(project, XDebuggerManager::new);
    }

    public XBreakpointManager getBreakpointManager() {
        return myBreakpointManager;
    }

    /** The sessions not stopped yet. */
    public List<XDebugSession> getDebugSessions() {
        return new ArrayList<>(mySessions);
    }

    /** The processes of the running sessions that are of the class. */
    public <T extends XDebugProcess> List<? extends T> getDebugProcesses(Class<T> processClass) {
        List<T> result = new ArrayList<>();
        for (XDebugSession session : mySessions) {
            if (processClass.isInstance(session.getDebugProcess())) result.add(processClass.cast(session.getDebugProcess()));
        }
        return result;
    }

    /** Starts a session of the run profile with the process the starter makes. */
    public XDebugSession startSession(RunProfile runProfile, XDebugProcessStarter starter) throws ExecutionException {
        XDebugSession session = new XDebugSession(myProject, runProfile, myBreakpointManager);
        mySessions.add(session);
        try {
            session.start(starter.start(session));
        } catch (ExecutionException | RuntimeException e) {
            mySessions.remove(session);
            throw e;
        }
        return session;
    }

    void sessionStopped(XDebugSession session) {
        mySessions.remove(session);
    }
}
