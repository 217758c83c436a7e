/*
 * Evaluates a debugger expression asynchronously in a given V8 evaluate context and reports the
 * outcome to the debugger callback. A successful result is wrapped as a ChromeJSValue bound to the
 * same suspend and evaluate contexts, so its children and edits use them too.
 */
package com.intellij.chromeConnector.debugger.frame;

import com.intellij.javascript.debugger.impl.JSDebuggerEvaluator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsVariable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeEvaluator extends JSDebuggerEvaluator {
  private final JsEvaluateContext myContext;
  private final ChromeSuspendContext mySuspendContext;

  public ChromeEvaluator(JsEvaluateContext context, ChromeSuspendContext suspendContext) {
    myContext = context;
    mySuspendContext = suspendContext;
  }

  @Override
  public void evaluate(@NotNull String expression, final XEvaluationCallback callback, @Nullable XSourcePosition expressionPosition) {
    // The result arrives through the SDK callback rather than a return value, so evaluate returns
    // before the expression has finished.
    myContext.evaluateAsync(expression, null, new JsEvaluateContext.EvaluateCallback() {
      @Override
      public void success(final JsVariable variable) {
        // On success, building the value and notifying the callback run on a pooled thread instead
        // of the SDK callback thread; a failure message is passed on directly on the thread that
        // reports it.
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
          @Override
          public void run() {
            callback.evaluated(new ChromeJSValue(variable, mySuspendContext, myContext));
          }
        });
      }

      @Override
      public void failure(String errorMessage) {
        callback.errorOccurred(errorMessage);
      }
    }, null);
  }
}
