/*
 * Shows a frame's global scope as one expandable object node whose variables load lazily. Its
 * presentation is blank. Expanding it queues a request on the browser connection that runs while
 * the VM is suspended. That request filters the scope's variables through the debug process's
 * visibility check and adds the rest as ChromeJSValue children in one final batch.
 */
package com.intellij.chromeConnector.debugger.frame;

import com.intellij.chromeConnector.connection.impl.SuspendedChromeRequest;
import com.intellij.chromeConnector.debugger.V8DebugProcess;
import com.intellij.javascript.debugger.values.JSValue;
import com.intellij.javascript.debugger.values.JSValueType;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import javax.swing.Icon;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsScope;
import org.chromium.sdk.JsVariable;
import org.jetbrains.annotations.NotNull;

public class ChromeGlobalVariablesGroup extends JSValue {
  private final JsScope myScope;
  private final ChromeSuspendContext mySuspendContext;
  private final JsEvaluateContext myEvaluateContext;

  public ChromeGlobalVariablesGroup(JsScope scope, ChromeSuspendContext suspendContext, JsEvaluateContext evaluateContext) {
    myScope = scope;
    mySuspendContext = suspendContext;
    myEvaluateContext = evaluateContext;
  }

  @Override
  public JSValueType getValueType() {
    return JSValueType.OBJECT;
  }

  @Override
  public void computePresentation(@NotNull XValueNode xValueNode, @NotNull XValuePlace xValuePlace) {
    // Empty value and type text with hasChildren set to true, so the node shows only its name and
    // an expand control.
    xValueNode.setPresentation((Icon)null, null, "", "", true);
  }

  @Override
  public void computeChildren(@NotNull final XCompositeNode node) {
    final V8DebugProcess debugProcess = mySuspendContext.getDebugProcess();
    debugProcess.getBrowserConnection().queueSuspendedRequest(new SuspendedChromeRequest() {
      @Override
      public void process(@NotNull DebugContext context, @NotNull JavascriptVm vm) {
        // The node may have been discarded while the request waited in the queue; in that case
        // nothing is added and the node is never completed.
        if (node.isObsolete()) {
          return;
        }

        XValueChildrenList list = new XValueChildrenList();
        for (JsVariable variable : myScope.getVariables()) {
          if (debugProcess.isVisible(variable)) {
            list.add(variable.getName(), new ChromeJSValue(variable, mySuspendContext, myEvaluateContext));
          }
        }

        // All visible variables go out in a single batch marked as the last, so there is no child
        // limit or paging here, unlike ChromeJSValue.
        node.addChildren(list, true);
      }
    });
  }
}
