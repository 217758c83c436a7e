/*
 * Defines the remote JavaScript debug run configuration, whose settings bean adds a list of
 * local-path to remote-URL mappings to the common debugger settings. The configuration gives the
 * base class the bean class and a factory for new beans, and getSettings casts back to that
 * subclass. Each mapping is stored as a flat "mapping" element with "local-file" and "url"
 * attributes. The list has no wrapping tag.
 */
package com.intellij.javascript.debugger.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoteJavaScriptDebugConfiguration extends JavaScriptDebugConfigurationBase {
  public RemoteJavaScriptDebugConfiguration(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new RemoteJavaScriptDebugSettingsEditor(getProject());
  }

  /**
   * Left empty, so any combination of URL and mappings passes validation.
   */
  public void checkConfiguration() throws RuntimeConfigurationException {
  }

  @Override
  public JSRemoteDebuggerConfigurationSettings getSettings() {
    // The cast relies on the bean being of the type that getSettingsBeanClass and
    // createSettingsBean name below.
    return (JSRemoteDebuggerConfigurationSettings)super.getSettings();
  }

  @Override
  protected Class<? extends JSDebuggerConfigurationSettings> getSettingsBeanClass() {
    return JSRemoteDebuggerConfigurationSettings.class;
  }

  @Override
  protected JSDebuggerConfigurationSettings createSettingsBean() {
    return new JSRemoteDebuggerConfigurationSettings();
  }

  public static class JSRemoteDebuggerConfigurationSettings extends JSDebuggerConfigurationSettings {
    /**
     * Starts empty rather than null, so the editor can clear and refill it in place; it keeps the
     * order in which mappings were added.
     */
    private List<RemoteUrlMappingBean> myMappings = new ArrayList<RemoteUrlMappingBean>();

    public JSRemoteDebuggerConfigurationSettings() {
    }

    /**
     * With both tags turned off, each mapping is written as a sibling element directly inside the
     * settings element.
     */
    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false)
    public List<RemoteUrlMappingBean> getMappings() {
      return myMappings;
    }

    public void setMappings(List<RemoteUrlMappingBean> mappings) {
      myMappings = mappings;
    }

    /**
     * Copy constructor used by clone; the base part is copied first by the superclass.
     */
    public JSRemoteDebuggerConfigurationSettings(@NotNull JSRemoteDebuggerConfigurationSettings configuration) {
      super(configuration);
      // The mappings list is copied, but the beans are not, so editing one through either settings
      // object shows in both.
      myMappings.addAll(configuration.myMappings);
    }

    @SuppressWarnings("CloneInNonCloneableClass")
    @Override
    protected JSDebuggerConfigurationSettings clone() {
      // Cloning goes through the copy constructor instead of Object.clone, so the copy gets a list
      // of its own.
      return new JSRemoteDebuggerConfigurationSettings(this);
    }
  }

  @Tag("mapping")
  public static class RemoteUrlMappingBean {
    private String myLocalFilePath;
    private String myRemoteUrl;

    /**
     * No-argument form for the XML deserializer; both fields stay null until the setters run.
     */
    public RemoteUrlMappingBean() {
    }

    public RemoteUrlMappingBean(String localFilePath, String remoteUrl) {
      myLocalFilePath = localFilePath;
      myRemoteUrl = remoteUrl;
    }

    @Attribute("local-file")
    public String getLocalFilePath() {
      return myLocalFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
      myLocalFilePath = localFilePath;
    }

    @Attribute("url")
    public String getRemoteUrl() {
      return myRemoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
      myRemoteUrl = remoteUrl;
    }
  }
}
