/*
 * Models a media block holding rulesets. getRulesets returns its direct CSS_RULESET children, and
 * isScreen delegates to its medium list; CssRulesetListImpl uses isScreen to decide whether to
 * include the block's rulesets.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.CssMediumList;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

final class CssMediaImpl extends CssElementImpl implements CssMedia {

  private static final TokenSet RULESET_FILTER = TokenSet.create(new IElementType[]{ CssElementTypes.CSS_RULESET });

  CssMediaImpl() {
    super(CssElementTypes.CSS_MEDIA);
  }

  public CssRuleset[] getRulesets() {
    return getChildrenAsPsiElements(RULESET_FILTER, CssRulesetImpl.ARRAY_CONSTRUCTOR);
  }

  public CssMediumList getMediumList() {
    // Returns the first direct child of type CssMediumList, or null if there is none.
    return PsiTreeUtil.getChildOfType(this, CssMediumList.class);
  }

  boolean isScreen() {
    return getMediumList().isScreen();
  }
}
