package com.intellij.psi.css.impl.util.table;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a value table: a leaf holding a value, or a group of children combined by its type.
 * A node may repeat between its minimum and maximum count (-1 in both: exactly once; -1 as the
 * maximum only: no upper bound).
 */
public interface CssTableValue<V extends CssTableValue, T> {
  /**
   * How a group combines its children: DEFAULT all in order, OR exactly one, ANY one or more in
   * any order (CSS "||"), FULL_ANY all in any order (CSS "&&").
   */
  enum Type {
    /**
     * Names must match the upper-cased "type" attribute of the table.
     */
    DEFAULT, OR, ANY, FULL_ANY
  }

  V addChild(@NotNull V child);

  T getValue();

  @NotNull
  Type getType();

  void setType(@NotNull Type type);

  /**
   * The separator written before the node's terms ("/" or ","), or null.
   */
  String getPrefix();

  void setPrefix(String prefix);

  boolean isGroup();

  /**
   * -1 when the node occurs exactly once.
   */
  int getMinCount();

  void setMinCount(int minCount);

  int getMaxCount();

  void setMaxCount(int maxCount);

  List<V> getChildren();

  void accept(@NotNull CssTableValueVisitor visitor);
}
