/*
 * A queued unit of work that acts on a JavaScript VM.
 */
package com.intellij.chromeConnector.connection.impl;

import org.chromium.sdk.JavascriptVm;
import org.jetbrains.annotations.NotNull;

public interface ChromeRequest {
  void process(@NotNull JavascriptVm vm);
}
