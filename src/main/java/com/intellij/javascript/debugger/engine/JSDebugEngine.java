package com.intellij.javascript.debugger.engine;

import com.intellij.execution.ExecutionException;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.javascript.debugger.impl.BrowserConnection;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A browser the debugger can drive, registered on the extension point and known by its id: it
 * opens a connection to the browser and makes the debug process over it.
 */
public abstract class JSDebugEngine<C extends BrowserConnection> {
  /**
   * Registration order matters: a configuration with no engine id uses the first registered
   * engine.
   */
  public static final ExtensionPointName<JSDebugEngine> EP_NAME = ExtensionPointName.create("com.intellij.javascript.debugger.engine");

  private final String myId;

  protected JSDebugEngine(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public String getId() {
    return myId;
  }

  /**
   * The registered engine with the id, or null.
   */
  @Nullable
  public static JSDebugEngine<?> findById(@Nullable String id) {
    for (JSDebugEngine<?> engine : EP_NAME.getExtensions()) {
      // getId is never null, so a null id matches no engine. With duplicate ids, the first
      // registered engine wins.
      if (engine.getId().equals(id)) {
        return engine;
      }
    }
    return null;
  }

  /**
   * Called only after prepareDebugger returned true. The connection is then passed to
   * createDebugProcess.
   */
  public abstract C openConnection() throws ExecutionException;

  public abstract JSDebugProcess createDebugProcess(@NotNull XDebugSession session, @NotNull DebuggableFileFinder fileFinder, C connection,
                                                    @Nullable String initialUrl);

  /**
   * Its name labels the engine in the configuration editor's browser list.
   */
  @NotNull
  public abstract BrowsersConfiguration.BrowserFamily getBrowserFamily();

  /**
   * Runs before the connection is opened; false cancels the start.
   */
  public boolean prepareDebugger(Project project) {
    return true;
  }
}
