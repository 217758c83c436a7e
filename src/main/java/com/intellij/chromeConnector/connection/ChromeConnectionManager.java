/*
 * Abstract factory for Chrome connections, looked up as an application service; creation fails
 * with an execution exception.
 */
package com.intellij.chromeConnector.connection;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.components.ServiceManager;

public abstract class ChromeConnectionManager {

  public static ChromeConnectionManager getInstance() {
    return ServiceManager.getService(ChromeConnectionManager.class);
  }

  public abstract ChromeConnection createConnection() throws ExecutionException;
}
