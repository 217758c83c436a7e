// Stand-in for the host IDE platform's stack of a suspended debuggee: its top frame and the frames asked for.
package com.intellij.xdebugger.frame;

import java.util.List;

public abstract class XExecutionStack {
    private final String myDisplayName;

    protected XExecutionStack(String displayName) {
        myDisplayName = displayName;
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    public abstract XStackFrame getTopFrame();

    /** Hands the frames from the index on to the container. */
    public abstract void computeStackFrames(int firstFrameIndex, XStackFrameContainer container);

    public interface XStackFrameContainer {
        void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last);
    }
}
