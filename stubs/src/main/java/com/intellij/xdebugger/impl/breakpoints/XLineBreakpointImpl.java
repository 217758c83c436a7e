// Stand-in for the host IDE platform's line breakpoint: a file URL, a line counted from 0 and a condition.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

public class XLineBreakpointImpl<P extends XBreakpointProperties> extends XBreakpointBase<P> implements XLineBreakpoint<P> {
    private final String myFileUrl;
    private final int myLine;
    private String myCondition;

    public XLineBreakpointImpl(XBreakpointManager manager, XLineBreakpointType<P> type, String fileUrl, int line, P properties) {
        super(manager, type, properties, true);
        myFileUrl = fileUrl;
        myLine = line;
    }

    public int getLine() {
        return myLine;
    }

    public String getFileUrl() {
        return myFileUrl;
    }

    public XSourcePosition getSourcePosition() {
        VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(myFileUrl);
        return file == null ? null : XDebuggerUtil.getInstance().createPosition(file, myLine);
    }

    public String getCondition() {
        return myCondition;
    }

    public void setCondition(String condition) {
        myCondition = condition;
        // Fires a change even when the condition is the same, where IntelliJ fires only when the
        // condition really changes.
        myManager.fireBreakpointChanged(this);
    }
}
