package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPropertyValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stands for the whole value of another property, as in a shorthand: its one child is that
 * property's value tree, looked up on first use.
 */
public class CssReferencePropertyValue extends CssPropertyValueImpl {
  private boolean myResolved;

  public CssReferencePropertyValue(@NotNull String refName) {
    // A DEFAULT group holding one child once resolved.
    super(Type.DEFAULT);
    setRefName(refName);
  }

  @Override
  public List<CssPropertyValue> getChildren() {
    // The flag is set before the lookup, so a lookup that reaches this node again does not resolve
    // it twice. An unknown name leaves it empty for good.
    if (!myResolved) {
      myResolved = true;
      final CssPropertyDescriptor descriptor = CssElementDescriptorFactory.getDescriptor(getRefName());
      if (descriptor != null) {
        addChild(descriptor.getValue());
      }
    }
    return super.getChildren();
  }
}
