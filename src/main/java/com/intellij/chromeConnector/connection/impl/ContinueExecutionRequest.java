/*
 * Resumes a suspended VM with a given step action and a step count of one, and reports a failed
 * resume as an error on the debug session. Success needs no handling. Because it needs a debug
 * context, it goes through the suspended-request queue.
 */
package com.intellij.chromeConnector.connection.impl;

import com.intellij.xdebugger.XDebugSession;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.jetbrains.annotations.NotNull;

public class ContinueExecutionRequest implements SuspendedChromeRequest {

  private final DebugContext.StepAction myStepAction;
  private final XDebugSession myDebugSession;

  public ContinueExecutionRequest(DebugContext.StepAction stepAction, XDebugSession debugSession) {
    myStepAction = stepAction;
    myDebugSession = debugSession;
  }

  @Override
  public void process(@NotNull DebugContext context, @NotNull JavascriptVm vm) {
    context.continueVm(myStepAction, 1, new DebugContext.ContinueCallback() {
      @Override
      public void success() {
      }

      @Override
      public void failure(String errorMessage) {
        myDebugSession.reportError("Cannot resume: " + errorMessage);
      }
    });
  }
}
