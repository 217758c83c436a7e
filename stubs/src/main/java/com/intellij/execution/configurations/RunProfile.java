// Stand-in for the host IDE platform's thing that can be run: its name and the state that runs it.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

public interface RunProfile {
    String getName();

    RunProfileState getState() throws ExecutionException;
}
