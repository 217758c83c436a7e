package com.intellij.chromeConnector.connection.impl;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.jetbrains.annotations.NotNull;

/**
 * A unit of work that runs only while the VM is still in the suspension it was queued in.
 */
public interface SuspendedChromeRequest {
  /**
   * Both arguments are non-null, and the context is that of the suspension the request was queued
   * in.
   */
  void process(@NotNull DebugContext context, @NotNull JavascriptVm vm);
}
