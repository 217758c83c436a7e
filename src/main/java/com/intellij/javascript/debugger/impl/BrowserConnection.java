/*
 * Reports a browser connection's status and status message, and registers listeners that are tied
 * to a parent Disposable.
 */
package com.intellij.javascript.debugger.impl;

import com.intellij.openapi.Disposable;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import com.intellij.util.io.socketConnection.SocketConnectionListener;

import org.jetbrains.annotations.NotNull;

public interface BrowserConnection {
  @NotNull
  String getStatusMessage();
  
  @NotNull
  ConnectionStatus getStatus();

  void addListener(@NotNull SocketConnectionListener listener, @NotNull Disposable parentDisposable);
}
