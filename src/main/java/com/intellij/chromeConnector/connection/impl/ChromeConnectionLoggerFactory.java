package com.intellij.chromeConnector.connection.impl;

import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;

import org.chromium.sdk.ConnectionLogger;
import org.chromium.sdk.wip.WipBrowserFactory;

/**
 * Gives each protocol connection (the browser's and each tab's) a logger that logs its traffic at
 * debug level, and keeps a way to close each of them.
 */
public class ChromeConnectionLoggerFactory implements WipBrowserFactory.LoggerFactory {
  private static final Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.connection.impl.ChromeConnectionLoggerFactory");
  private final List<Runnable> myClosers = new ArrayList<Runnable>();

  @Override
  public ConnectionLogger newConnectionLogger() {
    return new ConnectionLogger() {
      @Override
      public void setConnectionCloser(Runnable closer) {
        // Closers may be added from other threads while closeConnections runs, so the list is only
        // touched under its own lock.
        synchronized (myClosers) {
          myClosers.add(closer);
        }
      }

      @Override
      public void log(String message) {
        LOG.debug(message);
      }
    };
  }

  /**
   * Closes every connection opened through this factory so far and forgets them.
   */
  public void closeConnections() {
    List<Runnable> closers;
    // The list is copied and cleared under the lock, then run outside it. A closer that adds a
    // closer cannot change the list being iterated, and a second call does not run the same
    // closers again.
    synchronized (myClosers) {
      closers = new ArrayList<Runnable>(myClosers);
      myClosers.clear();
    }
    for (Runnable closer : closers) {
      closer.run();
    }
  }
}
