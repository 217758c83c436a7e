/*
 * Lets tests run the JavaScript debugger with no browser behind it. start asks the host project's
 * debugger manager for a session whose starter builds this process, then casts the session's debug
 * process back so tests can read the counters. Breakpoint refreshes and view-setting changes only
 * increment package-visible fields. The connection always reports itself connected and ignores
 * listeners. withConsole separately swaps standard input and output around a piece of code and
 * returns what it printed.
 */
package com.intellij.javascript.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.javascript.debugger.impl.BrowserConnection;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.javascript.debugger.scripts.ScriptManager;
import com.intellij.openapi.Disposable;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import com.intellij.util.io.socketConnection.SocketConnectionListener;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import host.HostProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** A debug process over no browser, counting what the debugger part asks of it. */
public class TestDebugProcess extends JSDebugProcess {
  /**
   * Counts updateAllBreakpoints calls, which push nothing anywhere; tests in the same package read
   * it directly.
   */
  int breakpointUpdates;
  int viewSettingsChanges;

  private TestDebugProcess(XDebugSession session, DebuggableFileFinder finder) {
    super(session, finder);
  }

  /** A session of the profile started with this process; the caller stops it. */
  static TestDebugProcess start(RunProfile profile, DebuggableFileFinder finder) throws ExecutionException {
    // getDebugProcess returns what the anonymous starter below built, so the cast to this class
    // holds.
    return (TestDebugProcess)XDebuggerManager.getInstance(HostProject.INSTANCE).startSession(profile, new XDebugProcessStarter() {
      public XDebugProcess start(XDebugSession session) {
        return new TestDebugProcess(session, finder);
      }
    }).getDebugProcess();
  }

  /** What the code prints while it runs with the input lines on the console. */
  public static String withConsole(String input, Runnable code) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream oldOut = System.out;
    InputStream oldIn = System.in;
    System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try {
      code.run();
    }
    finally {
      System.setOut(oldOut);
      System.setIn(oldIn);
    }
    return out.toString(StandardCharsets.UTF_8);
  }

  ScriptManager scripts() {
    return myScriptManager;
  }

  public String getBrowserName() {
    return "test";
  }

  protected void updateAllBreakpoints() {
    breakpointUpdates++;
  }

  @Override
  public void onViewSettingsChanged() {
    viewSettingsChanges++;
  }

  /**
   * Builds a new connection on each call; addListener keeps nothing, so no listener ever hears a
   * status change.
   */
  public BrowserConnection getBrowserConnection() {
    return new BrowserConnection() {
      public String getStatusMessage() {
        return "Connected to test";
      }

      public ConnectionStatus getStatus() {
        return ConnectionStatus.CONNECTED;
      }

      public void addListener(SocketConnectionListener listener, Disposable parentDisposable) {
      }
    };
  }

  public String getCurrentLocationUrl() {
    return "http://127.0.0.1:8000/index.html";
  }
}
