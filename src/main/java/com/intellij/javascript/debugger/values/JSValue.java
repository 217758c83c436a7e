/*
 * Base for debugger values whose behavior is keyed on the abstract value type: that type decides
 * whether a value counts as a function, which icon it shows and whether its text goes through a
 * string quoter.
 */
package com.intellij.javascript.debugger.values;

import com.intellij.javascript.JSDebuggerSupportUtils;
import com.intellij.util.NotNullFunction;
import com.intellij.util.PlatformIcons;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.ui.DebuggerIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public abstract class JSValue extends XValue {
  public abstract JSValueType getValueType();

  public boolean isFunctionValue() {
    return getValueType() == JSValueType.FUNCTION;
  }

  public boolean isDomPropertiesValue() {
    return false;
  }

  /**
   * Functions, arrays and primitives get their own icons; any other type, strings included, falls
   * back to the generic value icon.
   */
  @Nullable
  protected Icon getIcon() {
    switch (getValueType()) {
      case FUNCTION:
        return PlatformIcons.FUNCTION_ICON;
      case ARRAY:
        return DebuggerIcons.ARRAY_VALUE_ICON;
      case PRIMITIVE:
        return DebuggerIcons.PRIMITIVE_VALUE_ICON;
      default:
        return DebuggerIcons.VALUE_ICON;
    }
  }

  /**
   * Only strings get a presenter; for any other type this returns null, so callers must handle a
   * missing presenter.
   */
  protected NotNullFunction<String, String> getValuePresenter() {
    return getValueType() == JSValueType.STRING ? JSDebuggerSupportUtils.STRING_VALUE_QUOTER : null;
  }
}
