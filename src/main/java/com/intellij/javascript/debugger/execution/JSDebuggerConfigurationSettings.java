package com.intellij.javascript.debugger.execution;

import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of a JavaScript debug configuration: the URL of the page to open and the id of the
 * chosen debugger engine (null: the first registered).
 */
public class JSDebuggerConfigurationSettings {
  private String myFileUrl;
  private String myEngineId;

  public JSDebuggerConfigurationSettings() {
  }

  public JSDebuggerConfigurationSettings(@NotNull JSDebuggerConfigurationSettings settings) {
    myFileUrl = settings.myFileUrl;
    myEngineId = settings.myEngineId;
  }

  /**
   * The attribute names "url" and "engine" are the stored form; renaming them leaves saved values
   * unread.
   */
  @Attribute("url")
  public String getFileUrl() {
    return myFileUrl;
  }

  public void setFileUrl(String fileUrl) {
    myFileUrl = fileUrl;
  }

  @Nullable
  @Attribute("engine")
  public String getEngineId() {
    return myEngineId;
  }

  public void setEngineId(@Nullable String engineId) {
    myEngineId = engineId;
  }

  @SuppressWarnings("CloneInNonCloneableClass")
  @Override
  protected JSDebuggerConfigurationSettings clone() {
    return new JSDebuggerConfigurationSettings(this);
  }
}
