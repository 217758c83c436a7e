package com.intellij.chromeConnector.connection;

import java.util.EventListener;

import org.chromium.sdk.DebugEventListener;

/**
 * A listener of the VM's events that is also its own status listener.
 */
public interface ChromeDebugEventListener extends DebugEventListener, DebugEventListener.VmStatusListener, EventListener {
}
