/*
 * Replays the VM's already loaded scripts into a debug listener: when processed, it fetches the
 * script list and calls scriptLoaded for each script, so the listener also sees scripts that
 * existed before it was attached. A failed fetch is only logged, and the listener then learns of
 * scripts from later load events alone.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.chromeConnector.connection.ChromeDebugEventListener;
import com.intellij.chromeConnector.connection.impl.ChromeRequest;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collection;

import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.Script;
import org.jetbrains.annotations.NotNull;

class LoadScriptsRequest implements ChromeRequest {
  private final static Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.debugger.LoadScriptsRequest");
  private final ChromeDebugEventListener myListener;

  public LoadScriptsRequest(ChromeDebugEventListener listener) {
    myListener = listener;
  }

  @Override
  public void process(@NotNull JavascriptVm vm) {
    vm.getScripts(new JavascriptVm.ScriptsCallback() {
      public void success(Collection<Script> scripts) {
        for (Script script : scripts) {
          myListener.scriptLoaded(script);
        }
      }

      public void failure(String errorMessage) {
        LOG.info("Cannot load scripts: " + errorMessage);
      }
    });
  }
}
