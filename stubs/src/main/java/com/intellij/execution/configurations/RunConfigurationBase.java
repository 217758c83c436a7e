// Stand-in for the host IDE platform's base of run configurations: project, factory and name.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class RunConfigurationBase implements RunConfiguration {
    private final Project myProject;
    private final ConfigurationFactory myFactory;
    private String myName;

    protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        myProject = project;
        myFactory = factory;
        myName = name;
    }

    public Project getProject() {
        return myProject;
    }

    public ConfigurationFactory getFactory() {
        return myFactory;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }

    /** A shallow copy. */
    @Override
    public RunConfiguration clone() {
        try {
            return (RunConfiguration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
