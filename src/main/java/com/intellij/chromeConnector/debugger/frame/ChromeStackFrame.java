/*
 * Represents one V8 call frame in the debugger. It names the frame after its function, blank for
 * anonymous functions, creates its evaluator on first use from the frame's evaluate context, and
 * identifies frames by script id. Expanding the frame queues a suspended request that walks the
 * frame's scopes in order. The global scope becomes a single lazy "global" group, every other
 * scope adds its visible variables directly, and an empty final batch closes the node.
 */
package com.intellij.chromeConnector.debugger.frame;

import com.intellij.chromeConnector.connection.impl.SuspendedChromeRequest;
import com.intellij.chromeConnector.debugger.V8DebugProcess;
import com.intellij.javascript.debugger.impl.JSStackFrame;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;

import org.chromium.sdk.CallFrame;
import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsScope;
import org.chromium.sdk.JsVariable;
import org.chromium.sdk.Script;
import org.chromium.sdk.TextStreamPosition;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeStackFrame extends JSStackFrame {

  private final ChromeSuspendContext mySuspendContext;
  private final CallFrame myCallFrame;
  private ChromeEvaluator myEvaluator;

  public ChromeStackFrame(@NotNull CallFrame callFrame, @Nullable XSourcePosition position, ChromeSuspendContext suspendContext) {
    super(position, emptyForAnonymous(callFrame.getFunctionName()));
    mySuspendContext = suspendContext;
    myCallFrame = callFrame;
  }

  private static String emptyForAnonymous(String functionName) {
    // The name is compared with the exact text "(anonymous function)"; any other name, including
    // null, passes through unchanged.
    return "(anonymous function)".equals(functionName) ? "" : functionName;
  }

  @Override
  public XDebuggerEvaluator getEvaluator() {
    // Created on the first call and reused for every later evaluation in this frame.
    if (myEvaluator == null) {
      myEvaluator = new ChromeEvaluator(myCallFrame.getEvaluateContext(), mySuspendContext);
    }
    return myEvaluator;
  }

  @Override
  public Object getEqualityObject() {
    // Frames from the same script compare as equal through the script id; a frame with no script
    // has a null equality object.
    Script script = myCallFrame.getScript();
    return script != null ? script.getId() : null;
  }

  @Override
  protected void customizeInvalidFramePresentation(SimpleColoredComponent coloredComponent) {
    Script script = myCallFrame.getScript();

    // Text for an invalid frame: "script:line" (1-based), only the script name when there is no statement
    // position, or "unknown" when there is no script.
    String scriptName = script != null ? script.getName() : "unknown";
    final TextStreamPosition streamPosition = myCallFrame.getStatementStartPosition();
    final String message = streamPosition != null ? scriptName + ":" + (streamPosition.getLine() + 1) : scriptName;
    coloredComponent.append(message, SimpleTextAttributes.ERROR_ATTRIBUTES);
  }

  @Override
  public void computeChildren(@NotNull final XCompositeNode node) {
    final V8DebugProcess debugProcess = mySuspendContext.getDebugProcess();

    debugProcess.getBrowserConnection().queueSuspendedRequest(new SuspendedChromeRequest() {
      @Override
      public void process(@NotNull DebugContext context, @NotNull JavascriptVm vm) {
        // The evaluate context is read once and shared by every value created for this frame's
        // variables.
        JsEvaluateContext evaluateContext = myCallFrame.getEvaluateContext();
        for (JsScope scope : myCallFrame.getVariableScopes()) {
          // The check runs before each scope, so a node discarded partway through gets no more
          // batches and never receives the final one.
          if (node.isObsolete()) {
            return;
          }
          if (scope.getType() == JsScope.Type.GLOBAL) {
            // The global scope's variables are not listed here; they load only when the "global"
            // node is expanded.
            node.addChildren(XValueChildrenList.singleton("global", new ChromeGlobalVariablesGroup(scope, mySuspendContext, evaluateContext)), false);
          }
          else {
            XValueChildrenList list = new XValueChildrenList();
            for (JsVariable variable : scope.getVariables()) {
              if (debugProcess.isVisible(variable)) {
                list.add(variable.getName(), new ChromeJSValue(variable, mySuspendContext, evaluateContext));
              }
            }
            // false keeps the node open for the next scope's batch.
            node.addChildren(list, false);
          }
        }

        // This empty batch, marked as the last, ends the list after every scope has been added.
        node.addChildren(XValueChildrenList.EMPTY, true);
      }
    });
  }

  @Override
  public XSourcePosition getSourcePosition(){
    return mySourcePosition;
  }

  public CallFrame getCallFrame() {
    return myCallFrame;
  }
}
