/*
 * Creates Chrome connections on local ports and reuses a Chrome that is already listening when one
 * answers. It scans either the single port configured for remote debugging or ten ports from 7930.
 * The first port whose debugging endpoint answers gets a connected connection. Otherwise the first
 * free port gets an unconnected one, and Chrome is launched through that connection. Connections
 * from one manager share a placeholder HTML page that is created lazily and deleted on JVM exit.
 */
package com.intellij.chromeConnector.connection.impl;

import com.intellij.chromeConnector.connection.ChromeConnection;
import com.intellij.chromeConnector.connection.ChromeConnectionManager;
import com.intellij.execution.ExecutionException;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.ide.browsers.WebBrowserSettings;
import com.intellij.ide.browsers.chrome.ChromeSettings;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.chromium.sdk.wip.WipBrowser;
import org.chromium.sdk.wip.WipBrowserFactory;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeConnectionManagerImpl extends ChromeConnectionManager {

  private static final Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.connection.impl.ChromeConnectionManagerImpl");

  /**
   * Ports scanned from 7930 when remote debugging is not configured, that is 7930 to 7939.
   */
  private static final int MAX_CONNECTION_ATTEMPTS = 10;

  @NonNls public static final String HOST_ADDRESS = "127.0.0.1";

  /**
   * Placeholder page URL, created on first use and reused by later connections.
   */
  private String myDummyFileUrl;

  @Override
  public ChromeConnection createConnection() throws ExecutionException {
    WebBrowserSettings settings = BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.CHROME);
    if (StringUtil.isEmptyOrSpaces(settings.getPath())) {
      throw new ExecutionException("Chrome command line is not specified in Settings | Web Browsers");
    }
    LOG.debug("Creating new connection to Chrome");
    ChromeSettings chromeSettings = (ChromeSettings)settings.getBrowserSpecificSettings();
    int startPort;
    int count;
    // A configured port is tried alone; otherwise the default range is scanned.
    if (chromeSettings != null && chromeSettings.isEnableRemoteDebug()) {
      startPort = chromeSettings.getRemoteShellPort();
      count = 1;
    } else {
      startPort = 7930;
      count = MAX_CONNECTION_ATTEMPTS;
    }
    // First port nothing listens on, or -1. For example, if 7930 is held by another program that
    // is not Chrome and 7931 is free, this becomes 7931.
    int availablePort = -1;
    for (int i = 0; i < count; i++) {
      int port = startPort + i;
      if (canConnectToSocket(port)) {
        final ChromeConnectionLoggerFactory connectionLoggerFactory = new ChromeConnectionLoggerFactory();
        WipBrowser browser = tryToConnect(port, connectionLoggerFactory);
        if (browser != null) {
          LOG.debug("Connecting to running Chrome instance at " + port);
          return new ChromeConnectionImpl(port, connectionLoggerFactory, browser, getOrCreateDummyHtmlFile());
        }
      } else if (availablePort == -1) {
        availablePort = port;
      }
    }
    // With a single configured port, reaching here means the port is in use but no browser
    // answered there.
    if (availablePort == -1) {
      throw new ExecutionException(count > 1 ? "Cannot find available port to start Chrome debugger" :
                                   "Cannot connect to Chrome at " + startPort);
    }
    return new ChromeConnectionImpl(availablePort, new ChromeConnectionLoggerFactory(), null, getOrCreateDummyHtmlFile());
  }

  /**
   * Callers treat a null result as no browser debugging endpoint at that port.
   */
  @Nullable
  static WipBrowser tryToConnect(int port, ChromeConnectionLoggerFactory connectionLoggerFactory) {
    LOG.debug("Trying to connect to " + port);
    InetSocketAddress address = new InetSocketAddress(HOST_ADDRESS, port);
    return WipBrowserFactory.INSTANCE.createBrowser(address, connectionLoggerFactory);
  }

  public static boolean canConnectToSocket(int port) {
    return canConnectToSocket(HOST_ADDRESS, port);
  }

  /**
   * Local hosts are probed by binding the port, and a failed bind returns true. Other hosts are
   * probed by opening a client socket, which returns true if it connects.
   */
  public static boolean canConnectToSocket(String host, int port) {
    if (host.equals("localhost") || host.equals(HOST_ADDRESS)) {
      // a local port that cannot be bound is taken to be in use by a listener
      try {
        ServerSocket socket = new ServerSocket();
        try {
          socket.bind(new InetSocketAddress(host, port));
        } finally {
          try {
            socket.close();
          } catch (IOException ex) {
            // ignore
          }
        }

        // Binding succeeded, so the port is free and nothing is listening.
        return false;
      } catch (IOException e) {
        LOG.debug(e);
        return true;
      }
    }
    try {
      Socket socket = new Socket(host, port);
      socket.close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @NotNull
  private String getOrCreateDummyHtmlFile() throws ExecutionException {
    if (myDummyFileUrl == null) {
      myDummyFileUrl = createDummyFile();
    }
    return myDummyFileUrl;
  }

  /**
   * Writes a short waiting page to a temp file marked for deletion on exit and returns its URL
   * built from the forward-slash path. Any IO error becomes an ExecutionException.
   */
  private static String createDummyFile() throws ExecutionException {
    File dummyFile = null;
    try {
      dummyFile = FileUtil.createTempFile("chrome", ".html");
      dummyFile.deleteOnExit();
      FileWriter fileWriter = new FileWriter(dummyFile);
      try {
        fileWriter.write(
          "<html><body>Waiting for connection from " + ApplicationNamesInfo.getInstance().getFullProductName() + "...</body></html>");
      } finally {
        fileWriter.close();
      }
    } catch (IOException e) {
      throw new ExecutionException("Cannot create the page for Chrome to open: " + e.getMessage());
    }
    return VfsUtil.pathToUrl(FileUtil.toSystemIndependentName(dummyFile.getAbsolutePath()));
  }
}
