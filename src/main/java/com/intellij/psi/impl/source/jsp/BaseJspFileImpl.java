/*
 * Implements the PSI file for JSP and JSPX pages; its language, and from that its file type, come
 * from the view provider's base language. Most queries go through the XML document child found by
 * getDocument: content and root tag lookups, element processing and directive collection. Each
 * file's own directive tags are gathered once into a soft-referenced map keyed by kind.
 * clearCaches drops that map, and a later call rebuilds it if it was dropped or collected.
 * Page-attribute queries such as isErrorPage, getErrorPage and isSessionPage also take in
 * directives of included files through the recursive include visitor.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.StdLanguages;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JSPXLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.html.ScriptSupportUtil;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.reference.SoftReference;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BaseJspFileImpl extends PsiFileImpl implements BaseJspFile {
  /**
   * The logger is named after the JSPX file class, not this one.
   */
  protected static final Logger LOG = Logger.getInstance("#com.intellij.psi.impl.source.jsp.JspxFileImpl");
  /**
   * Holds this file's own directive tags by kind, softly referenced so the map can be reclaimed.
   * It stays null until first computed and is reset by clearCaches.
   */
  private SoftReference<Map<JspDirectiveKind, XmlTag[]>> myDirectives = null;

  public BaseJspFileImpl(@NotNull JspxFileViewProvider viewProvider) {
    // Both element type arguments are the file node type from the base language's parser
    // definition, so the root type follows the provider's language.
    super(getFileNodeType(viewProvider), getFileNodeType(viewProvider), viewProvider);
  }

  private static IElementType getFileNodeType(JspxFileViewProvider viewProvider) {
    return LanguageParserDefinitions.INSTANCE.forLanguage(viewProvider.getBaseLanguage()).getFileNodeType();
  }

  public PsiFile getBaseLanguageRoot(){
    // Fetches the view provider's PSI tree for its template data language instead of the base
    // language.
    return getViewProvider().getPsi(getViewProvider().getTemplateDataLanguage());
  }

  public PsiElement[] getContentsElements() {
    final XmlTag rootTag = getDocument().getRootTag();
    if (rootTag == null) return PsiElement.EMPTY_ARRAY;
    // A root element named root in the JSP namespace only wraps the content, so its children are
    // returned. Any other root tag is itself the content, and a document with no root tag yields
    // an empty array.
    if ("root".equals(rootTag.getLocalName()) && "http://java.sun.com/JSP/Page".equals(rootTag.getNamespace())) {
      return rootTag.getValue().getChildren();
    }
    return new PsiElement[] {rootTag};
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  @NotNull
  public FileType getFileType() {
    final Language language = getLanguage();
    // Only the new JSP language maps to the JSP file type; every other base language, JSPX
    // included, reports JSPX.
    return language == Language.findInstance(NewJspLanguage.class) ? StdFileTypes.JSP :StdFileTypes.JSPX;
  }

  public String toString() {
    return "JspxFile:" + getName();
  }

  public XmlDocument getDocument() {
    // Returns the first top-level child that is an XmlDocument, or null when there is none.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof XmlDocument) {
        return (XmlDocument)child;
      }
    }
    return null;
  }

  @NotNull
  public XmlTag getRootTag() {
    final XmlDocument document = getDocument();
    // Requires both a document and a root tag; the asserts check this only when assertions are
    // enabled.
    assert document != null;
    final XmlTag rootTag = document.getRootTag();
    assert rootTag != null;
    return rootTag;
  }

  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    XmlDocument document = getDocument();
    // A file without a document has nothing to walk, so the walk counts as finished and true is
    // returned.
    return document == null || document.processElements(processor, place);
  }

  public void clearCaches(){
    super.clearCaches();
    // Dropping the directive cache makes the next getDirectiveTags call rescan the tree.
    myDirectives = null;
    // Script support caches are cleared only for JSPX, the only language for which
    // processDeclarations consults script support.
    if (getLanguage() == JSPXLanguage.INSTANCE) {
      ScriptSupportUtil.clearCaches(this);
    }
  }

  public boolean isErrorPage(){
     XmlTag[] directives = getDirectiveTags(JspDirectiveKind.PAGE,true);
     for (XmlTag directive : directives) {
       String isErrorPage = directive.getAttributeValue("isErrorPage");
       // The first page directive that sets isErrorPage decides, searching this file first and
       // then its includes. Any value other than true, in any letter case, reads as false.
       if (isErrorPage != null) return Boolean.parseBoolean(isErrorPage);
     }
     return false;
   }

  public PsiFile getErrorPage(){
    XmlTag[] directives = getDirectiveTags(JspDirectiveKind.PAGE, true);
    // Returns the first file that an errorPage attribute's references resolve to, skipping targets
    // that are not files; null means none resolved.
    for (XmlTag directive : directives) {
      final XmlAttribute errorPage = directive.getAttribute("errorPage", null);
      if (errorPage != null) {
        final XmlAttributeValue valueElement = errorPage.getValueElement();
        if (valueElement != null) {
          final PsiReference[] references = valueElement.getReferences();
          for (PsiReference reference : references) {
            final PsiElement element = reference.resolve();
            if (element instanceof PsiFile) {
              return (PsiFile)element;
            }
          }
        }
      }
    }
    return null;
  }

  public boolean isSessionPage(){
    XmlTag[] directives = getDirectiveTags(JspDirectiveKind.PAGE,true);
    for (XmlTag directive : directives) {
      String session = directive.getAttributeValue("session");
      if (session != null) return Boolean.parseBoolean(session);
    }
    // With no session attribute anywhere, the page counts as a session page.
    return true;
  }

  @NotNull
  public Language getLanguage(){
    return getViewProvider().getBaseLanguage();
  }

  public XmlTag[] getDirectiveTags(final JspDirectiveKind directiveKind, final boolean searchInIncludes) {
    if (searchInIncludes) {
      // Copied into an ArrayList because Arrays.asList has a fixed size and adding to it would
      // fail. The order is this file's own directives first, then each included file's, in visit
      // order. The processor always returns true, so no include is skipped.
      final List<XmlTag> directives = new ArrayList<XmlTag>(Arrays.asList(getDirectiveTags(directiveKind, false)));
      visitAllIncludedFilesRecursively(this, new Processor<BaseJspFile>() {
        public boolean process(BaseJspFile jspFile) {
          ContainerUtil.addAll(directives, jspFile.getDirectiveTags(directiveKind, false));
          return true;
        }
      });
      return ContainerUtil.toArray(directives, new XmlTag[directives.size()]);
    }
    else {
      // The cache may never have been built, or its soft reference may have been cleared; either
      // way the code falls through to a full rescan.
      Map<JspDirectiveKind, XmlTag[]> deref = myDirectives != null ? myDirectives.get() : null;
      if (deref != null) {
        XmlTag[] xmlTags = deref.get(directiveKind);
        // Kinds without tags have no map entry and get the shared empty array.
        return xmlTags == null ? XmlTag.EMPTY : xmlTags;
      }

      // Groups the directive tags met while walking the document by kind, in the order they are
      // visited.
      final Map<JspDirectiveKind, List<XmlTag>> directivesMap = new EnumMap<JspDirectiveKind, List<XmlTag>>(JspDirectiveKind.class);
      XmlUtil.processXmlElements(getDocument(), new PsiElementProcessor() {
        public boolean execute(@NotNull final PsiElement element) {
          if (element instanceof XmlTag) {
            final XmlTag xmlTag = (XmlTag)element;
            JspDirectiveKind directiveKindByTag = BaseJspUtil.getDirectiveKindByTag(xmlTag);
            if (directiveKindByTag != null) {
              List<XmlTag> xmlTags = directivesMap.get(directiveKindByTag);
              // The list for a kind is created on its first tag.
              if (xmlTags == null) directivesMap.put(directiveKindByTag, xmlTags = new ArrayList<XmlTag>(10));
              xmlTags.add(xmlTag);
            }
          }
          return true;
        }
      }, true);

      final Map<JspDirectiveKind, XmlTag[]> directives = new EnumMap<JspDirectiveKind, XmlTag[]>(JspDirectiveKind.class);
      for(Map.Entry<JspDirectiveKind, List<XmlTag>> entry:directivesMap.entrySet()) {
        List<XmlTag> tags = entry.getValue();
        directives.put(entry.getKey(), ContainerUtil.toArray(tags, new XmlTag[tags.size()]));
      }
      // Stores the arrays as the new cache, then recurses so the answer comes from the cache
      // branch; if the reference is cleared first, that call rescans.
      myDirectives = new SoftReference<Map<JspDirectiveKind, XmlTag[]>>(directives);
      return getDirectiveTags(directiveKind, false);
    }
  }

  protected <T extends BaseJspFile> void visitAllIncludedFilesRecursively(T baseJspFile, final Processor<T> processor) {
    BaseJspUtil.visitAllIncludedFilesRecursively(baseJspFile, processor);
  }

  public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
    final String localName = BaseJspUtil.getDirectiveAttributeName(directiveKind, this);
    final XmlTag parent;
    // With no context tag, or for the StdLanguages.JSP language, the directive goes under the root
    // tag; otherwise it goes under the given context.
    if (context == null || getLanguage() == StdLanguages.JSP) {
      parent = getRootTag();
    } else {
      parent = context;
    }
    LOG.assertTrue(parent != null);
    // The child is created in the JSP namespace, under the local name BaseJspUtil gives for this
    // kind and file.
    return parent.createChildTag(localName, "http://java.sun.com/JSP/Page", null, true);
  }

  public XmlTag createDirective(JspDirectiveKind directiveKind){
    return createDirective(null, directiveKind);
  }

  public boolean isTagPage() {
    final String name = getName();
    // The check is case-sensitive and matches any extension starting with tag: page.tag, page.tagf
    // and page.tagx are true, page.jsp is false.
    return getExtension(name).startsWith("tag");
  }

  private static String getExtension(final String name) {
    // Takes the text after the last dot, so archive.x.tag gives tag; a name with no dot gives an
    // empty extension.
    final int extensionStart = name.lastIndexOf('.');
    String extension = "";
    if(extensionStart >= 0){
       extension = name.substring(extensionStart + 1);
    }
    return extension;
  }

  @NotNull
  public JspxFileViewProvider getViewProvider(){
    return (JspxFileViewProvider)super.getViewProvider();
  }

  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    boolean processed = super.processDeclarations(processor, state, lastParent, place);

    // For JSPX, declarations from script support are also offered, but only if the inherited
    // search did not already stop.
    if (processed && getLanguage() == JSPXLanguage.INSTANCE) {
      processed = ScriptSupportUtil.processDeclarations(this, processor, state, lastParent, place);
    }
    return processed;
  }

  public boolean isTemplateDataFile() {
    return true;
  }

  public GlobalSearchScope getFileResolveScope() {
    return ProjectScope.getAllScope(getProject());
  }

  public boolean ignoreReferencedElementAccessibility() {
    return false;
  }
}
