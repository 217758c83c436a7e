/*
 * Accepts only profiles that are JavaScriptDebugConfigurationBase. execute asks the profile for
 * its run state and runs it at once, so an ExecutionException from getState, such as when no
 * engine is found, reaches the caller unchanged.
 */
package com.intellij.javascript.debugger.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.runners.ProgramRunner;

/**
 * Runs JavaScript debug configurations: their state starts the debug session.
 */
public class JavaScriptDebugRunner implements ProgramRunner {
  public boolean canRun(RunProfile profile) {
    return profile instanceof JavaScriptDebugConfigurationBase;
  }

  public void execute(RunProfile profile) throws ExecutionException {
    profile.getState().execute();
  }
}
