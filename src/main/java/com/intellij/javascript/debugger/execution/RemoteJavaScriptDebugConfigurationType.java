/*
 * Registers a run configuration type with a single factory, which builds remote JavaScript debug
 * configurations; each call hands that same factory out in a new one-element array.
 */
package com.intellij.javascript.debugger.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

/**
 * The run configuration type "JavaScript Debug": its factory makes remote JavaScript debug
 * configurations.
 */
public class RemoteJavaScriptDebugConfigurationType implements ConfigurationType {
  private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      // Template configurations start with an empty name, and the project and this factory are
      // passed through to them.
      return new RemoteJavaScriptDebugConfiguration(project, this, "");
    }
  };

  public String getDisplayName() {
    return "JavaScript Debug";
  }

  public String getId() {
    return "JavascriptDebugRemote";
  }

  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
