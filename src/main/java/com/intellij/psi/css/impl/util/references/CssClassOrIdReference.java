/*
 * Finds, for the name of a class or id selector, the class or id attribute values in markup that
 * use it, and offers the names the markup uses as completion variants. getMarkupFiles picks the
 * markup: the enclosing XML file alone, or every HTML and XHTML file of the project.
 * getMarkupValues walks the tags of each file for the matching attribute, and resolveInner keeps
 * the values that contain the name. The caching base class supplies multiResolve over
 * resolveInner, and resolve and isReferenceTo read its results.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Reference from the name of a class (.name) or id (#name) selector to its usages in markup: the
 * class or id attribute values that name it, in the markup file around the stylesheet, or, for a
 * stylesheet of its own, in the project's HTML and XHTML files. Soft: a selector no markup uses is
 * not an error.
 */
public class CssClassOrIdReference extends PsiPolyVariantCachingReference implements CssReference {
  /**
   * Attribute names are compared ignoring case in collectValues, so CLASS or Id attributes count
   * too.
   */
  @NonNls private static final String CLASS_ATTR_NAME = "class";
  @NonNls private static final String ID_ATTR_NAME = "id";

  private final PsiElement myElement;
  /**
   * Chooses exact or case-ignoring comparison of a used name with the selector name in
   * resolveInner; getVariants does not apply it.
   */
  private final boolean myCaseSensitive;

  public CssClassOrIdReference(PsiElement element, boolean caseSensitive) {
    myElement = element;
    myCaseSensitive = caseSensitive;
  }

  public PsiElement getElement() {
    return myElement;
  }

  /**
   * The token's text after its '#' or '.' (all of a lone '.').
   */
  public TextRange getRangeInElement() {
    final String text = myElement.getText();
    // For ".foo" the range is 1..4, giving "foo". A lone "." has length 1 and keeps 0..1, so the
    // range never ends empty. Text without a leading mark keeps all of it.
    final int start = text.length() > 1 && (text.startsWith("#") || text.startsWith(".")) ? 1 : 0;
    return new TextRange(start, text.length());
  }

  public PsiElement resolve() {
    final ResolveResult[] results = multiResolve(false);
    // Several usages, or none, give null; callers that need every usage go through multiResolve.
    return results.length == 1 ? results[0].getElement() : null;
  }

  /**
   * The selector's name, whichever of its tokens the reference sits on.
   */
  @NotNull
  public String getCanonicalText() {
    final CssSelectorSuffix suffix = PsiTreeUtil.getParentOfType(myElement, CssSelectorSuffix.class);
    // Outside a selector suffix, the text of the range is used, e.g. "foo" for ".foo".
    return suffix == null ? getRangeInElement().substring(myElement.getText()) : suffix.getName();
  }

  @NotNull
  protected ResolveResult[] resolveInner(boolean incompleteCode) {
    final String name = getCanonicalText();
    final List<ResolveResult> results = new ArrayList<ResolveResult>();
    for (XmlAttributeValue value : getMarkupValues()) {
      for (String used : CssInHtmlClassOrIdReferenceProvider.getClassNames(value.getValue(), value, null)) {
        if (myCaseSensitive ? used.equals(name) : used.equalsIgnoreCase(name)) {
          results.add(new PsiElementResolveResult(value));
          // Each attribute value is added at most once, however often the name occurs in it.
          break;
        }
      }
    }
    return results.toArray(new ResolveResult[results.size()]);
  }

  /**
   * The class names (or id names) the markup uses.
   */
  @NotNull
  public Object[] getVariants() {
    // A linked set drops names that several attributes use and keeps them in first-seen order.
    final Set<String> names = new LinkedHashSet<String>();
    for (XmlAttributeValue value : getMarkupValues()) {
      names.addAll(CssInHtmlClassOrIdReferenceProvider.getClassNames(value.getValue(), value, null));
    }
    return ArrayUtil.toStringArray(names);
  }

  private boolean isId() {
    return PsiTreeUtil.getParentOfType(myElement, CssSelectorSuffix.class) instanceof CssIdSelector;
  }

  /**
   * The values of the class attributes (id attributes for an id selector) of the markup the
   * stylesheet is seen with.
   */
  private List<XmlAttributeValue> getMarkupValues() {
    // The kind is decided once per call from the enclosing suffix, so one list never mixes class
    // and id values.
    final String attrName = isId() ? ID_ATTR_NAME : CLASS_ATTR_NAME;
    final List<XmlAttributeValue> values = new ArrayList<XmlAttributeValue>();
    for (XmlFile file : getMarkupFiles()) {
      // Only the top-level tags of the document are taken here, and collectValues descends into
      // their subtags. getChildrenOfType gives null when there are none, hence the skip.
      final XmlTag[] tags = PsiTreeUtil.getChildrenOfType(file.getDocument(), XmlTag.class);
      if (tags == null) continue;
      for (XmlTag tag : tags) {
        collectValues(tag, attrName, values);
      }
    }
    return values;
  }

  private static void collectValues(XmlTag tag, String attrName, List<XmlAttributeValue> values) {
    for (XmlAttribute attribute : tag.getAttributes()) {
      // An attribute written without a value has no value element and is skipped.
      if (attrName.equalsIgnoreCase(attribute.getName()) && attribute.getValueElement() != null) {
        values.add(attribute.getValueElement());
      }
    }
    for (XmlTag subTag : tag.getSubTags()) {
      collectValues(subTag, attrName, values);
    }
  }

  private List<XmlFile> getMarkupFiles() {
    final List<XmlFile> files = new ArrayList<XmlFile>();
    final PsiFile containingFile = myElement.getContainingFile();
    // CSS inside an XML file looks only at its own file; the project is searched only for a
    // stylesheet outside XML.
    if (containingFile instanceof XmlFile) {
      files.add((XmlFile)containingFile);
      return files;
    }
    final GlobalSearchScope scope = GlobalSearchScope.projectScope(myElement.getProject());
    final PsiManager manager = myElement.getManager();
    // The project scope leaves out library files. A virtual file with no PSI, or with PSI that is
    // not XML, is dropped below.
    final List<VirtualFile> markup = new ArrayList<VirtualFile>(FileTypeIndex.getFiles(StdFileTypes.HTML, scope));
    markup.addAll(FileTypeIndex.getFiles(StdFileTypes.XHTML, scope));
    for (VirtualFile virtualFile : markup) {
      final PsiFile file = manager.findFile(virtualFile);
      if (file instanceof XmlFile) files.add((XmlFile)file);
    }
    return files;
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return null;
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    for (ResolveResult result : multiResolve(false)) {
      // A null element is never a target, whatever the results.
      if (element != null && element.equals(result.getElement())) return true;
    }
    return false;
  }

  public boolean isSoft() {
    return true;
  }

  public String getUnresolvedMessage() {
    return CssBundle.message("invalid.css.selector");
  }
}
