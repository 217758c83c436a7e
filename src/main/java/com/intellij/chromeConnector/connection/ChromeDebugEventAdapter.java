/*
 * Gives every Chrome debug event callback an empty body, so subclasses override only the events
 * they need. The adapter also acts as its own VM status listener, so busy-status updates reach the
 * same object.
 */
package com.intellij.chromeConnector.connection;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.DebugEventListener;
import org.chromium.sdk.Script;

public abstract class ChromeDebugEventAdapter implements ChromeDebugEventListener {

  @Override
  public void suspended(DebugContext context) {
    // nothing
  }

  @Override
  public void resumed() {
    // nothing
  }

  @Override
  public void disconnected() {
    // nothing
  }

  @Override
  public void scriptLoaded(Script newScript) {
    // nothing
  }

  @Override
  public void scriptCollected(Script script) {
    // nothing
  }

  public DebugEventListener.VmStatusListener getVmStatusListener() {
    return this;
  }

  @Override
  public void busyStatusChanged(String busyContext, int queueLength) {
    // nothing
  }

  @Override
  public void scriptContentChanged(Script newScript) {
    // nothing
  }
}
