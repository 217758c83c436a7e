/*
 * Presents one V8 variable as a node in the debugger tree. The display text starts from the value
 * string and adds an array length or configured object properties, then is cut to 100 characters.
 * Children load through a queued suspended request that lists array elements or object properties.
 * Hidden names and names already shown are skipped, so repeated expansions page onward. A nested
 * full-value evaluator reloads shortened values from the VM when the whole text is requested.
 */
package com.intellij.chromeConnector.debugger.frame;

import com.intellij.chromeConnector.connection.impl.SuspendedChromeRequest;
import com.intellij.chromeConnector.debugger.V8DebugProcess;
import com.intellij.javascript.debugger.settings.JSDebuggerSettings;
import com.intellij.javascript.debugger.values.JSValue;
import com.intellij.javascript.debugger.values.JSValueType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XNavigatable;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsArray;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsFunction;
import org.chromium.sdk.JsObject;
import org.chromium.sdk.JsValue;
import org.chromium.sdk.JsVariable;
import org.chromium.sdk.SyncCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeJSValue extends JSValue {
  private static final Logger LOG = Logger.getInstance("#" + ChromeJSValue.class.getName());
  /**
   * Serves both as the character limit for presentation text and as the child count above which
   * expansion stops and reports the rest.
   */
  private static final int MAX_CHILDREN_TO_SHOW = 100;

  private final JsVariable myVariable;
  private final JsEvaluateContext myEvaluateContext;
  private final JsValue myValue;
  private final ChromeSuspendContext mySuspendContext;
  /**
   * Holds the names already added as children, kept across calls so a later expansion skips them;
   * it is created on first expansion.
   */
  private Set<String> myComputedChildren;

  public ChromeJSValue(@NotNull JsVariable variable, @NotNull ChromeSuspendContext suspendContext, JsEvaluateContext evaluateContext) {
    myVariable = variable;
    myEvaluateContext = evaluateContext;
    myValue = variable.getValue();
    mySuspendContext = suspendContext;
  }

  @Override
  public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
    String text = myValue.getValueString();
    JSValueType type = getValueType();

    // An array whose value string does not already end in ']' gets its length appended; e.g.
    // "Array" with 3 elements becomes "Array[3]", and a null string becomes "null[3]".
    if (type == JSValueType.ARRAY && (text == null || !text.endsWith("]"))) {
      JsArray array = myValue.asObject().asArray();
      text = text + "[" + array.length() + "]";
    }
    else if (type == JSValueType.OBJECT) {
      String objectProperties = computeObjectProperties();
      if (objectProperties != null) {
        text += objectProperties;
      }
    }

    // The limit counts characters: a 150-character text keeps its first 100, and a full-value
    // evaluator is attached.
    boolean isTruncated = text.length() > MAX_CHILDREN_TO_SHOW;
    if (isTruncated) {
      text = text.substring(0, MAX_CHILDREN_TO_SHOW);
    }
    node.setPresentation(getIcon(), null, text, getValuePresenter(), (type == JSValueType.OBJECT || type == JSValueType.ARRAY));
    // A full-value evaluator is offered when either the VM sent a shortened value or the text was
    // cut here.
    if (myValue.isTruncated() || isTruncated) {
      node.setFullValueEvaluator(new ChromeFullValueEvaluator());
    }
  }

  @Nullable
  private String computeObjectProperties() {
    // Returns null when the feature is off, the value is not an object, no configured property has
    // a value, or reading fails.
    JSDebuggerSettings.CustomObjectPresentationState state = JSDebuggerSettings.getInstance().getState().getObjectPresentation();
    if (!state.isEnabled()) {
      return null;
    }

    JsObject object = myValue.asObject();
    if (object == null) {
      return null;
    }

    try {
      StringBuilder result = new StringBuilder();
      for (String propertyName : state.getPropertiesToShow()) {
        JsVariable property = object.getProperty(propertyName);
        if (property != null) {
          JsValue value = property.getValue();
          if (value != null) {
            // Properties are joined in configured order; e.g. a number a=1 and a string b=x give "
            // {a=1, b=\"x\"}", with only string values quoted.
            if (result.length() == 0) {
              result.append(" {");
            }
            else {
              result.append(", ");
            }
            result.append(propertyName).append("=");
            String propertyValue = value.getValueString();
            result.append(value.getType() == JsValue.Type.TYPE_STRING ? ("\"" + propertyValue + "\"") : propertyValue);
          }
        }
      }

      if (result.length() <= 0) {
        return null;
      }

      result.append("}");
      return result.toString();
    }
    catch (Exception e) {
      // A failure only logs at info level and drops the extra text, so the plain value is still
      // shown.
      LOG.info(e);
      return null;
    }
  }

  @Override
  public void computeChildren(@NotNull final XCompositeNode node) {
    final JsObject object = myValue.asObject();
    if (object == null) {
      // A non-object value has no children, so the node is closed at once with an empty final
      // batch.
      node.addChildren(XValueChildrenList.EMPTY, true);
      return;
    }

    if (myComputedChildren == null) {
      myComputedChildren = new THashSet<String>();
    }

    final V8DebugProcess debugProcess = mySuspendContext.getDebugProcess();
    debugProcess.getBrowserConnection().queueSuspendedRequest(new SuspendedChromeRequest() {
      @Override
      public void process(@NotNull DebugContext context, @NotNull JavascriptVm vm) {
        try {
          XValueChildrenList list = new XValueChildrenList();
          Collection<? extends JsVariable> variables;
          JsArray array = object.asArray();
          if (array != null) {
            // An array is read as a sparse map, so only indices that are present become children,
            // in ascending index order.
            SortedMap<Integer, ? extends JsVariable> sparseArray = array.toSparseArray();
            variables = sparseArray.values();
          }
          else {
            variables = object.getProperties();
          }

          boolean isTooMany = false;
          for (JsVariable variable : variables) {
            if (!debugProcess.isVisible(variable)) {
              continue;
            }

            String name = variable.getName();
            // Set.add returns false for a name already present, which skips duplicates and
            // anything added by an earlier expansion.
            if (!myComputedChildren.add(name)) {
              continue;
            }
            list.add(name, new ChromeJSValue(variable, mySuspendContext, myEvaluateContext));
            // The check comes after adding, so a full batch holds MAX_CHILDREN_TO_SHOW + 1 = 101
            // children before the loop stops.
            if (list.size() > MAX_CHILDREN_TO_SHOW) {
              isTooMany = true;
              break;
            }
          }

          if (isTooMany) {
            node.addChildren(list, false);
            int visible = 0;
            for (JsVariable variable : variables) {
              if (debugProcess.isVisible(variable)) {
                visible++;
              }
            }
            // The remainder is all visible variables minus every name shown so far; e.g. 250
            // visible and 101 shown reports 149 more.
            node.tooManyChildren(visible - myComputedChildren.size());
          }
          else {
            node.addChildren(list, true);
          }
        }
        catch (Exception e) {
          // An SDK error while listing appears as an error message on the node instead of
          // children.
          LOG.info(e);
          node.setErrorMessage("Cannot compute properties: " + e.getMessage());
        }
      }
    });
  }

  @Override
  public JSValueType getValueType() {
    JsValue.Type type = myValue.getType();
    // Function, array and string types map directly; any other object type becomes OBJECT, and
    // everything else becomes PRIMITIVE.
    switch (type) {
      case TYPE_FUNCTION:
        return JSValueType.FUNCTION;
      case TYPE_ARRAY:
        return JSValueType.ARRAY;
      case TYPE_STRING:
        return JSValueType.STRING;
      default:
        return JsValue.Type.isObjectType(type) ? JSValueType.OBJECT : JSValueType.PRIMITIVE;
    }
  }

  @Override
  public XValueModifier getModifier() {
    // Editing is offered only when the variable has a fully qualified name; without one, no
    // modifier is returned and the value cannot be set.
    if (myVariable.getFullyQualifiedName() != null) {
      return new ChromeValueModifier(myVariable, mySuspendContext, myEvaluateContext);
    }
    else {
      return null;
    }
  }

  public JsEvaluateContext getEvaluateContext() {
    return myEvaluateContext;
  }

  public JsValue getValue() {
    return myValue;
  }

  public ChromeSuspendContext getSuspendContext() {
    return mySuspendContext;
  }

  @Override
  public void computeSourcePosition(@NotNull XNavigatable xNavigatable) {
    JsObject jsObject = myValue.asObject();
    if (jsObject != null) {
      JsFunction function = jsObject.asFunction();
      if (function != null) {
        // For a function value, navigation goes to the function's opening parenthesis in its
        // script; other values set no position.
        xNavigatable.setSourcePosition(mySuspendContext.getDebugProcess().getPosition(function.getScript(), function.getOpenParenPosition()));
      }
    }
  }

  @Override
  public String getEvaluationExpression() {
    return myVariable.getFullyQualifiedName();
  }

  private class ChromeFullValueEvaluator extends XFullValueEvaluator {
    private ChromeFullValueEvaluator() {
    }

    @Override
    public void startEvaluation(@NotNull final XFullValueEvaluationCallback callback) {
      // A value the VM did not shorten is returned at once from the string already held.
      if (!myValue.isTruncated()) {
        callback.evaluated(myValue.getValueString());
        return;
      }

      // The flag lets only one of done() and the success path of callbackDone() deliver the value,
      // whichever runs first.
      final AtomicBoolean evaluated = new AtomicBoolean();
      myValue.reloadHeavyValue(new JsValue.ReloadBiggerCallback() {
        @Override
        public void done() {
          if (evaluated.compareAndSet(false, true)) {
            callback.evaluated(myValue.getValueString());
          }
        }
      }, new SyncCallback() {
        @Override
        public void callbackDone(RuntimeException e) {
          // A reload error is still reported even if done() has already delivered a value.
          if (e != null) {
            callback.errorOccurred(e.getMessage());
          }
          else if (evaluated.compareAndSet(false, true)) {
            callback.evaluated(myValue.getValueString());
          }
        }
      });
    }
  }
}
