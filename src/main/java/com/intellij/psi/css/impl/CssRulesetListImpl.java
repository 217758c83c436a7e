package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

final class CssRulesetListImpl extends CssElementImpl implements CssRulesetList {
  CssRulesetListImpl() {
    super(CssElementTypes.CSS_RULESET_LIST);
  }

  public CssRuleset[] getRulesets() {
    return getRulesets(false);
  }

  /**
   * Rulesets inside media blocks are included only when allMedias is true or the media block
   * targets screen; wrapping elements always contribute theirs.
   */
  public CssRuleset[] getRulesets(boolean allMedias) {
    Collection<CssRuleset> result = new ArrayList<CssRuleset>();
    for (PsiElement _element : getChildren()) {
      if (_element instanceof CssRuleset) {
        result.add((CssRuleset)_element);
      }
      else if (_element instanceof CssMediaImpl) {
        final CssMediaImpl media = ((CssMediaImpl)_element);
        if (allMedias || media.isScreen())
          ContainerUtil.addAll(result, media.getRulesets());
      }
      else if (_element instanceof CssRulesetWrappingElement) {
        ContainerUtil.addAll(result, ((CssRulesetWrappingElement)_element).getRulesets());
      }
    }
    return (CssRuleset[])ArrayUtil.toObjectArray(result, CssRuleset.class);
  }

  /**
   * Without an anchor, new children go before the closing "-->" token so they stay inside the SGML
   * comment; if there is no such token, the default position is used.
   */
  public TreeElement addInternal(TreeElement first, ASTNode last, ASTNode anchor, Boolean before) {
    if (anchor == null) {
      final ASTNode _anchor = findClosingSgmlCommentToken();
      if (_anchor != null) {
        anchor = _anchor;
        before = Boolean.TRUE;
      }
    }
    return super.addInternal(first, last, anchor, before);
  }

  /**
   * Returns the first CDC token among the direct children, or null if there is none.
   */
  private ASTNode findClosingSgmlCommentToken() {
    XmlToken _comment_end = null;
    for(ASTNode _treeNext = getFirstChildNode(); _treeNext != null; _treeNext = _treeNext.getTreeNext()) {
      final IElementType _type = _treeNext.getElementType();
      if (_type instanceof CssElementType) {
        if (_treeNext instanceof XmlToken) {
          final XmlToken _token = (XmlToken)_treeNext;
          if (_token.getTokenType() == CssElementTypes.CSS_CDC) {
            _comment_end = _token;
            break;
          }
        }
      }
    }
    return (ASTNode)_comment_end;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssRulesetList(this);
    } else {
      visitor.visitElement(this);
    }
  }
}
