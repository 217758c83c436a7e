// Stand-in for the host IDE platform's view of the operating system's processes.
package com.intellij.execution.process;

import java.util.List;

public class OSProcessManager {
    private static final OSProcessManager ourInstance = new OSProcessManager();

    public static OSProcessManager getInstance() {
        return ourInstance;
    }

    /** The stand-in host cannot tell: null. */
    public List<String> getCommandLinesOfRunningProcesses() {
        return null;
    }
}
