package com.intellij.psi.css.impl.util.table;

import org.jetbrains.annotations.NotNull;

/**
 * Visits a node of a value table.
 */
public interface CssTableValueVisitor<V extends CssTableValue> {
  void visit(@NotNull V value);

  /**
   * Calls {@link #visitValue} for the node, then visits its children, depth first.
   */
  abstract class Recursive<V extends CssTableValue> implements CssTableValueVisitor<V> {
    public void visit(@NotNull V value) {
      // Pre-order: a node is seen before its children.
      visitValue(value);
      for (Object child : value.getChildren()) {
        ((CssTableValue)child).accept(this);
      }
    }

    public abstract void visitValue(@NotNull V value);
  }
}
