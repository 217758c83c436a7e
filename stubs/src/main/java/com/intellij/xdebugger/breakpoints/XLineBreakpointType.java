// Stand-in for the host IDE platform's kind of line breakpoint, registered in plugin.xml.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;

import java.util.Collections;
import java.util.List;

public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
    protected XLineBreakpointType(String id, String title) {
        super(id, title);
    }

    /** Whether a breakpoint may be put at the line (counted from 0) of the file. */
    public boolean canPutAt(VirtualFile file, int line, Project project) {
        return false;
    }

    public abstract P createBreakpointProperties(VirtualFile file, int line);

    /** Actions added to the breakpoint's popup menu. */
    public List<? extends AnAction> getAdditionalPopupMenuActions(XLineBreakpoint<P> breakpoint, XDebugSession currentSession) {
        return Collections.emptyList();
    }

    @Override
    public String getDisplayText(XLineBreakpoint<P> breakpoint) {
        return breakpoint.getFileUrl() + ":" + (breakpoint.getLine() + 1);
    }
}
