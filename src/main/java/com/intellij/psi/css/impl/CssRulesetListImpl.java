/*
 * Models the top-level list of rulesets. getRulesets flattens plain rulesets, rulesets inside
 * media blocks and rulesets held by wrapping elements into one array in child order. addInternal
 * places inserted nodes before a closing CDC token when the caller gives no anchor.
 */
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
    // By default, only media blocks whose medium list reports screen contribute their rulesets.
    return getRulesets(false);
  }

  public CssRuleset[] getRulesets(boolean allMedias) {
    Collection<CssRuleset> result = new ArrayList<CssRuleset>();
    // Example: children [ruleset A, print media {B}, screen media {C}] yield A, C when allMedias
    // is false and A, B, C when it is true; other children, such as tokens, are skipped.
    for (PsiElement element : getChildren()) {
      if (element instanceof CssRuleset) {
        result.add((CssRuleset)element);
      }
      else if (element instanceof CssMediaImpl) {
        final CssMediaImpl media = ((CssMediaImpl)element);
        if (allMedias || media.isScreen())
          ContainerUtil.addAll(result, media.getRulesets());
      }
      else if (element instanceof CssRulesetWrappingElement) {
        ContainerUtil.addAll(result, ((CssRulesetWrappingElement)element).getRulesets());
      }
    }
    return ArrayUtil.toObjectArray(result, CssRuleset.class);
  }

  public TreeElement addInternal(TreeElement first, ASTNode last, ASTNode anchor, Boolean before) {
    // With no anchor and a CDC token (-->) present, the node goes just before that token so it
    // stays inside the comment wrapper; without a CDC token, the caller's arguments pass through
    // unchanged.
    if (anchor == null) {
      final ASTNode closingToken = findClosingSgmlCommentToken();
      if (closingToken != null) {
        anchor = closingToken;
        before = Boolean.TRUE;
      }
    }
    return super.addInternal(first, last, anchor, before);
  }

  private ASTNode findClosingSgmlCommentToken() {
    XmlToken commentEnd = null;
    // Scans only direct children and stops at the first CSS_CDC token, returning null if there is
    // none.
    for(ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      final IElementType type = child.getElementType();
      if (type instanceof CssElementType) {
        if (child instanceof XmlToken) {
          final XmlToken token = (XmlToken)child;
          if (token.getTokenType() == CssElementTypes.CSS_CDC) {
            commentEnd = token;
            break;
          }
        }
      }
    }
    return (ASTNode)commentEnd;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // CSS-aware visitors get visitCssRulesetList, while other visitors see a generic element.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssRulesetList(this);
    } else {
      visitor.visitElement(this);
    }
  }
}
