// Stand-in for the host IDE platform's runner of run profiles, registered in plugin.xml.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;

public interface ProgramRunner {
    boolean canRun(RunProfile profile);

    void execute(RunProfile profile) throws ExecutionException;
}
