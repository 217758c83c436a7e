/*
 * Models a ruleset made of a selector list and a block. The selector list is held in a field that
 * initCache fills from the first child and that getSelectorList reads after checkIfCached. The
 * block is looked up afresh on every call.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;

import org.jetbrains.annotations.NotNull;

final class CssRulesetImpl extends CssElementImpl implements CssRuleset {
  final static PsiElementArrayConstructor<CssRuleset> ARRAY_CONSTRUCTOR = new PsiElementArrayConstructor<CssRuleset>() {

    public CssRuleset[] newPsiElementArray(final int length) {
      // Empty requests share CssRuleset.EMPTY_ARRAY instead of allocating a new array.
      return length == 0 ? CssRuleset.EMPTY_ARRAY : new CssRuleset[length];
    }
  };

  private CssSelectorList mySelectorList;

  CssRulesetImpl() {
    super(CssElementTypes.CSS_RULESET);
  }

  public CssSelectorList getSelectorList() {
    checkIfCached();
    return mySelectorList;
  }

  protected void initCache() {
    // The first child must be a CssSelectorList; any other node type makes this cast throw
    // ClassCastException.
    mySelectorList = (CssSelectorList)getFirstChild();
  }

  public CssBlock getBlock() {
    return (CssBlock)getChildOfType(CssBlock.class);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssRuleset(this);
    } else {
      visitor.visitElement(this);
    }
  }
}
