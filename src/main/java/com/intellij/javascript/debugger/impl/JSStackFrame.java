/*
 * Base stack frame for the JavaScript debugger that stores an optional source position and
 * function name and renders the frame label. With a position it shows "name(), file:line", or
 * "file:line" when the name is empty, plus the frame icon; without a position it defers to a
 * subclass hook.
 */
package com.intellij.javascript.debugger.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.ui.DebuggerIcons;

import org.jetbrains.annotations.Nullable;

public abstract class JSStackFrame extends XStackFrame {
  protected final XSourcePosition mySourcePosition;
  protected final String myFunctionName;

  public JSStackFrame(@Nullable XSourcePosition sourcePosition, @Nullable String functionName) {
    mySourcePosition = sourcePosition;
    myFunctionName = functionName;
  }

  public XSourcePosition getSourcePosition() {
    return mySourcePosition;
  }

  @Override
  public void customizePresentation(SimpleColoredComponent component) {
    if (mySourcePosition != null) {
      String fileName = mySourcePosition.getFile().getName();
      int line = mySourcePosition.getLine() + 1;
      if (!StringUtil.isEmpty(myFunctionName)) {
        component.append(myFunctionName + "(), " + fileName + ":" + line, SimpleTextAttributes.REGULAR_ATTRIBUTES);
      }
      else {
        component.append(fileName + ":" + line, SimpleTextAttributes.REGULAR_ATTRIBUTES);

      }
      component.setIcon(DebuggerIcons.STACK_FRAME_ICON);
    }
    else {
      customizeInvalidFramePresentation(component);
    }
  }

  /**
   * Used only for frames with no source position; by default it falls back to the platform's
   * standard frame presentation, and subclasses may override it.
   */
  protected void customizeInvalidFramePresentation(SimpleColoredComponent component) {
    super.customizePresentation(component);
  }
}
