/*
 * Groups import rules; getImports returns its direct CSS_IMPORT children as a CssImport array,
 * using the shared empty array when there are none.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssImport;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

final class CssImportListImpl extends CssElementImpl {

  private static final TokenSet IMPORT_FILTER = TokenSet.create(new IElementType[]{CssElementTypes.CSS_IMPORT});

  CssImportListImpl() {
    super(CssElementTypes.CSS_IMPORT_LIST);
  }

  CssImport[] getImports() {
    return getChildrenAsPsiElements(IMPORT_FILTER, CssImportImpl.ARRAY_CONSTRUCTOR);
  }
}
