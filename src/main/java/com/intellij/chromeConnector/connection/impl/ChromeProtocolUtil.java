/*
 * Navigates a browser tab by evaluating a window.location assignment in its JavaScript VM.
 */
package com.intellij.chromeConnector.connection.impl;

import com.intellij.openapi.diagnostic.Logger;

import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsVariable;
import org.chromium.sdk.SyncCallback;
import org.chromium.sdk.wip.PermanentRemoteValueMapping;
import org.chromium.sdk.wip.WipJavascriptVm;
import org.jetbrains.annotations.NotNull;

public class ChromeProtocolUtil {

  private static final Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.connection.impl.ChromeProtocolUtil");

  private ChromeProtocolUtil() {
  }

  public static void sendOpenUrlCommand(@NotNull JavascriptVm javascriptVm, @NotNull String url) {
    // The VM is cast to the WIP variant; a permanent value mapping supplies the context to
    // evaluate in.
    final PermanentRemoteValueMapping mapping =
      ((WipJavascriptVm)javascriptVm).createPermanentValueMapping("OpenUrlEvaluateValueMapping");
    // escape the url so it stays inside the single-quoted JS string literal
    String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'");
    mapping.getEvaluateContext().evaluateAsync("window.location='" + escapedUrl + "'", null, new JsEvaluateContext.EvaluateCallback() {
      @Override
      public void success(JsVariable var) {
        LOG.debug("change location evaluated");
      }

      @Override
      public void failure(String errorMessage) {
        LOG.debug("change location failed: " + errorMessage);
      }
    }, new SyncCallback() {
      @Override
      public void callbackDone(RuntimeException e) {
        // The mapping is deleted in the sync callback, which runs after the evaluate callback
        // whatever its outcome.
        mapping.delete(null, null);
      }
    });
  }
}
