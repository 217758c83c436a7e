/*
 * Represents one paused state of a V8 debug session. On creation it builds the execution stack
 * from the given debug context and computes value-marker reference ids through the debug process's
 * marker provider, using the global evaluate context. Log expressions are evaluated synchronously
 * in the top frame, and success, unreadable results and failures all come back as a display
 * string.
 */
package com.intellij.chromeConnector.debugger.frame;

import com.intellij.chromeConnector.debugger.V8DebugProcess;
import com.intellij.chromeConnector.debugger.ValueMarkersRefIds;
import com.intellij.openapi.util.Ref;
import com.intellij.xdebugger.frame.XSuspendContext;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsValue;
import org.chromium.sdk.JsVariable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeSuspendContext extends XSuspendContext {
  private final ChromeExecutionStack myExecutionStack;
  private final V8DebugProcess myDebugProcess;
  private final DebugContext myDebugContext;

  private final ValueMarkersRefIds myMarkersRefIds;

  public ChromeSuspendContext(V8DebugProcess debugProcess, DebugContext debugContext) {
    myDebugProcess = debugProcess;
    myDebugContext = debugContext;
    myExecutionStack = new ChromeExecutionStack(this, debugContext);

    // Computed once, during construction; getMarkersRefIds hands out this same value for the
    // lifetime of the suspend context.
    myMarkersRefIds = myDebugProcess.getMarkerProvider().computeRefIds(debugContext.getGlobalEvaluateContext());
  }

  public ValueMarkersRefIds getMarkersRefIds() {
    return myMarkersRefIds;
  }

  public void clearObjectCaches() {
    myDebugContext.getDefaultRemoteValueMapping().clearCaches();
  }

  @NotNull
  @Override
  public ChromeExecutionStack getActiveExecutionStack() {
    return myExecutionStack;
  }

  @Nullable
  public String evaluateLogExpressionSynchronously(@NotNull String expression) {
    ChromeStackFrame topFrame = myExecutionStack.getTopFrame();
    // With no top frame nothing can be evaluated, so callers get null rather than a message.
    if (topFrame == null) {
      return null;
    }
    // The callback writes into this Ref, which is read once evaluateSync returns; it stays null if
    // neither callback runs.
    final Ref<String> result = Ref.create(null);
    topFrame.getCallFrame().getEvaluateContext().evaluateSync(expression, null, new JsEvaluateContext.EvaluateCallback() {
      @Override
      public void success(JsVariable variable) {
        if (!variable.isReadable()) {
          result.set("Log expression result is not readable");
        }
        else {
          JsValue value = variable.getValue();
          result.set(value != null ? value.getValueString() : "Log expression result doesn't have value");
        }
      }

      @Override
      public void failure(String errorMessage) {
        result.set("Cannot evaluate: " + errorMessage);
      }
    });
    return result.get();
  }

  public V8DebugProcess getDebugProcess() {
    return myDebugProcess;
  }
}
