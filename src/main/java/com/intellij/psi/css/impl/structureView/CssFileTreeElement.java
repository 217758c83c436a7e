/*
 * Builds the root node of the CSS structure view: it wraps a stylesheet and exposes one
 * CssRulesetElement child per ruleset, labelled with the name of the containing file. When
 * getElement() returns null, the node shows no children and the label "unknown".
 */
package com.intellij.psi.css.impl.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class CssFileTreeElement extends PsiTreeElementBase<CssStylesheet> {
  public CssFileTreeElement(CssStylesheet element) {
    super(element);
  }

  @NotNull
  public Collection<StructureViewTreeElement> getChildrenBase() {
    final CssStylesheet stylesheet = getElement();
    // The true flag passed to getRulesets is interpreted by CssStylesheet. The list returned is a
    // fixed-size view over a freshly built array, so callers cannot add to it.
    return stylesheet != null ?
           Arrays.asList(createElementsOn(stylesheet.getRulesets(true))) :
           Collections.<StructureViewTreeElement>emptyList();
  }

  public String getPresentableText() {
    final CssStylesheet cssStylesheet = getElement();
    return cssStylesheet != null ? cssStylesheet.getContainingFile().getName() : "unknown";
  }

  private static StructureViewTreeElement[] createElementsOn(CssRuleset[] rulesets) {
    final StructureViewTreeElement[] array = new StructureViewTreeElement[rulesets.length];
    for (int i = 0; i < rulesets.length; i++) {
      array[i] = new CssRulesetElement(rulesets[i]);
    }
    return array;
  }

}
