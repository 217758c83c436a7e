/*
 * Edits a variable by building an assignment from its fully qualified name and the typed
 * expression. The assignment is evaluated in the variable's evaluate context inside a request
 * queued on the browser connection. A failure passes the VM's error message to the callback
 * unchanged.
 */
package com.intellij.chromeConnector.debugger.frame;

import com.intellij.chromeConnector.connection.impl.SuspendedChromeRequest;
import com.intellij.xdebugger.frame.XValueModifier;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsVariable;
import org.jetbrains.annotations.NotNull;

/**
 * Sets a variable by evaluating "name = expression" in its frame while the VM stays suspended; the
 * cached object properties are dropped, since the assignment may change them.
 */
public class ChromeValueModifier extends XValueModifier {
  private final JsVariable myVariable;
  private final ChromeSuspendContext mySuspendContext;
  private final JsEvaluateContext myEvaluateContext;

  public ChromeValueModifier(@NotNull JsVariable variable, @NotNull ChromeSuspendContext suspendContext, JsEvaluateContext evaluateContext) {
    myVariable = variable;
    mySuspendContext = suspendContext;
    myEvaluateContext = evaluateContext;
  }

  @Override
  public void setValue(@NotNull final String expression, @NotNull final XModificationCallback callback) {
    // The expression is used as typed, with no parsing or quoting: for a variable x and the input
    // "1 + 2", the evaluated text is "x = 1 + 2".
    final String assignment = myVariable.getFullyQualifiedName() + " = " + expression;
    mySuspendContext.getDebugProcess().getBrowserConnection().queueSuspendedRequest(new SuspendedChromeRequest() {
      @Override
      public void process(@NotNull DebugContext context, @NotNull JavascriptVm vm) {
        myEvaluateContext.evaluateSync(assignment, null, new JsEvaluateContext.EvaluateCallback() {
          @Override
          public void success(JsVariable variable) {
            // The caches are cleared before valueModified is called, so any refresh the callback
            // triggers reads values that reflect the assignment.
            mySuspendContext.clearObjectCaches();
            callback.valueModified();
          }

          @Override
          public void failure(String errorMessage) {
            callback.errorOccurred(errorMessage);
          }
        });
      }
    });
  }
}
