package com.intellij.javascript.debugger.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

/**
 * The run configuration type "JavaScript Debug": its factory makes remote JavaScript debug
 * configurations.
 */
public class RemoteJavaScriptDebugConfigurationType implements ConfigurationType {
  private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new RemoteJavaScriptDebugConfiguration(project, this, "");
    }
  };

  public String getDisplayName() {
    return "JavaScript Debug";
  }

  public String getConfigurationTypeDescription() {
    return "Debugs JavaScript of a page in a browser";
  }

  public Icon getIcon() {
    return null;
  }

  public String getId() {
    return "JavascriptDebugRemote";
  }

  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
