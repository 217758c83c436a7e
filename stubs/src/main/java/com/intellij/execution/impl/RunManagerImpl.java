// Stand-in for the host IDE platform's run manager of a project.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

public class RunManagerImpl {
    private static final RunManagerImpl INSTANCE = new RunManagerImpl();

    public static RunManagerImpl getInstanceImpl(Project project) {
        return INSTANCE;
    }

    /**
     * Never null here, unlike IntelliJ's for a configuration it does not hold.
     */
    public RunnerAndConfigurationSettings getSettings(RunConfiguration configuration) {
        return () -> configuration;
    }
}
