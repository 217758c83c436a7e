// Stand-in for the host IDE platform's dialog that edits a run configuration: the stand-in host has
// no such window, so it prints its title and the configuration and changes nothing.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;

public class RunDialog {
    public static boolean editConfiguration(Project project, RunnerAndConfigurationSettings configuration, String title) {
        System.out.println(title + ": " + configuration.getConfiguration().getName());
        return false;
    }
}
