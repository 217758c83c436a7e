/*
 * Models a stylesheet and gathers its rulesets across @import chains. initCache collects rulesets
 * twice, once following only screen imports and once all media, recursing into imported
 * stylesheets. It also reads namespaces that appear before the ruleset list, and records each
 * visited sheet's file with its modification stamp. checkIfCached rebuilds whenever a recorded
 * stamp differs, so edits in an imported file refresh this sheet's cache. As an XmlTagChild it
 * reports a parent tag and tag siblings when it sits inside XML.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssCharset;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssNamespace;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.XmlUtil;

import gnu.trove.TLongArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CssStylesheetImpl extends CssLazyElementImpl implements CssStylesheet, XmlTagChild {
  private static final CssImport[] ZERO_IMPORTS = {};
  private static final CssRuleset[] ZERO_RULESETS = {};
  private static final CssNamespace[] ZERO_NAMESPACES = {};

  private CssNamespace[] myNamespaces;
  private CssRuleset[] myRulesets;
  /**
   * myRulesets follows screen imports only, and myAllRulesets follows imports of any media.
   */
  private CssRuleset[] myAllRulesets;
  private PsiFile[] myDependentFiles;
  private long[] myDependentFilesStamps;

  CssStylesheetImpl(CharSequence text) {
    this(text, CssElementTypes.CSS_STYLESHEET);
  }

  CssStylesheetImpl(CharSequence text, IElementType type) {
    super(type, text);
  }

  public CssRulesetList getRulesetList() {
    return PsiTreeUtil.getChildOfType(this, CssRulesetListImpl.class);
  }

  private CssImportListImpl getImportList() {
    return PsiTreeUtil.getChildOfType(this, CssImportListImpl.class);
  }

  public CssRuleset[] getRulesets() {
    checkIfCached();
    return myRulesets;
  }

  public CssNamespace[] getNamespaces() {
    checkIfCached();
    return myNamespaces;    
  }

  public CssRuleset[] getRulesets(boolean allMedias) {
    checkIfCached();
    return allMedias ? myAllRulesets : myRulesets;
  }

  /**
   * A null prefix finds the namespace declared without a prefix. The first match in declaration
   * order wins, and null means none.
   */
  @Nullable
  public CssNamespace getNamespace(String prefix) {
    for (CssNamespace namespace : getNamespaces()) {
      if (prefix == null) {
        if (namespace.getPrefix() == null) return namespace;
      } else if (prefix.equals(namespace.getPrefix())) return namespace;
    }
    return null;
  }

  protected void initCache() {
    // The first pass uses a throwaway set. The second pass keeps its set, which lists this sheet
    // and every sheet it imports, so all of their files are tracked.
    final CssRuleset[] rulesets = getRulesets(new HashSet<CssStylesheet>(), false);
    final HashSet<CssStylesheet> includedSheets = new HashSet<CssStylesheet>();
    final CssRuleset[] allRulesets = getRulesets(includedSheets, true);
    final List<PsiFile> psiFileList = new ArrayList<PsiFile>(includedSheets.size());
    final TLongArrayList stampList = new TLongArrayList(includedSheets.size());
    for (CssStylesheet s : includedSheets) {
      final PsiFile containingFile = s.getContainingFile();
      // Sheets with no containing file get no stamp and cannot trigger a rebuild.
      if (containingFile != null) {
        psiFileList.add(containingFile);
        stampList.add(containingFile.getModificationStamp());
      }
    }
    myRulesets = rulesets;
    myAllRulesets = allRulesets;
    myNamespaces = ZERO_NAMESPACES;
    // Only children before the ruleset list are scanned; if several namespace lists appear, the
    // last one wins.
    for (
      PsiElement child = getFirstChild();
      child != null && !(child instanceof CssRulesetList);
      child = child.getNextSibling()
    ) {
      if (child instanceof CompositePsiElement && ((CompositePsiElement)child).getElementType() == CssElementTypes.CSS_NAMESPACE_LIST) {
        final CssNamespace[] namespaces = PsiTreeUtil.getChildrenOfType(child, CssNamespace.class);
        myNamespaces = namespaces != null ? namespaces : ZERO_NAMESPACES;
      }
    }
    // The two arrays stay parallel: index i holds a file and the stamp it had when the cache was
    // built. They are set last, so a reader that finds the stamps current finds the arrays above
    // filled.
    myDependentFiles = PsiUtilCore.toPsiFileArray(psiFileList);
    myDependentFilesStamps = stampList.toNativeArray();
  }

  protected void checkIfCached() {
    // A null myDependentFiles means the cache has never been built.
    if (myDependentFiles == null || isDependentFilesChanged()) {
      initCache();
      updateModificationStamp();
    }
  }

  private boolean isDependentFilesChanged() {
    final PsiFile[] dependentFiles = myDependentFiles;
    final long[] dependentFilesStamps = myDependentFilesStamps;
    // Missing or unequal-length arrays count as changed, which forces a rebuild.
    if (dependentFiles == null || dependentFilesStamps == null || dependentFiles.length != dependentFilesStamps.length) return true;
    for (int i = 0; i < dependentFiles.length; i++) {
      if (dependentFilesStamps[i] != dependentFiles[i].getModificationStamp()) return true;
    }
    return false;
  }

  /**
   * Imported rulesets come first, in import order, then this sheet's own. A sheet already in
   * includedFiles adds nothing, which cuts off cycles and repeats. Example: A imports B and B
   * imports A; A is added, then B, and B's import of A returns empty, giving B's rules then A's.
   */
  private CssRuleset[] getRulesets(final Set<CssStylesheet> includedFiles, boolean allMedias) {
    if (includedFiles.contains(this)) {
      return ZERO_RULESETS;
    }
    includedFiles.add(this);

    final Collection<CssRuleset> collection = new ArrayList<CssRuleset>();
    for (CssImport cssImport : getImports()) {
      // When allMedias is false, only imports whose isScreen is true are followed.
      if (allMedias || cssImport.isScreen()) {
        final PsiElement cssFile = cssImport.resolve();
        // Imports that do not resolve to a CssFile are skipped.
        if (cssFile instanceof CssFile) {
          final CssRuleset[] rulesets = ((CssStylesheetImpl)((CssFile)cssFile).getStylesheet()).getRulesets(includedFiles, allMedias);
          ContainerUtil.addAll(collection, rulesets);
        }
      }
    }

    ContainerUtil.addAll(collection, getRulesetList().getRulesets(allMedias));
    return ArrayUtil.toObjectArray(collection, CssRuleset.class);
  }

  public CssImport[] getImports() {
    final CssImportListImpl importList = getImportList();
    // A sheet with no import list gives the shared empty array.
    return importList == null ? ZERO_IMPORTS : importList.getImports();
  }

  public CssRuleset addRuleset(final CssRuleset ruleset) throws IncorrectOperationException {
    final PsiElement psiElement = getRulesetList().add(ruleset);
    // The cache is invalidated after the insert, because the cached ruleset arrays were built from
    // the old list.
    invalidateCache();
    return (CssRuleset)psiElement;
  }

  @Nullable
  public CssCharset getCharset() {
    return PsiTreeUtil.getChildOfType(this, CssCharsetImpl.class);
  }

  public XmlTag getParentTag() {
    final PsiElement parent = getParent();
    // Each XmlTagChild accessor returns the neighbour only when it has the XML type, otherwise
    // null.
    return parent instanceof XmlTag ? (XmlTag) parent : null;
  }

  public XmlTagChild getNextSiblingInTag() {
    final PsiElement sibling = getNextSibling();
    return sibling instanceof XmlTagChild? (XmlTagChild)sibling:null;
  }

  public XmlTagChild getPrevSiblingInTag() {
    final PsiElement sibling = getPrevSibling();
    return sibling instanceof XmlTagChild ? (XmlTagChild)sibling : null;
  }

  public boolean processElements(final PsiElementProcessor processor, final PsiElement place) {
    return XmlUtil.processXmlElements(this, processor, false);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor) visitor).visitCssStylesheet(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
