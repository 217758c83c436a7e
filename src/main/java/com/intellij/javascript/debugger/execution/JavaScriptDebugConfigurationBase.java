package com.intellij.javascript.debugger.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.javascript.debugger.engine.JSDebugEngine;
import com.intellij.javascript.debugger.impl.BrowserConnection;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.DefaultDebuggableFileFinder;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;

/**
 * A run configuration that debugs a page in a browser. Its settings bean is stored as XML through
 * the bean class; running it starts a debug session through the chosen debugger engine.
 */
public abstract class JavaScriptDebugConfigurationBase extends RunConfigurationBase {
  /**
   * This runs while this class's fields are initialized, before any subclass field is set, so
   * createSettingsBean must not rely on subclass fields.
   */
  private JSDebuggerConfigurationSettings mySettings = createSettingsBean();

  protected JavaScriptDebugConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  public JSDebuggerConfigurationSettings getSettings() {
    return mySettings;
  }

  protected abstract Class<? extends JSDebuggerConfigurationSettings> getSettingsBeanClass();

  protected abstract JSDebuggerConfigurationSettings createSettingsBean();

  public void readExternal(Element element) {
    // Replaces the whole bean with a new one of getSettingsBeanClass. Values missing from the
    // element take that class's defaults.
    mySettings = XmlSerializer.deserialize(element, getSettingsBeanClass());
  }

  public void writeExternal(Element element) {
    XmlSerializer.serializeInto(mySettings, element);
  }

  @Override
  public JavaScriptDebugConfigurationBase clone() {
    JavaScriptDebugConfigurationBase configuration = (JavaScriptDebugConfigurationBase)super.clone();
    // super.clone copies only the reference, so the settings are cloned to keep the two
    // configurations apart.
    configuration.mySettings = mySettings.clone();
    return configuration;
  }

  public RunProfileState getState() throws ExecutionException {
    JSDebugEngine<?>[] engines = JSDebugEngine.EP_NAME.getExtensions();
    // With no engine id, the first registered engine is used. A set id, or a null one with nothing
    // registered, goes to findById and may yield null.
    final JSDebugEngine<?> engine = mySettings.getEngineId() == null && engines.length > 0 ? engines[0] : JSDebugEngine.findById(mySettings.getEngineId());
    if (engine == null) {
      throw new ExecutionException("No JavaScript debugger engine \"" + mySettings.getEngineId() + "\" is registered");
    }
    return new RunProfileState() {
      public void execute() throws ExecutionException {
        startSession(engine);
      }
    };
  }

  /**
   * Prepares the engine, opens its connection, then starts a session whose process the engine makes
   * over that connection for the page URL.
   */
  private <C extends BrowserConnection> void startSession(final JSDebugEngine<C> engine) throws ExecutionException {
    // False ends the start quietly, before any connection is opened.
    if (!engine.prepareDebugger(getProject())) {
      return;
    }
    // Opened before the session, so a failure to connect throws here and no session is started.
    final C connection = engine.openConnection();
    final DebuggableFileFinder finder = createFileFinder();
    XDebuggerManager.getInstance(getProject()).startSession(this, new XDebugProcessStarter() {
      @NotNull
      public XDebugProcess start(@NotNull XDebugSession session) {
        return engine.createDebugProcess(session, finder, connection, mySettings.getFileUrl());
      }
    });
  }

  /**
   * A finder over the configuration's URL mappings when it has any or its page is not a local file,
   * else the default one.
   */
  private DebuggableFileFinder createFileFinder() {
    if (mySettings instanceof RemoteJavaScriptDebugConfiguration.JSRemoteDebuggerConfigurationSettings) {
      List<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> mappings =
        ((RemoteJavaScriptDebugConfiguration.JSRemoteDebuggerConfigurationSettings)mySettings).getMappings();
      String url = mySettings.getFileUrl();
      if (!mappings.isEmpty() || url != null && !url.startsWith("file:")) {
        return new RemoteDebuggingFileFinder(mappings);
      }
    }
    return DefaultDebuggableFileFinder.INSTANCE;
  }
}
