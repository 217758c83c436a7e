/*
 * Runs a debugging session in a Chrome tab. The connection launches Chrome on a placeholder page
 * and polls a local port until the browser's debugging endpoint answers. It then finds the tab
 * showing the placeholder, attaches to it, and queues navigation to the requested URL. A browser
 * that is already connected can be passed in, in which case any remote debugging port argument is
 * stripped from the launch. Tab events update the current URL under the shared lock and close the
 * connection when the tab closes.
 */
package com.intellij.chromeConnector.connection.impl;

import com.intellij.chromeConnector.connection.ChromeConnection;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.ide.browsers.WebBrowserSettings;
import com.intellij.ide.browsers.chrome.ChromeSettings;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.ArrayUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.util.io.socketConnection.ConnectionStatus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.chromium.sdk.DebugEventListener;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.TabDebugEventListener;
import org.chromium.sdk.wip.WipBackendFactory;
import org.chromium.sdk.wip.WipBrowser;
import org.chromium.sdk.wip.WipBrowserTab;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeConnectionImpl extends V8ConnectionImpl implements ChromeConnection {

  private static final Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.connection.impl.ChromeConnectionImpl");

  /**
   * Keeps only arguments that are not a remote debugging port setting; used when Chrome is already
   * running.
   */
  private static final Condition<String> REMOVE_REMOTE_DEBUGGING_ARG_FILTER = new Condition<String>() {
    @Override
    public boolean value(String s) {
      return !s.startsWith("--remote-debugging-port=");
    }
  };

  private final int myPort;
  private final ChromeConnectionLoggerFactory myConnectionLoggerFactory;

  private WipBrowser myBrowser;
  private final String myDummyFileUrl;
  private WipBrowser.WipTabConnector myTabConnector;
  private String myCurrentUrl;
  private WipBrowserTab myBrowserTab;
  /**
   * myAttaching is true only around the attach call, so onDisconnected ignores disconnects raised
   * during attach. Both flags are volatile so reads from other threads see updates.
   */
  private volatile boolean myAttaching;
  private volatile boolean myTabClosed;

  private String myInitialUrl;

  /**
   * True when a browser connection was supplied at construction.
   */
  private final boolean myChromeIsRunning;

  public ChromeConnectionImpl(int port, ChromeConnectionLoggerFactory connectionLoggerFactory, @Nullable WipBrowser browser,
                              @NotNull String dummyFileUrl) {
    myPort = port;
    myConnectionLoggerFactory = connectionLoggerFactory;
    myBrowser = browser;
    myDummyFileUrl = dummyFileUrl;
    LOG.debug("New connection to " + getAddressString() + " initialized");
    myChromeIsRunning = myBrowser != null;
  }

  @Override
  public void open(@NotNull String url) {
    if (myClosed.get()) {
      LOG.error("Cannot reopen closed connection");
    }
    // Stored before launching so connect() can navigate to it once attached.
    myInitialUrl = url;
    setStatus(ConnectionStatus.NOT_CONNECTED, null);
    launchChrome();
    startProcessing();
  }

  /**
   * Loops until attached or closed. Each round connects to the browser if needed and looks for the
   * placeholder tab, retrying once after 200 ms. On a missing tab or a failed attach it drops the
   * browser and retries after 500 ms. Returns false if closed before any browser was reached.
   */
  @Override
  protected boolean connect() throws InterruptedException {
    setStatus(ConnectionStatus.WAITING_FOR_CONNECTION, "Connecting to " + getAddressString());
    try {
      while (!myClosed.get()) {
        if (myBrowser == null) {
          myBrowser = connectToChrome();
          if (myBrowser == null) return false;
        }

        myTabConnector = findTab();
        if (myTabConnector == null) {
          LOG.debug("Tab for url " + myDummyFileUrl + " not found, searching again");
          Thread.sleep(200);
          myTabConnector = findTab();
        }

        if (myTabConnector != null) {
          LOG.debug("Tab found");
          if (attachToTab()) {
            break;
          }
        } else {
          // No matching tab, so the logger factory's connections are closed before the browser is
          // dropped and reconnected.
          myConnectionLoggerFactory.closeConnections();
        }
        myBrowser = null;
        Thread.sleep(500);
        LOG.debug("Reconnecting");
      }
    } catch (InterruptedException e) {
      setStatus(ConnectionStatus.DISCONNECTED, null);
      throw e;
    }

    // A failed attach ends the connection, and with it the session.
    if (getStatus() != ConnectionStatus.CONNECTED) {
      close();
      return false;
    }
    // Navigation to the initial URL is queued as a request rather than sent directly from here.
    queueRequest(new ChromeRequest() {
      @Override
      public void process(@NotNull JavascriptVm vm) {
        ChromeProtocolUtil.sendOpenUrlCommand(vm, JsFileUtil.convertToBrowserUrl(myInitialUrl));
      }
    });
    return true;
  }

  /**
   * Polls every 500 ms until a browser connection succeeds, returning null only once the
   * connection is closed. The "not available" message is logged on attempts 0, 10, 20 and so on,
   * about once every five seconds.
   */
  @Nullable
  private WipBrowser connectToChrome() throws InterruptedException {
    LOG.debug("Waiting for " + getAddressString());
    int attempt = 0;
    while (!myClosed.get()) {
      if (ChromeConnectionManagerImpl.canConnectToSocket(myPort)) {
        LOG.debug("Socket " + getAddressString() + " is available");
        WipBrowser browser = ChromeConnectionManagerImpl.tryToConnect(myPort, myConnectionLoggerFactory);
        if (browser != null) {
          return browser;
        }
      } else {
        if (attempt++ % 10 == 0) {
          LOG.debug("Socket " + getAddressString() + " isn't available yet");
        }
      }
      Thread.sleep(500);
    }
    return null;
  }

  private String getAddressString() {
    return "127.0.0.1:" + myPort;
  }

  /**
   * Returns false only when attach throws; that clears the tab connector so connect() reconnects.
   * A null tab or any other exception sets CONNECTION_FAILED but returns true, which ends
   * connect()'s loop, and its status check then closes the connection.
   */
  private boolean attachToTab() {
    try {
      if (myTabConnector.isAlreadyAttached()) {
        LOG.debug("Tab already attached");
      }
      LOG.debug("attaching to tab");
      // Watchdog: the semaphore is held during attach and released in finally. A pooled thread
      // waits up to 3000 ms for its release and closes the logger factory's connections if it is
      // still held.
      final Semaphore attaching = new Semaphore();
      try {
        // Set before attach so onDisconnected ignores disconnects fired while attaching.
        myAttaching = true;
        attaching.down();
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
          @Override
          public void run() {
            if (!attaching.waitFor(3000)) {
              LOG.debug("attaching timed out");
              myConnectionLoggerFactory.closeConnections();
            }
          }
        });
        myBrowserTab = myTabConnector.attach(new MyTabDebugEventListener());
      } catch (Exception e) {
        LOG.debug("Cannot attach: " + e);
        myTabConnector = null;
        return false;
      } finally {
        attaching.up();
        myAttaching = false;
      }
      if (myBrowserTab != null) {
        LOG.debug("attached to tab");
        setStatus(ConnectionStatus.CONNECTED, "Connected to " + getAddressString());
      } else {
        LOG.debug("attach method returned null");
        setStatus(ConnectionStatus.CONNECTION_FAILED, "Cannot attach to tab");
      }
      return true;
    } catch (Exception e) {
      LOG.info(e);
      setStatus(ConnectionStatus.CONNECTION_FAILED, "Cannot connect: " + e.getMessage());
    }
    return true;
  }

  @Override
  protected void onClosed() {
    myTabConnector = null;
    myBrowser = null;
  }

  @Override
  public String getCurrentUrl() {
    synchronized (myLock) {
      return myCurrentUrl;
    }
  }

  /**
   * Returns the first tab whose URL, converted to IDE form, equals the placeholder URL. For
   * example, on Mac a placeholder ending in chrome123.html also matches any tab whose file name is
   * chrome123.html. IO and illegal-state errors are logged and give null.
   */
  @Nullable
  private WipBrowser.WipTabConnector findTab() {
    try {
      List<? extends WipBrowser.WipTabConnector> tabs = myBrowser.getTabs(new WipBackendFactory().create());
      LOG.debug("findTab: " + tabs.size() + " tabs");
      for (WipBrowser.WipTabConnector tab : tabs) {
        String tabUrl = JsFileUtil.convertToIdeaUrl(tab.getUrl());
        LOG.debug("tab url: " + tabUrl);
        if (tabUrl.equals(myDummyFileUrl)) {
          return tab;
        }
        if (SystemInfo.isMac) {
          // on Mac, a tab also matches by file name alone
          String fileName = PathUtil.getFileName(myDummyFileUrl);
          if (fileName.equals(PathUtil.getFileName(tabUrl))) {
            return tab;
          }
        }
      }
    } catch (IOException e) {
      LOG.info(e);
    } catch (IllegalStateException e) {
      LOG.info(e);
    }
    return null;
  }

  /**
   * Adds the port argument only when no browser was supplied and the settings do not enable remote
   * debugging. For example, port 7930 gives --remote-debugging-port=7930.
   */
  private void launchChrome() {
    WebBrowserSettings browserSettings = BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.CHROME);
    ChromeSettings chromeSettings = (ChromeSettings)browserSettings.getBrowserSpecificSettings();
    String[] args = ArrayUtil.EMPTY_STRING_ARRAY;
    if (!myChromeIsRunning && (chromeSettings == null || !chromeSettings.isEnableRemoteDebug())) {
      args = new String[] {"--remote-debugging-port=" + myPort};
    }
    String url = JsFileUtil.convertToBrowserUrl(myDummyFileUrl);
    LOG.debug("Launching Chrome: " + (myChromeIsRunning ? "[already running] " : "") + "additional args=" + Arrays.toString(args));
    final Condition<String> filter;
    if (myChromeIsRunning) {
      filter = REMOVE_REMOTE_DEBUGGING_ARG_FILTER;
    }
    else {
      filter = Conditions.alwaysTrue();
    }
    BrowsersConfiguration.launchBrowser(BrowsersConfiguration.BrowserFamily.CHROME, url, !myChromeIsRunning, filter, args);
  }

  /**
   * Returns null once the tab has reported closing; otherwise asks the attached tab for its VM.
   */
  @Override
  protected JavascriptVm getJavascriptVm() {
    if (myTabClosed) return null;
    return myBrowserTab.getJavascriptVm();
  }

  /**
   * Disconnects during attach are left to the attach logic; at any other time the connection
   * closes.
   */
  @Override
  protected void onDisconnected() {
    if (!myAttaching) {
      LOG.debug("DebugEventListener.disconnected");
      close();
    }
  }

  /**
   * Forwards debug events to this connection's listener, records navigations, and closes the
   * connection when the tab closes.
   */
  private class MyTabDebugEventListener implements TabDebugEventListener {

    @Override
    public DebugEventListener getDebugEventListener() {
      return ChromeConnectionImpl.this.getDebugEventListener();
    }

    @Override
    public void navigated(String newUrl) {
      LOG.debug("Navigated to " + newUrl);
      synchronized (myLock) {
        // Written under myLock, the same lock getCurrentUrl reads under.
        myCurrentUrl = newUrl;
      }
    }

    @Override
    public void closed() {
      LOG.debug("TabDebugEventListener.closed");
      // Set before close so getJavascriptVm returns null from then on.
      myTabClosed = true;
      close();
    }
  }
}
