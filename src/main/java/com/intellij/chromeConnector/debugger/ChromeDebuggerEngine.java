/*
 * Debugger engine that creates Chrome connections and debug processes. Before debugging starts, it
 * checks that no Chrome process using the relevant profile is running without remote debugging.
 * prepareDebugger reads the command lines of running processes, decides with
 * isChromeRunningWithoutDebugParameter and repeats a dialog until the check passes, the user
 * cancels or the user opens the custom-profile settings. Command lines are split with quotes kept
 * together and matched by executable file name or by a macOS app bundle path.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.chromeConnector.connection.ChromeConnection;
import com.intellij.chromeConnector.connection.ChromeConnectionManager;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.OSProcessManager;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.ide.browsers.WebBrowserSettings;
import com.intellij.ide.browsers.chrome.ChromeSettings;
import com.intellij.ide.browsers.chrome.ChromeSettingsConfigurable;
import com.intellij.javascript.debugger.engine.JSDebugEngine;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.xdebugger.XDebugSession;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeDebuggerEngine extends JSDebugEngine<ChromeConnection> {
  public ChromeDebuggerEngine() {
    super("chrome");
  }

  @Override
  public ChromeConnection openConnection() throws ExecutionException {
    return ChromeConnectionManager.getInstance().createConnection();
  }

  @Override
  public JSDebugProcess createDebugProcess(@NotNull XDebugSession session,
                                           @NotNull DebuggableFileFinder fileFinder,
                                           ChromeConnection connection,
                                           @Nullable String initialUrl) {
    return new ChromeDebugProcess(session, fileFinder, connection, initialUrl);
  }

  @NotNull
  public BrowsersConfiguration.BrowserFamily getBrowserFamily() {
    return BrowsersConfiguration.BrowserFamily.CHROME;
  }

  /**
   * Returns true to proceed and false to abort. Each pass rereads the process list and the Chrome
   * settings, so after the user exits Chrome and presses Continue, the check runs again.
   */
  public boolean prepareDebugger(Project project) {
    while (true) {
      List<String> commandLines = OSProcessManager.getInstance().getCommandLinesOfRunningProcesses();
      // When the process command lines cannot be obtained, the check is skipped and debugging
      // proceeds.
      if (commandLines == null) {
        return true;
      }

      WebBrowserSettings browserSettings =
        BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.CHROME);
      ChromeSettings settings = (ChromeSettings)browserSettings.getBrowserSpecificSettings();
      // A custom user data directory counts only when the custom profile option is on; null means
      // the default profile.
      String userDataDir = settings != null && settings.isUseCustomProfile() ? settings.getUserDataDirectoryPath() : null;
      if (!isChromeRunningWithoutDebugParameter(commandLines, userDataDir)) {
        return true;
      }

      if (!suggestToExitRunningChrome(project, settings)) {
        return false;
      }
    }
  }

  private static boolean suggestToExitRunningChrome(final Project project, ChromeSettings chromeSettings) {
    final String message = "<html><body>Chrome is already running but it doesn't accept remote connections.<br>To use JavaScript " +
                           "debugger you can either exit the running Chrome instance and press 'Continue'<br>or configure " +
                           ApplicationNamesInfo.getInstance().getFullProductName() + " to use a separate profile for Chrome " +
                           "and always start it with enabled remote debugging.</body></html>";
    int result = Messages.showYesNoCancelDialog(project, message, "Cannot Start JavaScript Debugger", "Continue",
                                                "Configure Custom Profile...", "Cancel", null);
    // Cancel (2) aborts debugging.
    if (result == 2) {
      return false;
    }
    // Configure (1) opens the Chrome settings with the recommended options enabled. The settings
    // are saved only if the user accepts the dialog, and debugging is aborted either way.
    if (result == 1) {
      if (chromeSettings == null) {
        chromeSettings = new ChromeSettings();
      }
      final ChromeSettingsConfigurable configurable = chromeSettings.createConfigurable();
      if (ShowSettingsUtil.getInstance().editConfigurable(project, configurable, new Runnable() {
        public void run() {
          configurable.enableRecommendedOptions();
        }
      })) {
        BrowsersConfiguration.getInstance().updateBrowserSpecificSettings(BrowsersConfiguration.BrowserFamily.CHROME, chromeSettings);
      }
      return false;
    }
    // Continue returns true, which makes prepareDebugger check the running processes again.
    return true;
  }

  /**
   * Returns true only if at least one matching Chrome process exists and no matching process has a
   * --remote-debugging-port argument. When userDataBaseDir is null, a process matches only if it
   * has no --user-data-dir; otherwise one of its --user-data-dir values must equal
   * userDataBaseDir. Example: with null, "chrome.exe --user-data-dir=X" is ignored, while a plain
   * "chrome.exe" with no debug port makes the result true.
   */
  private static boolean isChromeRunningWithoutDebugParameter(List<String> commandLines, String userDataBaseDir) {
    boolean chromeIsRunning = false;
    boolean withDebug = false;
    for (String commandLine : commandLines) {
      List<String> parts = StringUtil.splitHonorQuotes(commandLine, ' ');
      if (parts.isEmpty()) {
        continue;
      }
      // The first token is the executable; a process is skipped unless its file name is a Chrome
      // binary or the whole command line contains the macOS app bundle path.
      String executableName = parts.get(0);

      //mac os
      if (!isChromePath(executableName) && !commandLine.contains("/Google Chrome.app/")) {
        continue;
      }

      boolean correctUserDataDir = userDataBaseDir == null;
      boolean withDebugParameter = false;
      // Starts at 1 to skip the executable token.
      for (int i = 1; i < parts.size(); i++) {
        String parameter = parts.get(i);
        if (parameter.startsWith("--user-data-dir=")) {
          String userDataDir = parameter.substring("--user-data-dir=".length());
          if (userDataBaseDir == null) {
            correctUserDataDir = false;
          }
          else if (userDataDir.equals(userDataBaseDir)) {
            correctUserDataDir = true;
          }
        }
        else if (parameter.startsWith("--remote-debugging-port=")) {
          withDebugParameter = true;
        }
      }

      if (correctUserDataDir) {
        chromeIsRunning = true;
        if (withDebugParameter) {
          withDebug = true;
        }
      }
    }
    return chromeIsRunning && !withDebug;
  }

  private static boolean isChromePath(@NotNull String executablePath) {
    // Compares only the file name, after unquoting and ignoring case, against three known Chrome
    // binary names.
    String executableName = PathUtil.getFileName(StringUtil.unquoteString(executablePath));
    return executableName.equalsIgnoreCase("chrome") ||
           executableName.equalsIgnoreCase("chrome.exe") ||
           executableName.equalsIgnoreCase("Google Chrome");
  }
}
