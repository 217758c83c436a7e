/*
 * Connection to a V8 debugger in a browser. Listeners register under a parent disposable. Requests
 * are queued either as plain requests or as suspended requests that also receive a debug context.
 * detachAndClose takes a callback to run on finish.
 */
package com.intellij.chromeConnector.connection;

import com.intellij.chromeConnector.connection.impl.ChromeRequest;
import com.intellij.chromeConnector.connection.impl.SuspendedChromeRequest;
import com.intellij.javascript.debugger.impl.BrowserConnection;
import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

public interface V8Connection extends BrowserConnection {

  void addDebugListener(@NotNull ChromeDebugEventListener eventListener, @NotNull Disposable parentDisposable);

  void queueRequest(@NotNull ChromeRequest request);

  void queueSuspendedRequest(@NotNull SuspendedChromeRequest request);

  void detachAndClose(Runnable onFinish);
}
