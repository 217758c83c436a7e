/*
 * Works out which CSS rules and declarations apply to an XML or HTML tag by walking every
 * stylesheet reachable from the markup files. The order is default stylesheets, then linked
 * stylesheets, style tags and CSS injected into text or comments, then statically and
 * runtime-included template files. If template files or fragments yield no stylesheet, it falls
 * back to scanning the module's CSS files. Each stylesheet and ruleset is passed to a
 * CssElementProcessor. The tag-resolving processor keeps one winning Match per canonical property
 * name, split by pseudo-class, and expands shorthands into the longhand names they set. Per-call
 * state lives in instance fields (myTag, myXhtmlFileInfo, myStyleSheetName and the match maps), so
 * an instance serves one resolution at a time, and init must run before anything reads
 * myXhtmlFileInfo.
 */
package com.intellij.psi.css.resolve.impl;

import com.intellij.diagnostic.LogMessageEx;
import com.intellij.diagnostic.errordialog.Attachment;
import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.VirtualFileUtil;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.index.CssIndex;
import com.intellij.psi.css.resolve.CssElementProcessor;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.css.resolve.CssSelectorMatcher;
import com.intellij.psi.css.resolve.ResolvingProcessListener;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.impl.include.FileIncludeManager;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.ArrayUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.xml.util.HtmlUtil;

