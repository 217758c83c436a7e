/*
 * Builds the debugger's view of a suspended call stack from a V8 debug context. The frame list is
 * captured once at construction, and its first frame becomes the top frame. Each requested range
 * of frames is turned into new ChromeStackFrame objects, whose source positions are resolved
 * through the suspend context's debug process.
 */
package com.intellij.chromeConnector.debugger.frame;

import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;

import java.util.ArrayList;
import java.util.List;

import org.chromium.sdk.CallFrame;
import org.chromium.sdk.DebugContext;

public class ChromeExecutionStack extends XExecutionStack {
  private final ChromeStackFrame myTopFrame;
  private final ChromeSuspendContext mySuspendContext;
  private final List<? extends CallFrame> myFrames;

  public ChromeExecutionStack(ChromeSuspendContext suspendContext, DebugContext context) {
    // The stack is given an empty display name.
    super("");
    mySuspendContext = suspendContext;
    myFrames = context.getCallFrames();
    if (!myFrames.isEmpty()) {
      CallFrame frame = myFrames.get(0);
      myTopFrame = new ChromeStackFrame(frame, mySuspendContext.getDebugProcess().getPosition(frame), suspendContext);
    }
    else {
      // With no call frames the top frame is null, and computeStackFrames reports an empty list.
      myTopFrame = null;
    }
  }

  @Override
  public ChromeStackFrame getTopFrame() {
    return myTopFrame;
  }

  @Override
  public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
    List<XStackFrame> frames = new ArrayList<XStackFrame>();
    // An index at or past the end gives an empty list instead of a subList exception; e.g. with 3
    // frames and index 1, frames 1 and 2 are built.
    if (firstFrameIndex < myFrames.size()) {
      for (CallFrame frame : myFrames.subList(firstFrameIndex, myFrames.size())) {
        frames.add(new ChromeStackFrame(frame, mySuspendContext.getDebugProcess().getPosition(frame), mySuspendContext));
      }
    }
    // true marks this batch as the last, so every frame from the index onward goes out in one
    // call.
    container.addStackFrames(frames, true);
  }
}
