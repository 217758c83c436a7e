package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssPropertyValue;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.util.CssUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a property's value tree. A leaf's value is a keyword (a String) or the object offered
 * for completion (a lookup); a group allows what its children allow, combined by its type.
 */
public class CssPropertyValueImpl extends CssTableValueBase<CssPropertyValue, Object> implements CssPropertyValue {
  private String myRefName;
  private boolean myDoNotComplete;

  public CssPropertyValueImpl(@NotNull Type type) {
    super(type);
  }

  public CssPropertyValueImpl(@Nullable Object value) {
    super(value);
  }

  @Nullable
  public String getRefName() {
    return myRefName;
  }

  public void setRefName(@Nullable String refName) {
    myRefName = refName;
  }

  /**
   * True when completion offers nothing from this node, e.g. a group around a generic identifier.
   */
  public boolean isDoNotComplete() {
    return myDoNotComplete;
  }

  public void setDoNotComplete(boolean doNotComplete) {
    myDoNotComplete = doNotComplete;
  }

  public boolean isCompleted(@Nullable CssCompletionContext context) {
    // A null context counts as not completed.
    return context != null && context.isCompleted(this);
  }

  /**
   * A group takes a term that one of its children takes; a keyword leaf takes a term with the
   * same text, ignoring case.
   */
  public boolean isValueBelongs(@Nullable PsiElement element) {
    if (element == null) {
      return false;
    }
    if (isGroup()) {
      for (CssPropertyValue child : getChildren()) {
        // Any one child suffices whatever the group type; order and counts are not checked here.
        if (child.isValueBelongs(element)) return true;
      }
      return false;
    }
    final Object value = getValue();
    final CssTerm term = CssUtil.getTermElement(element);
    // "BOLD" matches "bold". A lookup leaf never matches here; subclasses check their own terms.
    return value instanceof String && term != null && ((String)value).equalsIgnoreCase(term.getText());
  }

  /**
   * True when the node takes one whole term through {@link #isValueBelongs}, even if it has
   * children (which then only serve completion).
   */
  boolean isTermValue() {
    // Subclasses return true for groups that take one whole term.
    return !isGroup();
  }
}