import gnu.trove.TIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssResolverImpl implements CssResolver {

  /**
   * The logger category names XhtmlFileInfo rather than this class, so errors logged here appear
   * under that category.
   */
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.resolve.impl.XhtmlFileInfo");
  /**
   * Cap on how many CSS files doProcess counts during a fallback scan; once the count reaches 20,
   * doProcess returns false and the looping caller stops.
   */
  private static final int MAX_CSSFILES_SCANNED_WITHOUT_EXPLICIT_LINK = 20;

  /**
   * Stylesheet name that isAcceptableStyleSheetName accepts whatever name was chosen, and that
   * resolveStyleSheetNames removes from its result.
   */
  @NonNls static String PERSISTENT_STYLE_SHEET_NAME = "__$persistent$__";
  private static final CssDeclaration[] ZERO_DECLARATIONS = new CssDeclaration[0];
  private static final Match[] ZERO_MATCHES = new Match[0];

  /**
   * Canonical property name to winning Match, for declarations that carry no pseudo-class.
   * Re-putting an existing key keeps its position, so iteration follows the order in which each
   * property was first matched.
   */
  private final Map<String,Match> myMatchMap = new LinkedHashMap<>();
  /**
   * Pseudo-class name to its own property-name-to-Match map; the maps are created lazily by
   * processMatch.
   */
  private final Map<String,Map<String,Match>> myPseudoClassesMatchMap = new HashMap<>(1);
  /**
   * Tag being resolved; getMatchingSelector tests selectors against it, and the fallback scan in
   * processStyles runs only when it is non-null.
   */
  private XmlTag myTag;

  /**
   * Stylesheet name chosen for the current call; null makes every referenced stylesheet name
   * acceptable.
   */
  @Nullable
  private String myStyleSheetName;
  /**
   * Replaced by every init call, including the one processOneFile makes for each included file.
   * processLinks therefore reads the links of whichever file was initialised last.
   */
  private XhtmlFileInfo myXhtmlFileInfo;
  /**
   * Processed before any markup file by processDefaultStylesheet, so their rulesets reach the
   * processor first.
   */
  private CssStylesheet[] myDefaultStylesheets;
  @NonNls private static final String INCLUDE_TAG_NAME = "include";
  /**
   * Optional; when set, it is told about each newly matched property and about each override
   * between two declarations.
   */
  private ResolvingProcessListener myListener;
  /**
   * When true, processStyles skips the module-wide fallback scan.
   */
  private boolean myStrictResolveMode;
  /**
   * Name of the tag attribute whose class or id values narrow the fallback scan to CSS files
   * indexed under those names.
   */
  private String myResolvedAttrName;
  private boolean myCareAboutClasses = true;
  public boolean isCareAboutClasses() {
    return myCareAboutClasses;
  }
  
  /**
   * When a matcher is set, getMatchingSelector calls it instead of each selector's own isMatch.
   */
  public void setSelectorMatcher(final CssSelectorMatcher selectorMatcher) {
    mySelectorMatcher = selectorMatcher;
  }
  
  public void setCareAboutClasses(final boolean careAboutClasses) {
    myCareAboutClasses = careAboutClasses;
  }

  /**
   * Replaces any previously set default stylesheets with just this one.
   */
  public void setDefaultStylesheet(final CssStylesheet stylesheet) {
    setDefaultStylesheets(new CssStylesheet[] {stylesheet});
  }

  public void setDefaultStylesheets(final CssStylesheet[] stylesheets) {
    myDefaultStylesheets = stylesheets;
  }

  public void setResolvingProcessListener(final ResolvingProcessListener listener) {
    myListener = listener;
  }

  public void setStrictResolveMode(final boolean strictMode) {
    myStrictResolveMode = strictMode;
  }

  public boolean isStrictResolveMode() {
    return myStrictResolveMode;
  }

  /**
   * Resolves against one markup file only: the top-level file of the tag, found through any
   * language injection.
   */
  public CssDeclaration[] resolve(final XmlTag tag) {
    return resolve(tag, new XmlFile[] {(XmlFile)getTopLevelFile(tag)});
  }

  /**
   * Collects every ruleset reachable from the file without testing selectors against a tag. The
   * set drops a ruleset reached through more than one path.
   */
  public CssRuleset[] resolveAll(final XmlFile file) {

    // Local processor that records rulesets and ignores the stylesheet and declaration callbacks.
    class CollectingRulesetsProcessor implements CssElementProcessor {
      Set<CssRuleset> rules = new HashSet<CssRuleset>(3); 

      public void process(final CssRuleset ruleset) {
        rules.add(ruleset);
      }

      public void process(final CssDeclaration declaration) {}
      public void process(final CssStylesheet stylesheet) {}
    }

    final CollectingRulesetsProcessor processor = new CollectingRulesetsProcessor();
    processStyles(new XmlFile[]{file}, processor, false);
    return processor.rules.toArray(new CssRuleset[processor.rules.size()]);
  }

  public void setUseAgentStylesheet(boolean b) {
    myUseAgentStylesheet = b;
  }

  public void setResolvedAttrName(final String s) {
    myResolvedAttrName = s;
  }

  public String getResolvedAttrName() {
    return myResolvedAttrName;
  }

  public boolean isUseAgentStylesheet() {
    return myUseAgentStylesheet;
  }

  /**
   * Passed to XhtmlFileInfo.getInfo by init on every call, so a change takes effect at the next
   * resolution.
   */
  private boolean myUseAgentStylesheet = true;

  /**
   * Distinct stylesheet names referenced by the file, with the persistent name removed. Because
   * they come from a HashSet, their order is not defined.
   */
  public String[] resolveStyleSheetNames(final XmlFile file) {
    init(file);
    final HashSet<String> hashSet = new HashSet<String>(Arrays.asList(myXhtmlFileInfo.getReferencedStylesheetNames()));
    hashSet.remove(PERSISTENT_STYLE_SHEET_NAME);
    return ArrayUtil.toStringArray(hashSet);
  }

  /**
   * Returns whole rulesets that have at least one selector matching the tag, instead of
   * per-property winners. myTag must be assigned before processStyles, because the processor's
   * selector test reads it.
   */
  public CssRuleset[] resolveAllRulesetsForTag(XmlTag tag) {
    final MyTagResolveAndCollectProcessor processor = new MyTagResolveAndCollectProcessor();
    myTag = tag;
    clearMatches();

    PsiFile topLevelFile = getTopLevelFile(tag);
    // A non-XML top file is only logged; the cast below still runs.
    if(!(topLevelFile instanceof XmlFile)) LOG.error("Top file should be XML but is "+ topLevelFile.getClass().getCanonicalName()+ '\n' + topLevelFile.getText());
    
    // allMedias is true here, so every link stylesheet is read without name filtering, and ruleset
    // lookups receive allMedias true.
    processStyles(new XmlFile[]{(XmlFile)topLevelFile}, processor, true);    
    return processor.matchedRulesets.toArray(new CssRuleset[processor.matchedRulesets.size()]);
  }

  /**
   * Prefers the host file at the top of the injection chain and falls back to the tag's own file
   * when that host is not XML.
   */
  private static PsiFile getTopLevelFile(final XmlTag tag) {
    PsiFile f = InjectedLanguageUtil.getTopLevelFile(tag);
    
    if (!(f instanceof XmlFile)) {
      f = tag.getContainingFile();
    }
    
    return f;
  }

  /**
   * Must run before each resolution, because both maps accumulate across processor callbacks.
   */
  private void clearMatches() {
    myMatchMap.clear();
    myPseudoClassesMatchMap.clear();
  }

  public CssDeclaration[] resolve(final XmlTag tag, final XmlFile[] xhtmlFiles) {
    return resolve(tag, xhtmlFiles, null);
  }

  /**
   * A null styleSheet makes doResolve use the file's preferred stylesheet name.
   */
  public CssDeclaration[] resolve(final XmlTag tag, final XmlFile[] xhtmlFiles, final String styleSheet) {
    doResolve(tag, xhtmlFiles, styleSheet);
    return getDeclarationsFromMatchMap();
  }

  @NotNull
  public CssFile[] resolveStyleSheets(@NotNull final XmlFile file, final @Nullable String styleSheet) {
    Set<CssFile> fileSet = null;

    init(file);
    myStyleSheetName = styleSheet != null ? styleSheet : myXhtmlFileInfo.getPreferredStylesheetName();

    final CssStylesheet[] stylesheets = myXhtmlFileInfo.getLinkStylesheets();
    final String[] stylesheetNames = myXhtmlFileInfo.getReferencedStylesheetNames();

    // i advances only for stylesheets referenced from this file, so it pairs each of those with
    // the next entry in stylesheetNames. For [A referenced, B not, C referenced], A is checked
    // against names[0], B is accepted unchecked, and C is checked against names[1].
    int i = 0;
    for (CssStylesheet stylesheet : stylesheets) {
      PsiFile psiFile;
      boolean styleSheetReferencedFromOurFile = myXhtmlFileInfo.isReferencedStyleSheet(stylesheet);
      if (!styleSheetReferencedFromOurFile || isAcceptableStyleSheetName(stylesheetNames[i])) {
        if ((psiFile = stylesheet.getContainingFile()) instanceof CssFile && !XhtmlFileInfo.DEFAULT_STYLESHEET_FILE_NAME.equals(psiFile.getName())) {
          if (fileSet == null) fileSet = new LinkedHashSet<CssFile>(stylesheetNames.length);
          fileSet.add((CssFile)psiFile);
        }
      }
      if (styleSheetReferencedFromOurFile) i++;
    }
    return fileSet != null ? fileSet.toArray(new CssFile[fileSet.size()]):CssFile.EMPTY_ARRAY;
  }

  /**
   * With the chosen name "print", this accepts "print" and the persistent name but rejects
   * "screen"; with no chosen name, it accepts everything.
   */
  private boolean isAcceptableStyleSheetName(final String styleSheetName) {
    return myStyleSheetName == null || myStyleSheetName.equals(styleSheetName) || PERSISTENT_STYLE_SHEET_NAME.equals(styleSheetName);
  }

  /**
   * The order matters: init on the tag's file picks the preferred name, the tag is stored and the
   * maps cleared, all stylesheet rulesets are fed in, and the inline style declarations come last,
   * as Matches with no selector and no pseudo-class.
   */
  private void doResolve(@NotNull XmlTag tag, XmlFile[] xhtmlFiles, String styleSheetName) {
    init((XmlFile)tag.getContainingFile());
    myStyleSheetName = styleSheetName != null ? styleSheetName : myXhtmlFileInfo.getPreferredStylesheetName();
    myTag = tag;
    clearMatches();
    final MyTagResolveProcessor processor = new MyTagResolveProcessor();
    processStyles(xhtmlFiles, processor, false);

    if (myTag.getAttributeValue("style") != null) {
      // getAttribute is non-null here, because getAttributeValue just returned a value for the
      // same name.
      final XmlAttributeValue attributeValue = myTag.getAttribute("style",null).getValueElement();
      // The CssBlock child exists when the style attribute's value was parsed as CSS.
      final CssBlock styleBlock = PsiTreeUtil.getChildOfType(attributeValue, CssBlock.class);
      boolean seenDcls = false;
      if (styleBlock != null) {
        for (CssDeclaration declaration: styleBlock.getDeclarations()) {
          processor.process(declaration);
          seenDcls = true;
        }
      }

      // no declarations found in the style attribute: look for CSS injected into the tag's attributes
      if (!seenDcls) {
        for (XmlAttribute attr: myTag.getAttributes()) {
          XmlAttributeValue valueElement = attr.getValueElement();
          if (valueElement == null) continue;
          final List<Pair<PsiElement, TextRange>> list = InjectedLanguageUtil.getInjectedPsiFiles(valueElement);
          if (list == null) continue;
          for (Pair<PsiElement, TextRange> pair:list) {
            if (pair.getFirst() instanceof CssFile) {
              // For CSS injected into an attribute, declarations are taken from the block of the
              // injected stylesheet's first ruleset.
              final CssBlock block = ((CssFile)pair.getFirst()).getStylesheet().getRulesets()[0].getBlock();
              for (CssDeclaration declaration: block.getDeclarations()) {
                processor.process(declaration);
              }
            }
          }
        }
      }
    }
  }

  public Map<String, Map<String,CssDeclaration>> resolveActiveDeclarations(final XmlTag tag, final XmlFile[] xhtmlFiles) {
    return resolveActiveDeclarations(tag, xhtmlFiles, null);
  }

  /**
   * Returns one map per context: the key "" holds plain declarations, and each pseudo-class name
   * keys its own map. Each inner map goes from canonical property name to the winning declaration,
   * so a shorthand and its longhands can point to the same declaration.
   */
  public Map<String, Map<String,CssDeclaration>> resolveActiveDeclarations(final XmlTag tag, final XmlFile[] xhtmlFiles, final @Nullable String stylesheetName) {
    doResolve(tag, xhtmlFiles, stylesheetName);

    final Map<String, Map<String,CssDeclaration>> resultMap = new HashMap<String, Map<String, CssDeclaration>>(1);
    Map<String,CssDeclaration> result = new HashMap<String, CssDeclaration>(myMatchMap.size());

    resultMap.put("", result);

    for(Map.Entry<String,Match> match : myMatchMap.entrySet()) {
      result.put(match.getKey(), match.getValue().getDeclaration());
    }

    for(Map.Entry<String,Map<String,Match>> mapEntry : myPseudoClassesMatchMap.entrySet()) {
      result = new HashMap<String, CssDeclaration>(mapEntry.getValue().size());
      resultMap.put(mapEntry.getKey(), result);

      for(Map.Entry<String,Match> match : mapEntry.getValue().entrySet()) {
        result.put(match.getKey(), match.getValue().getDeclaration());
      }
    }

    return resultMap;
  }

  /**
   * The count is held in a one-element array so that all calls from one scan share it. Only valid
   * CSS files are processed and counted. The method returns false exactly when this call made the
   * count reach the cap.
   */
  private static boolean doProcess(PsiFile psifile,
                                   int[] processedCssFilesCount,
                                   CssElementProcessor processor,
                                   boolean withImports,
                                   boolean allMedias) {
    if (psifile instanceof CssFile && psifile.isValid()) {
      processedCssFilesCount[0]++;
      processStylesheet(((CssFile)psifile).getStylesheet(), processor, withImports, allMedias);

      if (processedCssFilesCount[0] == MAX_CSSFILES_SCANNED_WITHOUT_EXPLICIT_LINK) return false;
    }

    return true;
  }
 
  /**
   * Processes the module's CSS files, including those of its dependencies, with imports and
   * without allMedias, skipping expectedFile. Processing stops once the file cap is reached.
   */
  public static void processStyles(@NotNull final Module module, final CssElementProcessor processor, final @Nullable PsiFile expectedFile) {
    final Project project = module.getProject();
    final Collection<VirtualFile> cssFiles = getCssFiles(module);
    final PsiManager manager = PsiManager.getInstance(project);
    final int[] processedCssFilesCount = new int[1];

    for (VirtualFile file : cssFiles) {
      // Compares against the virtual file of expectedFile, so a PSI copy of the same file is also
      // skipped.
      if (expectedFile != null && file.equals(expectedFile.getVirtualFile())) continue;
      if (!file.isValid()) continue;

      final PsiFile psifile = manager.findFile(file);
      if (!doProcess(psifile, processedCssFilesCount, processor,  true, false)) break;
    }
  }

  /**
   * Uses the file-type index, limited to the module's content plus its dependencies.
   */
  private static Collection<VirtualFile> getCssFiles(final Module module) {
    return FileTypeIndex.getFiles(CssFileType.INSTANCE, module.getModuleContentWithDependenciesScope());
  }

  /**
   * Tracks three things while processing the given files: whether any real stylesheet source was
   * found, whether any file is a template-language file, and whether any file's root tag is not
   * "html". Together they decide whether the module fallback below runs.
   */
  private void processStyles(XmlFile[] xhtmlFiles, CssElementProcessor processor, boolean allMedias) {
    processDefaultStylesheet(processor);
    boolean seenJspFile = false, seenOnlyFragments = false;
    boolean cssStylesheetsScanned = false;
    for (XmlFile xhtmlFile : xhtmlFiles) {
      if (xhtmlFile != null) {
        try {
          cssStylesheetsScanned |= processOneFile(xhtmlFile, processor, true, null, true, allMedias);
        } catch (PsiInvalidElementAccessException e) {
          VirtualFile vFile = xhtmlFile.getVirtualFile();
          if (vFile != null) {
            LOG.error(LogMessageEx.createEvent("InvalidElementAccess","", new Attachment(vFile)));
          }
          throw e;
        }

        seenJspFile |= LanguageUtil.isInTemplateLanguageFile(xhtmlFile);
        XmlDocument doc = HtmlUtil.getRealXmlDocument(xhtmlFile.getDocument());
        XmlTag rootTag = doc != null ?doc.getRootTag():null;
        // A file counts as a fragment when its real document has a root tag whose local name is
        // not exactly "html".
        seenOnlyFragments |= rootTag != null && !"html".equals(rootTag.getLocalName());
      }
    }
    // The fallback needs a template file or a fragment, no stylesheet found, non-strict mode, a
    // non-null first file and a tag to resolve. Only the first file is used to locate the module.
    if ((seenJspFile || seenOnlyFragments) && !cssStylesheetsScanned &&  !myStrictResolveMode && xhtmlFiles[0] != null && myTag != null) {
      final Project project = myTag.getProject();
      XmlFile xhtmlFile = xhtmlFiles[0];
      final VirtualFile virtualFile = xhtmlFile.getOriginalFile().getVirtualFile();

      if (virtualFile == null) {
        return;
      }

      final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
      final Module moduleForFile = fileIndex.getModuleForFile(virtualFile);

      if (moduleForFile == null) return;

      final Collection<VirtualFile> cssFiles = getCssFiles(moduleForFile);
      final PsiManager manager = PsiManager.getInstance(project);
      final int[] processedCssFilesCount = new int[1];

      // The attribute-driven narrowing is used only when the file is its own original; for a copy,
      // selector is null and the full module scan runs instead.
      final String resolvedAttrName = xhtmlFile.getOriginalFile() == xhtmlFile ? getResolvedAttrName() : null;
      final String selector = resolvedAttrName != null ? myTag.getAttributeValue(resolvedAttrName, null) : null;

      // Without an attribute value to narrow by, module CSS files are processed without imports
      // until the cap stops the loop.
      if (selector == null) {
        for (VirtualFile file : cssFiles) {
          if (!file.isValid()) continue;

          final PsiFile psifile = manager.findFile(file);
          if (!doProcess(psifile, processedCssFilesCount, processor, false, allMedias)) {
            break;
          }
        }
      } else {
        XmlAttribute attribute = myTag.getAttribute(resolvedAttrName);
        if (attribute != null) {

          XmlAttributeValue valueElement = attribute.getValueElement();

          if (valueElement != null) {
            // Decides whether the class names are looked up as id keys or as class keys in the CSS
            // index.
            boolean id = HtmlCssClassOrIdReference.isIdAttribute(attribute);
            final List<String> classNames = CssInHtmlClassOrIdReferenceProvider.getClassNames(valueElement.getValue(), valueElement, null);

            FileBasedIndex index = FileBasedIndex.getInstance();
            // doProcess's return value is not used here, so the walk continues through every file
            // the index reports. A file listed under several names is processed once per name;
            // repeats of the same declaration keep the existing match.
            final FileBasedIndex.ValueProcessor<TIntArrayList> valueProcessor = new FileBasedIndex.ValueProcessor<TIntArrayList>() {
              public boolean process(final VirtualFile file, final TIntArrayList value) {
                PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                if (psiFile != null) {
                  doProcess(psiFile, processedCssFilesCount, processor, false, allMedias);
                }
                return true;
              }
            };
            // The index lookup covers the whole project scope, not just the file's module.
            GlobalSearchScope scope = GlobalSearchScope.allScope(project);
            for (String className : classNames) {
              final String key = (id ? CssIndex.IndexValue.ID : CssIndex.IndexValue.CLASS).indexKey(className);
              index.processValues(CssIndex.CSS_INDEX, key, null, valueProcessor, scope);
            }
            // After the index lookups, it also feeds stylesheets that inclusion-context extensions
            // supply for the tag's file.
            processContextJspFileDeclarations(myTag.getContainingFile(), processor, allMedias);
          }
        }
      }
    }
  }

  /**
   * For each registered CssInclusionContext extension, processes the stylesheet that extension
   * gives for each context file, with imports. Null file arrays and null stylesheets are skipped.
   */
  private static void processContextJspFileDeclarations(@NotNull PsiFile containingFile, CssElementProcessor processor, boolean allMedias) {
    final CssInclusionContext[] contexts = Extensions.getExtensions(CssInclusionContext.EXTENSION_POINT_NAME);

    for (CssInclusionContext context : contexts) {
      PsiFile[] contextFiles = context.getContextFiles(containingFile);
      if (contextFiles != null) {
        for (PsiFile contextFile : contextFiles) {
          CssStylesheet stylesheet = context.getStylesheet(contextFile);
          if (stylesheet != null) {
            processStylesheet(stylesheet, processor, true, allMedias);
          }
        }
      }
    }
  }

  /**
   * Public entry point: the file is treated as top-level, no visited set is passed, and allMedias
   * is false.
   */
  public boolean processOneFile(final XmlFile xmlFile, final CssElementProcessor processor, final boolean withImports) {
    return processOneFile(xmlFile, processor, true, null, withImports, false);
  }

  /**
   * Returns true when a stylesheet source was found: links present, a style tag with CSS, or such
   * a source in a scanned include. A null or invalid file yields false. init rebinds
   * myXhtmlFileInfo to this file before processLinks reads it.
   */
  private boolean processOneFile(XmlFile xhtmlFile, CssElementProcessor processor, boolean topLevel, Set<PsiFile> visited, boolean withImports, boolean allMedias) {
    if (xhtmlFile == null || !xhtmlFile.isValid()) return false;
    boolean result;
    init(xhtmlFile);

    // processLinks reports whether the file has links at all, even if the name filter rejected
    // every one of them.
    result = withImports && processLinks(processor, allMedias);

    XmlDocument document = xhtmlFile.getDocument();
    result |= processStyleTag(document, processor, withImports, allMedias);
    final XmlTag headTag = document == null ? null : AbstractTagUtil.findGenericHeadTag(document);

    // The extra scanning below applies only to files inside a template-language file.
    if (LanguageUtil.isInTemplateLanguageFile(xhtmlFile)) {
      if (topLevel) {
        // With no head tag, style tags anywhere under the root tag and under its following sibling
        // tags are scanned, plus injected content at the document level.
        if (headTag == null) {
          if (document != null) {
            XmlTag rootTag = document.getRootTag();
            if (rootTag != null) {
              // The current result is passed in as the starting accumulator, so once it is true it
              // stays true.
              result |= processStylesRecursively(rootTag, processor, result, withImports, allMedias);

              for(PsiElement el = rootTag.getNextSibling(); el != null; el = el.getNextSibling()) {
                if (el instanceof XmlTag) result |= processStylesRecursively((XmlTag)el, processor, result, withImports, allMedias);
              }
              result |= processInjectedContent(xhtmlFile.getDocument(), processor, withImports, allMedias);
            }
          }
        }

        boolean[] includeResult = new boolean[1];

        if (withImports) {
          PsiFile psiFile = PsiUtilCore.getTemplateLanguageFile(xhtmlFile);

          if (psiFile != null) {
            VirtualFile virtualFile = psiFile.getVirtualFile();
            if (virtualFile != null) {
              VirtualFile[] includedFiles = FileIncludeManager.getManager(xhtmlFile.getProject()).getIncludedFiles(virtualFile, false);

              for (VirtualFile f:includedFiles) {
                PsiFile includedFile = xhtmlFile.getManager().findFile(f);
                if (includedFile instanceof XmlFile) {
                  // topLevel is false, so included files skip this headless scan and their own
                  // static includes, while their runtime includes are still followed.
                  includeResult[0] |= processOneFile((XmlFile)includedFile, processor, false, visited, true, allMedias);
                }
              }
            }
          }
        }
        result |= includeResult[0];
      }

      // Runtime include tags are searched in the tree of the file's base language.
      if (withImports) {
        FileViewProvider viewProvider = xhtmlFile.getViewProvider();
        PsiFile psiFile = viewProvider.getPsi(viewProvider.getBaseLanguage());

        if (psiFile instanceof XmlFile) {
          XmlDocument baseDocument = ((XmlFile)psiFile).getDocument();
          if (baseDocument != null) {
            XmlTag rootTag = baseDocument.getRootTag();
            if (rootTag != null) result |= processRuntimeIncludes(rootTag, processor, visited, allMedias);
          }
        }
      }
    }

    return result;
  }

  /**
   * Walks sub-tags depth-first. An include tag in the JSP namespace is followed through its page
   * attribute, and the walk does not descend into its children. The visited set is created lazily,
   * shared through the recursion and records each scanned root's file, so an include cycle is cut.
   */
  private boolean processRuntimeIncludes(XmlTag rootTag, CssElementProcessor processor, Set<PsiFile> visited, boolean allMedias) {
    boolean result = false;
    if (visited == null) visited = new HashSet<>(4);

    visited.add(rootTag.getContainingFile());

    for (XmlTag tag:rootTag.getSubTags()) {
      if (INCLUDE_TAG_NAME.equals(tag.getLocalName()) && "http://java.sun.com/JSP/Page".equals(tag.getNamespace())) {
        XmlAttribute attribute = tag.getAttribute("page", null);
        if (attribute != null) {
          XmlAttributeValue valueElement = attribute.getValueElement();
          if (valueElement != null) {
            PsiReference[] references = valueElement.getReferences();
            if (references.length > 0) {
              // Only the last reference of the page value is resolved, and only a
              // template-language PsiFile not yet visited is processed.
              PsiElement psiElement = references[references.length - 1].resolve();
              if (psiElement instanceof PsiFile && LanguageUtil.isInTemplateLanguageFile(psiElement) && !visited.contains(psiElement)) {
                result |= processOneFile((XmlFile)psiElement, processor, false, visited, true, allMedias);
              }
            }
          }
        }
      } else result |= processRuntimeIncludes(tag, processor, visited, allMedias);
    }

    return result;
  }

  /**
   * Must precede any access to myXhtmlFileInfo; the info depends on the file and on the
   * agent-stylesheet flag.
   */
  private void init(XmlFile xhtmlFile) {
    myXhtmlFileInfo = XhtmlFileInfo.getInfo(xhtmlFile, myUseAgentStylesheet);
  }

  /**
   * Default stylesheets are processed with imports and with allMedias false, whatever the caller
   * passed.
   */
  private void processDefaultStylesheet(CssElementProcessor processor) {
    final CssStylesheet[] defaultStylesheets = myDefaultStylesheets;

    if (defaultStylesheets != null) {
      for (CssStylesheet defaultStylesheet : defaultStylesheets) {
        processStylesheet(defaultStylesheet, processor, true, false);
      }
    }
  }

  /**
   * In allMedias mode every link stylesheet is processed without name filtering, and the result
   * reflects all links. Otherwise the same referenced-index pairing as resolveStyleSheets filters
   * by name. Either way, the result reports whether links exist, not whether any were processed.
   */
  private boolean processLinks(CssElementProcessor processor, boolean allMedias) {
    if (allMedias) {
      for (CssStylesheet stylesheet : myXhtmlFileInfo.getAllLinkStylesheets()) {
        processStylesheet(stylesheet, processor, true, allMedias);
      }

      return myXhtmlFileInfo.getAllLinksCount() > 0;
    }

    final CssStylesheet[] stylesheets = myXhtmlFileInfo.getLinkStylesheets();
    final String[] stylesheetNames = myXhtmlFileInfo.getReferencedStylesheetNames();

    int i = 0;
    for (CssStylesheet stylesheet: stylesheets) {
      boolean styleSheetReferencedFromOurFile = myXhtmlFileInfo.isReferencedStyleSheet(stylesheet);

      if (!styleSheetReferencedFromOurFile || isAcceptableStyleSheetName(stylesheetNames[i])) {
        processStylesheet(stylesheet, processor, true, allMedias);
      }

      if (styleSheetReferencedFromOurFile) i++;
    }

    return myXhtmlFileInfo.getLinksCount() > 0;
  }

  /**
   * Looks in the head tag, or in the style tags found in the document when there is no head, and
   * also in the body tag. A style tag found directly is processed along with injected content near
   * it. Head and body are searched for direct style children and for injected content.
   */
  private static boolean processStyleTag(XmlDocument document, CssElementProcessor processor, boolean withImports, boolean allMedias) {
    boolean result = false;

    if (document == null) return result;

    List<XmlTag> tags2look = new ArrayList<XmlTag>();

    final XmlTag headTag = AbstractTagUtil.findGenericHeadTag(document);
    if (headTag != null) {
      tags2look.add(headTag);
    } else {
      final List<XmlTag> styleTags = AbstractTagUtil.findStyleTags(document);
      tags2look.addAll(styleTags);
    }

    final XmlTag bodyTag = AbstractTagUtil.findGenericBodyTag(document);
    if (bodyTag != null) tags2look.add(bodyTag);
    for (final XmlTag xmlTag : tags2look) {
      // Tags that are not HtmlTag and have no prefix keep their case, so "STYLE" in such a tag
      // does not match; HTML or prefixed tags are lowercased first.
      @NonNls String tagName = !(xmlTag instanceof HtmlTag) && xmlTag.getNamespacePrefix().length() <= 0 ? xmlTag.getLocalName():xmlTag.getLocalName().toLowerCase();

      if ("style".equals(tagName)) {
          result |= processStyleTag(xmlTag, processor,withImports, allMedias);
          final XmlTag parentTag = xmlTag.getParentTag();
          if (parentTag != null) {
              // The injected content of the style tag's parent is scanned; a style tag without a
              // parent has its following siblings scanned instead.
              result |= processInjectedContent(parentTag, processor, withImports, allMedias);
            } else {
              for(PsiElement element = xmlTag.getNextSibling(); element != null; element = element.getNextSibling()) {
                result |= processInjectedContent(element, processor, withImports, allMedias);
              }
            }
        } else {
          // findSubTags returns only direct children named "style", not deeper descendants.
          final XmlTag[] styles = xmlTag.findSubTags("style");
          for(final XmlTag styleTag:styles) {
            result |= processStyleTag(styleTag, processor, withImports, allMedias);
          }
          result |= processInjectedContent(xmlTag, processor, withImports, allMedias);
        }
    }
    return result;
  }

  /**
   * Finds XML injected into comments or text, then processes the "style" tags at the top level of
   * each injected document: the root tag and its following siblings. Returns true if any of them
   * yielded a stylesheet.
   */
  private static boolean processInjectedContent(final PsiElement element, final CssElementProcessor processor, final boolean withImports, final boolean allMedias) {
    final boolean []result = new boolean[]{false};
    final PsiLanguageInjectionHost.InjectedPsiVisitor injectedPsiVisitor = new PsiLanguageInjectionHost.InjectedPsiVisitor() {
        public void visit(@NotNull final PsiFile injectedPsi, @NotNull final List<PsiLanguageInjectionHost.Shred> places) {
          if (injectedPsi instanceof XmlFile) {
            XmlFile xmlFile = (XmlFile) injectedPsi;
            XmlDocument injectedDocument = xmlFile.getDocument();
            if (injectedDocument != null) {
              XmlTag rootTag = injectedDocument.getRootTag();
              if (rootTag != null) {
                for(PsiElement element = rootTag; element != null; element = element.getNextSibling()) {
                  if (element instanceof XmlTag) {
                    XmlTag tag = (XmlTag)element;
                    @NonNls String tagName = tag.getLocalName();
                    // Same case rule as for ordinary style tags: HtmlTag or prefixed names are
                    // lowercased before the comparison.
                    if (element instanceof HtmlTag || tag.getNamespacePrefix().length() > 0) tagName = tagName.toLowerCase();
                    if ("style".equals(tagName)) {
                      result[0] |= processStyleTag(tag, processor,withImports, allMedias);
                    }
                  }
                }

              }
            }
          }
        }
      };

    // A comment that is itself an injection host is enumerated directly.
    if (element instanceof XmlComment &&
        (element instanceof PsiLanguageInjectionHost)) {
      InjectedLanguageUtil.enumerate(element, injectedPsiVisitor);
    } else if (element instanceof XmlText) {
      final PsiElement[] children = element.getChildren();
      for(final PsiElement child:children) {
        if (child instanceof PsiLanguageInjectionHost) {
          InjectedLanguageUtil.enumerate(child, injectedPsiVisitor);
        }
      }
    } else {
      // For any other element, the injection hosts inside its direct text children and its direct
      // comment children are enumerated.
      final XmlText[] texts = PsiTreeUtil.getChildrenOfType(element, XmlText.class);
      if (texts != null && texts.length > 0) {
      	for(XmlText text:texts) {
      	  final PsiElement[] children = text.getChildren();

      	  for(final PsiElement child:children) {
      	    if (child instanceof PsiLanguageInjectionHost) {
      	      InjectedLanguageUtil.enumerate(child, injectedPsiVisitor);
      	    }
      	  }
      	}
      }

      final XmlComment[] comments = PsiTreeUtil.getChildrenOfType(element, XmlComment.class);
      if (comments != null && comments.length > 0) {
        for(XmlComment comment:comments) {
          if (comment instanceof PsiLanguageInjectionHost) {
            InjectedLanguageUtil.enumerate(comment, injectedPsiVisitor);
          }
        }
      }
    }

    return result[0];
  }

  /**
   * A style tag, matched by full name ignoring case, is processed and not descended into; other
   * tags are descended into. Injected content is checked at every tag visited, and result
   * accumulates across the recursion.
   */
  private static boolean processStylesRecursively(XmlTag tag, CssElementProcessor processor, boolean result, boolean withImports, boolean allMedias) {
    if ("style".equalsIgnoreCase(tag.getName())) {
      result |= processStyleTag(tag, processor,withImports, allMedias);
    } else {
      for (XmlTag subTag:tag.getSubTags()) {
        result |= processStylesRecursively(subTag, processor, result, withImports, allMedias);
      }
    }
    result |= processInjectedContent(tag, processor, withImports, allMedias);
    return result;
  }

  /**
   * Uses a parsed CssStylesheet child if there is one; otherwise it uses CSS injected into the
   * first child of the tag's value, and the last CSS file visited wins. Returns true only when a
   * stylesheet was processed.
   */
  private static boolean processStyleTag(XmlTag styleTag, CssElementProcessor processor, boolean withImports, boolean allMedias) {
    boolean result = false;
    CssStylesheet stylesheet = PsiTreeUtil.getChildOfType(styleTag, CssStylesheet.class);
    if (stylesheet != null) {
      processStylesheet(stylesheet, processor, withImports, allMedias);
      result = true;
    } else {
      XmlTagChild[] tagChildren = styleTag.getValue().getChildren();
      if (tagChildren.length > 0 && tagChildren[0] instanceof PsiLanguageInjectionHost) {
        final CssStylesheet[] resultArray = new CssStylesheet[1];

        InjectedLanguageUtil.enumerate(tagChildren[0], new PsiLanguageInjectionHost.InjectedPsiVisitor() {
            public void visit(@NotNull PsiFile injectedPsi, @NotNull List<PsiLanguageInjectionHost.Shred> places) {
              if (injectedPsi instanceof CssFile) {
                resultArray[0] = ((CssFile)injectedPsi).getStylesheet();
              }
            }
        });

        if (resultArray[0] != null) {
          stylesheet = resultArray[0];
          processStylesheet(stylesheet, processor, withImports, allMedias);
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Tries the last reference of the element first. If that does not resolve to a file, the
   * element's text with quotes stripped is looked up relative to base, so "a.css" is tried as
   * a.css. The result can be null.
   */
  public static PsiFile resolveFile(PsiElement uriElement, PsiFile base) {
    PsiReference[] references = uriElement.getReferences();
    PsiFile file = null;
    if (references.length > 0) {
      PsiElement psiElement = references[references.length - 1].resolve();
      if (psiElement instanceof PsiFile) file = (PsiFile)psiElement;
    }

    if (file == null) {
      String text = StringUtil.stripQuotesAroundValue(uriElement.getText());
      file = VirtualFileUtil.findPsiFile(base,text);
    }
    return file;
  }

  @SuppressWarnings("NonSerializableFieldInSerializableClass")
  class MyTagResolveAndCollectProcessor implements CssElementProcessor {
    Set<CssRuleset> matchedRulesets = new HashSet<>();

    public void process(CssRuleset ruleset) {
      if(!ruleset.isValid()) return;
      final CssSelectorList selectorList = ruleset.getSelectorList();
      if (selectorList != null) {
        CssSelector matchingSelector = getMatchingSelector(selectorList.getSelectors());

        if (matchingSelector != null) {
          matchedRulesets.add(ruleset);
        }
      }
    }

    public void process(CssDeclaration declaration) {}

    public void process(CssStylesheet stylesheet) {}
  }

  @SuppressWarnings("NonSerializableFieldInSerializableClass")
  class MyTagResolveProcessor implements CssElementProcessor, PropertyNameProcessor {
    private Map<String,Match> myMatchMapToUse;
    private Match myMatchToTest;

    public void process(CssRuleset ruleset) {
      final Match[] matches = getMatches(ruleset);
      processMatches(matches);
    }

    private void processMatches(Match[] matches) {
      for (Match currentMatch : matches) {
        processMatch(currentMatch);
      }
    }

    private void processMatch(final Match currentMatch) {
      final CssDeclaration declaration = currentMatch.getDeclaration();
      // The canonical name is the key in both the plain map and the pseudo-class maps.
      String propertyName = CssDescriptorsUtil.getCannonicalPropertyName(declaration);
      final String pseudoClass = currentMatch.getPseudoClass();

      if (pseudoClass != null) {
        Map<String, Match> map = myPseudoClassesMatchMap.get(pseudoClass);
        if (map == null) {
          map = new LinkedHashMap<>(5);
          myPseudoClassesMatchMap.put(pseudoClass, map);
        }
        myMatchMapToUse = map;
      } else {
        myMatchMapToUse = myMatchMap;
      }

      myMatchToTest = currentMatch;
      // defined is true, so the declared property is recorded even when no entry exists for it
      // yet.
      process(propertyName, true);

      // Then the related names are recorded with the same Match. For padding, the names
      // padding-top and so on are added; for margin-left, the name margin is only updated if it is
      // already present.
      processDependentProperties(declaration, this);
    }

    public void process(CssDeclaration declaration) {
      processMatch(getMatch(declaration));
    }

    public void process(CssStylesheet stylesheet) {
    }

    /**
     * With no entry, only defined=true adds the candidate and fires propertyMatched. With a
     * different declaration, compareTo picks the winner, the listener hears the loser and winner,
     * and ties go to the candidate. The same declaration keeps the entry. The result is always
     * true.
     */
    public boolean process(String propertyName, boolean defined) {
      final Match existingMatch = myMatchMapToUse.get(propertyName);

      Match match = null;

      if (existingMatch == null) {
        if (defined) { // add property to match map only if we should process it actually
          match = myMatchToTest;
          if (myListener!= null) myListener.propertyMatched(propertyName, match.getDeclaration());
        }
      } else if (!existingMatch.getDeclaration().equals(myMatchToTest.getDeclaration())) {
        match = existingMatch.compareTo(myMatchToTest) <= 0 ? myMatchToTest : existingMatch;

        if (match == myMatchToTest) {
          if (myListener!= null) myListener.propertyOverriden(propertyName, existingMatch.getDeclaration(), myMatchToTest.getDeclaration());
        } else {
          if (myListener!= null) myListener.propertyOverriden(propertyName, myMatchToTest.getDeclaration(), existingMatch.getDeclaration());
        }
      } else {
        match = existingMatch;
      }

      if (match != null) myMatchMapToUse.put(propertyName, match);
      return true;
    }
  }

  /**
   * The processor gets the stylesheet first, then each ruleset. With imports, rulesets come from
   * stylesheet.getRulesets; without them, they come only from the stylesheet's own ruleset list,
   * and a missing list ends the call after the stylesheet callback.
   */
  public static void processStylesheet(
    CssStylesheet stylesheet, CssElementProcessor processor, boolean withImports, boolean allMedias
  ) {
    processor.process(stylesheet);
    final CssRuleset[] rulesets;

    if (withImports) {
      rulesets = stylesheet.getRulesets(allMedias);
    } else {
      final CssRulesetList rulesetList = stylesheet.getRulesetList();
      rulesets = rulesetList != null ? rulesetList.getRulesets(allMedias):null;
    }

    if (rulesets == null) return;

    for(CssRuleset ruleset:rulesets) processor.process(ruleset);
  }


  /**
   * A declaration that wins several properties, such as a shorthand and its longhands, appears
   * once. Plain winners come first, then those of each pseudo-class map in HashMap order.
   */
  private CssDeclaration[] getDeclarationsFromMatchMap() {
    Set<CssDeclaration> set = new LinkedHashSet<>(myMatchMap.size());

    for(Match match: myMatchMap.values()) {
      set.add(match.getDeclaration());
    }

    for(Map<String,Match> map: myPseudoClassesMatchMap.values()) {
      for(Match match: map.values()) {
        set.add(match.getDeclaration());
      }
    }

    return set.toArray(new CssDeclaration[set.size()]);
  }

  /**
   * Used for inline style declarations, which carry no selector and no pseudo-class.
   */
  private static Match getMatch(final CssDeclaration declaration) {
    return new Match(null, declaration, null);
  }

  /**
   * A selector list with errors yields no matches. Otherwise every declaration of the ruleset is
   * paired with the first matching selector, or nothing is returned when no selector matches.
   */
  private Match[] getMatches(final CssRuleset ruleset) {
    Match[] matches;
    CssSelectorList selectorList = ruleset.getSelectorList();

    if (selectorList.containsErrors()) {
      matches = ZERO_MATCHES;
    } else {
      final CssSelector selector = getMatchingSelector(selectorList.getSelectors());
      CssDeclaration[] declarations = selector != null && ruleset.getBlock() != null?
        ruleset.getBlock().getDeclarations():ZERO_DECLARATIONS;
      matches = new Match[declarations.length];
      // ZERO_DECLARATIONS doubles as an empty PsiElement array when no selector matched.
      PsiElement[] elements = selector != null?selector.getElements():ZERO_DECLARATIONS;
      String pseudoClass = null;

      // The pseudo-class is taken only from the last suffix of the last simple selector. "a:hover"
      // files its declarations under hover, while "a:hover span" ends in span and goes to the
      // plain map.
      if (elements.length > 0) {
        PsiElement element = elements[elements.length - 1];

        if (element instanceof CssSimpleSelector) {
          final CssSelectorSuffix[] selectorSuffixes = ((CssSimpleSelector) element).getSelectorSuffixes();

          if (selectorSuffixes.length > 0) {
            final CssSelectorSuffix selectorSuffix = selectorSuffixes[selectorSuffixes.length - 1];

            if (selectorSuffix instanceof CssPseudoClass) {
              pseudoClass = selectorSuffix.getName();
            }
          }
        }
      }

      for (int i = 0; i < matches.length; i++) {
        matches[i] = new Match(selector, declarations[i], pseudoClass);
      }
    }

    return matches;
  }

  private CssSelectorMatcher mySelectorMatcher;
  @Nullable
  private CssSelector getMatchingSelector(final CssSelector[] selectors) {
    CssSelector result = null;

    if (selectors != null) {
      for (CssSelector selector : selectors) {
        if(selector.isValid()) {
          boolean match = mySelectorMatcher != null
                          ? mySelectorMatcher.isMatch(selector, myTag, this)
                          : selector.isMatch(myTag, this, null);
          
          if (match) {
            result = selector;
            break;
          }
        }
      }
    }

    return result;
  }

  @NonNls private static final String BORDER_TOP_COLOR_PROPERTY_NAME = "border-top-color";
  @NonNls private static final String COLOR_PROPERTY_SUFFIX = "-color";
  
  /**
   * Records each component name listed by a shorthand descriptor with defined=true. It recurses
   * when that name is itself a shorthand and otherwise expands positioned variants. A
   * border-top-color entry is renamed after propertyName, so under border-left it becomes
   * border-left-color. The walk stops as soon as the processor returns false.
   */
  private static boolean processDependentPropertiesInner(String propertyName, CssPropertyDescriptor descriptor, PropertyNameProcessor processor) {
    if (descriptor == null) return true;

    final String[] refNames = descriptor.getRefNames();

    if (refNames != null) {
      for(String containedPropertyName: refNames) {
        if(BORDER_TOP_COLOR_PROPERTY_NAME.equals(containedPropertyName) ) containedPropertyName = propertyName + COLOR_PROPERTY_SUFFIX;
        if(!processor.process(containedPropertyName, true)) return false;
        final CssPropertyDescriptor nestedDescriptor = CssDescriptorsUtil.getPropertyDescriptor(containedPropertyName, null);

        if (nestedDescriptor != null && nestedDescriptor.getRefNames() != null) {
          if (!processDependentPropertiesInner(containedPropertyName, nestedDescriptor, processor)) return false;
        }  else if (!handleElementaryProperty(containedPropertyName, null, processor)) return false;
      }
    }

    return true;
  }

  /**
   * Each base name maps to itself, and each base-plus-suffix name maps to the base. margin-left
   * gives margin, border-width-top gives border-width, overflow-x gives overflow, and
   * border-radius-top-left gives border-radius.
   */
  private static final Map<String,String> ElementaryPropertiesWithPositionedSuffixes = new HashMap<>();
  private static final Map<String,String> ElementaryPropertiesWithPositionedSuffixes2 = new HashMap<>();
  private static final Map<String,String> ElementaryPropertiesWithPositionedSuffixes3 = new HashMap<>();
  /**
   * Suffixes for the four-sided properties in the first map.
   */
  @NonNls private static final String[] POSITION_SUFFIXES = {"-top", "-right","-bottom", "-left"};
  /**
   * Axis suffixes for the second map.
   */
  @NonNls private static final String[] POSITION_SUFFIXES2 = {"-x", "-y"};
  /**
   * Corner suffixes for the third map.
   */
  @NonNls private static final String[] POSITION_SUFFIXES3 = {"-top-left", "-top-right","-bottom-left", "-bottom-right"};

  static {
    final String[] POSITIONED_ELEMENTS = {"padding", "margin", "border-width", "border-style", "border-color"};
    final String[] POSITIONED_ELEMENTS2 = {"overflow"};
    final String[] POSITIONED_ELEMENTS3 = {"border-radius"};

    for(String el:POSITIONED_ELEMENTS) {
      ElementaryPropertiesWithPositionedSuffixes.put(el, el);
      for(String s:POSITION_SUFFIXES) {
        ElementaryPropertiesWithPositionedSuffixes.put(el + s, el);
      }
    }

    for(String el:POSITIONED_ELEMENTS2) {
      ElementaryPropertiesWithPositionedSuffixes2.put(el, el);
      for(String s:POSITION_SUFFIXES2) {
        ElementaryPropertiesWithPositionedSuffixes2.put(el + s, el);
      }
    }

    for(String el:POSITIONED_ELEMENTS3) {
      ElementaryPropertiesWithPositionedSuffixes3.put(el, el);

      for(String s:POSITION_SUFFIXES3) {
        ElementaryPropertiesWithPositionedSuffixes3.put(el + s, el);
      }
    }
  }

  /**
   * To handle such properties as <code>padding</code>.
   */
  public static boolean processDependentProperties(CssDeclaration declaration, PropertyNameProcessor processor) {
    // A declaration without a descriptor returns false before any recording happens.
    final CssPropertyDescriptor descriptor = declaration.getDescriptor();
    String propertyName = CssDescriptorsUtil.getCannonicalPropertyName(declaration);
    if (descriptor == null) {
      return false;
    }

    // A shorthand that lists component names is expanded through processDependentPropertiesInner;
    // its boolean result is dropped and true is returned.
    if (descriptor.getRefNames() != null) {
      processDependentPropertiesInner(propertyName, descriptor, processor);
      return true;
    }
    int ind;

    // Walks the prefixes ending before each '-', from the right, mapping positioned names to their
    // base. Each prefix that has a descriptor is recorded with defined=false, which only updates
    // existing entries. For margin-left, margin is tried once.
    for (ind = propertyName.lastIndexOf('-'); ind != -1; ind = propertyName.lastIndexOf('-', ind - 1)) {
      String shortHandPropertyName = propertyName.substring(0, ind);
      String elementName = ElementaryPropertiesWithPositionedSuffixes.get(shortHandPropertyName);

      if (elementName == null) elementName = ElementaryPropertiesWithPositionedSuffixes2.get(shortHandPropertyName);
      if (elementName == null) elementName = ElementaryPropertiesWithPositionedSuffixes3.get(shortHandPropertyName);
      if (elementName != null) shortHandPropertyName = elementName;

      final CssPropertyDescriptor nestedDescriptor = CssDescriptorsUtil.getPropertyDescriptor(shortHandPropertyName, declaration);
      if (nestedDescriptor != null) {
        if (!processor.process(shortHandPropertyName, false)) return false;
      }
      // A '-' at index 0 ends the walk after its empty prefix.
      if (ind <= 0) break;
    }

    return handleElementaryProperty(propertyName, declaration, processor);
  }

  /**
   * Acts only when propertyName is itself a base name. It splits at the first '-' and inserts each
   * suffix there, recording the names that have descriptors: padding gives padding-top and so on,
   * border-width gives border-top-width, border-radius gives border-top-left-radius, and overflow
   * gives overflow-x. Positioned names do nothing, and the method returns false only when the
   * processor stops.
   */
  private static boolean handleElementaryProperty(
    final String propertyName,
    final PsiElement context, final PropertyNameProcessor processor
  ) {
    String positionedPropertyName = ElementaryPropertiesWithPositionedSuffixes.get(propertyName);
    // The suffix table is switched together with each fallback lookup, so the table used always
    // belongs to the map that matched.
    String[] table = POSITION_SUFFIXES;

    if (positionedPropertyName == null) {
      positionedPropertyName = ElementaryPropertiesWithPositionedSuffixes2.get(propertyName);
      table = POSITION_SUFFIXES2;
    }

    if (positionedPropertyName == null) {
      positionedPropertyName = ElementaryPropertiesWithPositionedSuffixes3.get(propertyName);
      table = POSITION_SUFFIXES3;
    }

    if (propertyName.equals(positionedPropertyName)) {
      int i = propertyName.indexOf('-');
      String shortHandPropertyName = i != -1 ? propertyName.substring(0, i) : propertyName;
      String propertySuffix = i != -1 ? propertyName.substring(i) : "";

      for (String s : table) {
        String definedPropertyName = shortHandPropertyName + s + propertySuffix;
        final CssPropertyDescriptor nestedDescriptor = CssDescriptorsUtil.getPropertyDescriptor(definedPropertyName, context);

        if (nestedDescriptor != null) {
          if (!processor.process(definedPropertyName, true)) return false;
        }
      }
    }

    return true;
  }
}
