/*
 * Leaf node of the CSS structure view for one ruleset. It never has children, shows the ruleset's
 * selector text as its label, and uses one icon loaded once when the class initializes, whether
 * the node is open or closed.
 */
package com.intellij.psi.css.impl.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorList;

import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class CssRulesetElement extends PsiTreeElementBase<CssRuleset> {
  private static Icon ourIcon = IconLoader.getIcon("/xml/css_class.png");

  public CssRulesetElement(CssRuleset ruleset) {
    super(ruleset);
  }

  @NotNull
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return Collections.emptyList();
  }

  public String getPresentableText() {
    final CssRuleset ruleset = getElement();
    // Both a null element and a ruleset without a selector list give an empty label rather than
    // null.
    final CssSelectorList selectorList = ruleset != null ? ruleset.getSelectorList():null;

    return selectorList != null ? selectorList.getText() : "";
  }

  public Icon getIcon(final boolean open) {
    return ourIcon;
  }
}
