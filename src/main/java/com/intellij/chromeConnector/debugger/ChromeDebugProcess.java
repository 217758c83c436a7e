/*
 * Chrome debug process that opens the initial URL through the browser connection once the session
 * is initialized and reports the connection's current URL as the current location.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.chromeConnector.connection.ChromeConnection;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XValueMarkerProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeDebugProcess extends V8DebugProcess<ChromeConnection> {
  @Nullable
  private final String myInitialUrl;

  public ChromeDebugProcess(@NotNull XDebugSession session, @NotNull DebuggableFileFinder finder, @NotNull ChromeConnection connection, @Nullable String initialUrl) {
    super(session, finder, connection, true);

    myInitialUrl = initialUrl;
  }

  public String getBrowserName() {
    return BrowsersConfiguration.BrowserFamily.CHROME.getName();
  }

  @Override
  public XValueMarkerProvider<?, ?> createValueMarkerProvider() {
    // Returns null, so no value marker provider is offered.
    return null;
  }

  @Override
  public void sessionInitialized() {
    super.sessionInitialized();

    myConnection.open(myInitialUrl != null ? myInitialUrl : "http://");
  }

  public String getCurrentLocationUrl() {
    return myConnection.getCurrentUrl();
  }
}
