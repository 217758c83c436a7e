/*
 * Chrome connection that opens a URL and reports the tab's current URL.
 */
package com.intellij.chromeConnector.connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChromeConnection extends V8Connection {

  void open(@NotNull String url);

  @Nullable
  String getCurrentUrl();
}
