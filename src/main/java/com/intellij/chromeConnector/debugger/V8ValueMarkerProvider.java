/*
 * Lets the IDE mark JavaScript objects with integer labels that outlast a single suspend. Each
 * mark is stored as a property of an object kept on the page's window, written by evaluating an
 * assignment in the VM. Each suspend context keeps its own map from marker to VM ref id, which
 * computeRefIds rebuilds by reading that window object back. The marker counter and the set of
 * live markers are guarded by one lock.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.chromeConnector.connection.impl.SuspendedChromeRequest;
import com.intellij.chromeConnector.debugger.frame.ChromeJSValue;
import com.intellij.chromeConnector.debugger.frame.ChromeSuspendContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.frame.XValueMarkerProvider;

import gnu.trove.TIntHashSet;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsObject;
import org.chromium.sdk.JsValue;
import org.chromium.sdk.JsVariable;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class V8ValueMarkerProvider extends XValueMarkerProvider<ChromeJSValue, Integer> {
  private static final Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.debugger.V8ValueMarkerProvider");

  /**
   * isVisible hides variables with this name, so the storage object does not appear among ordinary
   * values.
   */
  @NonNls public static final String MARKED_OBJECTS_PROPERTY = "__IDEA__MARKED__VALUES__";
  private static final String MARKED_OBJECTS_EXPRESSION = "window." + MARKED_OBJECTS_PROPERTY;

  private final Object myLock = new Object();
  private final TIntHashSet myMarkers = new TIntHashSet();
  /**
   * Only ever increases, so an unmarked number is never handed out again.
   */
  private int myNextMarker;

  public V8ValueMarkerProvider() {
    super(ChromeJSValue.class);
  }

  /**
   * Needs an object with a ref id and an evaluation expression, because storeMarkedValue stores
   * the mark by evaluating that expression again in the VM.
   */
  @Override
  public boolean canMark(@NotNull ChromeJSValue value) {
    final JsObject object = value.getValue().asObject();
    return object != null && object.getRefId() != null && value.getEvaluationExpression() != null;
  }

  @Override
  @NotNull
  public Integer markValue(@NotNull ChromeJSValue chromeValue) {
    final int marker;
    synchronized (myLock) {
      marker = myNextMarker++;
      myMarkers.add(marker);
    }

    JsValue value = chromeValue.getValue();
    final ChromeSuspendContext context = chromeValue.getSuspendContext();
    // The ref id is recorded in the current suspend context at once, so getMarker works without
    // waiting for the VM evaluation.
    context.getMarkersRefIds().addMarker(marker, value.asObject().getRefId());

    storeMarkedValue(chromeValue.getSuspendContext(), chromeValue.getEvaluateContext(), marker, chromeValue.getEvaluationExpression());
    //noinspection ConstantConditions
    return marker;
  }

  private static void storeMarkedValue(final ChromeSuspendContext suspendContext,
                                       final JsEvaluateContext evaluateContext,
                                       final int marker,
                                       final String value) {
    // Example: marker 3 with value a.b gives (function(){ if
    // (!window.__IDEA__MARKED__VALUES__){window.__IDEA__MARKED__VALUES__={};}window.__IDEA__MARKED__VALUES__._3=a.b;})(),
    // which creates the storage object on first use.
    final String expression = "(function(){ if (!" + MARKED_OBJECTS_EXPRESSION + "){" + MARKED_OBJECTS_EXPRESSION + "={};}" +
                              MARKED_OBJECTS_EXPRESSION + "._" + marker + "=" + value + ";})()";
    // Queued on the connection, not run directly; a failed evaluation is only logged, and the
    // marker stays in the local maps.
    suspendContext.getDebugProcess().getBrowserConnection().queueSuspendedRequest(new SuspendedChromeRequest() {
      @Override
      public void process(@NotNull DebugContext context, @NotNull JavascriptVm javascriptVm) {
        evaluateContext.evaluateSync(expression, null, new JsEvaluateContext.EvaluateCallback() {
          @Override
          public void success(JsVariable variable) {
          }

          @Override
          public void failure(String errorMessage) {
            LOG.info("Cannot set marker object: " + errorMessage);
          }
        });
      }
    });
  }

  @Override
  @Nullable
  public Integer getMarker(@NotNull ChromeJSValue value) {
    JsObject object = value.getValue().asObject();
    if (object == null) {
      return null;
    }

    String refId = object.getRefId();
    // Looks only in the current suspend context's map; the VM is not queried.
    return refId != null ? value.getSuspendContext().getMarkersRefIds().getMarker(refId) : null;
  }

  /**
   * Removes the marker locally and overwrites its property with null; the property is no longer
   * read because the marker has left the live set.
   */
  @Override
  public void unmarkValue(@NotNull ChromeJSValue value, @NotNull Integer marker) {
    ChromeSuspendContext suspendContext = value.getSuspendContext();
    suspendContext.getMarkersRefIds().removeMarker(marker);

    synchronized (myLock) {
      myMarkers.remove(marker);
    }

    storeMarkedValue(suspendContext, value.getEvaluateContext(), marker, "null");
  }

  /**
   * Takes a snapshot of live markers under the lock and evaluates the window object only if there
   * are any; markers whose property is missing are skipped, and a failed evaluation is logged and
   * leaves the result empty.
   */
  public ValueMarkersRefIds computeRefIds(JsEvaluateContext evaluateContext) {
    final ValueMarkersRefIds result = new ValueMarkersRefIds();
    final int[] markers;
    synchronized (myLock) {
      markers = myMarkers.toArray();
    }

    if (markers.length > 0) {
      evaluateContext.evaluateSync(MARKED_OBJECTS_EXPRESSION, null, new JsEvaluateContext.EvaluateCallback() {
        @Override
        public void success(JsVariable variable) {
          final JsObject object = variable.getValue().asObject();
          if (object != null) {
            for (int marker : markers) {
              final JsVariable property = object.getProperty("_" + marker);
              if (property != null) {
                result.addMarker(marker, property.getValue().asObject().getRefId());
              }
            }
          }
        }

        @Override
        public void failure(String errorMessage) {
          LOG.info("Cannot evaluate markers: " + errorMessage);
        }
      });
    }

    return result;
  }
}
