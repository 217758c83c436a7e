/*
 * Builds the OR groups that stand for table value types with a fixed set of choices, mixing
 * keyword leaves with length and percentage lookups. createTypedValue calls one factory method per
 * table node, and each call builds a fresh tree, so no node is shared between properties.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.completion.LengthUserLookup;
import com.intellij.psi.css.impl.util.completion.PercentageUserLookup;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The value types of the property table that stand for a fixed choice of keywords and typed
 * values, such as &lt;border-style&gt; or &lt;generic-family&gt;.
 */
public class CssExpandedValue extends CssPropertyValueImpl {
  /**
   * Strings become keyword leaves and value nodes are added as they are; OR means exactly one
   * choice matches, e.g. margin-width gives length | percentage | "auto".
   */
  private CssExpandedValue(@NonNls @NotNull Object... choices) {
    super(Type.OR);
    for (Object choice : choices) {
      addChild(choice instanceof CssPropertyValueImpl ? (CssPropertyValueImpl)choice : new CssPropertyValueImpl(choice));
    }
  }

  /**
   * A new lookup node on every call, so each group owns its own children.
   */
  private static CssLookupValue length() {
    return new CssLookupValue(new LengthUserLookup(), CssTermTypes.LENGTH);
  }

  private static CssLookupValue percentage() {
    return new CssLookupValue(new PercentageUserLookup(), CssTermTypes.PERCENTAGE);
  }

  public static CssExpandedValue createGenericFontFamilyValue() {
    return new CssExpandedValue("serif", "sans-serif", "cursive", "fantasy", "monospace");
  }

  public static CssExpandedValue createBorderStyleValue() {
    return new CssExpandedValue("none", "hidden", "dotted", "dashed", "solid", "double", "groove", "ridge", "inset", "outset");
  }

  public static CssExpandedValue createBorderWidthValue() {
    return new CssExpandedValue("thin", "medium", "thick", length());
  }

  public static CssExpandedValue createMarginWidthValue() {
    return new CssExpandedValue(length(), percentage(), "auto");
  }

  public static CssExpandedValue createPaddingWidthValue() {
    return new CssExpandedValue(length(), percentage());
  }

  public static CssExpandedValue createAbsoluteSizeValue() {
    return new CssExpandedValue("xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large");
  }

  public static CssExpandedValue createRelativeSizeValue() {
    return new CssExpandedValue("larger", "smaller");
  }
}
