// Stand-in for the host IDE platform's run profile made ready to run.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

public interface RunProfileState {
    void execute() throws ExecutionException;
}
