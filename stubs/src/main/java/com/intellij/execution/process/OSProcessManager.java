// Stand-in for the host IDE platform's view of the operating system's processes.
package com.intellij.execution.process;

import java.util.List;
import java.util.Optional;

public class OSProcessManager {
    private static final OSProcessManager ourInstance = new OSProcessManager();

    public static OSProcessManager getInstance() {
        return ourInstance;
    }

    /** The command lines of the running processes, each its executable and arguments joined by spaces, as the JDK reads them. */
    public List<String> getCommandLinesOfRunningProcesses() {
        return ProcessHandle.allProcesses().map(process -> process.info().commandLine()).flatMap(Optional::stream).toList();
    }
}
