// Stand-in for the host IDE platform's maker of run configurations of a type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
    private final ConfigurationType myType;

    protected ConfigurationFactory(ConfigurationType type) {
        myType = type;
    }

    public ConfigurationType getType() {
        return myType;
    }

    /** The configuration new ones of the project are copied from. */
    public abstract RunConfiguration createTemplateConfiguration(Project project);
}
