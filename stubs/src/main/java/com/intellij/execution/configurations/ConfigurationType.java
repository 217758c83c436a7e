// Stand-in for the host IDE platform's kind of run configuration, registered in plugin.xml.
package com.intellij.execution.configurations;

public interface ConfigurationType {
    String getDisplayName();

    String getId();

    ConfigurationFactory[] getConfigurationFactories();
}
