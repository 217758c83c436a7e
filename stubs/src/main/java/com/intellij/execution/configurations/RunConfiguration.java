// Stand-in for the host IDE platform's run configuration: a named, editable, stored run profile.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;

public interface RunConfiguration extends RunProfile, Cloneable {
    Project getProject();

    ConfigurationFactory getFactory();

    void setName(String name);

    SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

    void checkConfiguration() throws RuntimeConfigurationException;

    void readExternal(Element element);

    void writeExternal(Element element);

    RunConfiguration clone();
}
