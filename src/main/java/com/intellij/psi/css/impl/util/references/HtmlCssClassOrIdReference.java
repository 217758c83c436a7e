/*
 * Resolves a class or id name written inside an XML/HTML attribute to the class or id suffixes of
 * CSS selectors in rulesets that the CSS resolver finds for the enclosing tag. Resolution and
 * completion share a processor base: it collects those rulesets, walks their selector lists and
 * hands each '.' or '#' suffix to a subclass. One subclass gathers suffixes whose name matches the
 * reference as resolve results, and the other gathers distinct names as completion variants.
 * isReferenceTo also requires that a candidate share a file with a resolved target, or with a
 * ruleset that applies to the tag's descendants when nothing resolves.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.lookup.LookupValueWithPriority;
import com.intellij.codeInsight.lookup.PresentableLookupValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolvingHint;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.css.resolve.CssSelectorMatcher;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ReflectionCache;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class HtmlCssClassOrIdReference extends PsiPolyVariantCachingReference implements CssReference, ResolvingHint, EmptyResolveMessageProvider {
  private final static Logger LOG = Logger.getInstance("#com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference");

  private final PsiElement myElement;
  /**
   * Offsets of the name within the element's text; end may lie past the text's end, see
   * getCanonicalText.
   */
  private final int start;
  private final int end;
  private final boolean myCaseSensitive;
  private final boolean mySoft;

  public HtmlCssClassOrIdReference(PsiElement element, int start, int end, boolean caseSensitive, boolean soft) {
    myElement = element;
    this.start = start;
    this.end = end;
    myCaseSensitive = caseSensitive;
    mySoft = soft;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    return new TextRange(start, end);
  }

  public PsiElement resolve() {
    final ResolveResult[] resolveResults = multiResolve(false);
    // Only an unambiguous single target is returned; zero or several results give null, so callers
    // needing all targets should use multiResolve.
    if (resolveResults.length == 1) return resolveResults[0].getElement();
    return null;
  }

  @NotNull
  public String getCanonicalText() {
    String t = myElement.getText();
    // End is clamped to the text length so an overlong range does not throw; for text "abc" with
    // start 0 and end 5 the result is "abc".
    final int textEnd = end > t.length() ? t.length() : end;
    t = t.substring(start, textEnd);
    // Case-insensitive references are normalized, so "Foo" becomes "foo"; the resolve and
    // completion comparisons rely on this.
    if (!myCaseSensitive) t = t.toLowerCase();
    return t;
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    final ElementManipulator<PsiElement> manipulator = ElementManipulators.getManipulator(myElement);
    LOG.assertTrue(manipulator != null);
    // Only the text inside getRangeInElement is replaced, leaving the rest of the attribute value
    // intact.
    return manipulator.handleContentChange(myElement, getRangeInElement(), newElementName);
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }

  /**
   * An attribute whose lower-cased name ends in "id" marks an id reference, so "id" and "myId"
   * qualify; the element is expected to lie within an XmlAttribute.
   */
  private static boolean isId(PsiElement el) {
    final XmlAttribute attr = PsiTreeUtil.getParentOfType(el, XmlAttribute.class);
    return attr.getName().toLowerCase().endsWith("id");
  }

  public static boolean isIdAttribute(@NotNull XmlAttribute attr) {
    return attr.getName().toLowerCase().endsWith("id");
  }

  public boolean isReferenceTo(PsiElement element) {
    // A CssClass counts only for a non-id attribute and a CssIdSelector only for an id attribute,
    // and both must also pass the name and same-file checks.
    if (element instanceof CssClass && !isId(myElement)) {
      return isEqualName(((CssClass)element).getName()) && refersToTheSameObject(element);
    }
    else if (element instanceof CssIdSelector && isId(myElement)) {
      return isEqualName(((CssIdSelector)element).getName()) && refersToTheSameObject(element);
    }
    return false;
  }

  private boolean isEqualName(String name) {
    final String text = getCanonicalText();
    // Canonical text is already lower-cased when case-insensitive, so equalsIgnoreCase is needed
    // against the target's original-case name.
    return myCaseSensitive && text.equals(name) ||
           !myCaseSensitive && text.equalsIgnoreCase(name);
  }

  /**
   * True if some resolve target lies in the element's file. If nothing resolves, rulesets from
   * that file applied to descendants of the referring tag are tried instead; for class="menu" on a
   * ul with the rule ".menu li", the rule applies to the li child.
   */
  private boolean refersToTheSameObject(PsiElement element) {
    final ResolveResult[] resolveResults = multiResolve(false);
    final PsiFile file = element.getContainingFile();

    if (resolveResults.length == 0) {
      final XmlTag xmlTag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
      if (xmlTag != null) {
        final CssResolver resolver = CssResolveManager.getInstance().getNewResolver();
        resolver.setCareAboutClasses(true);
        resolver.setSelectorMatcher(new CssSelectorMatcher() {
          public boolean isMatch(@NotNull CssSelector selector, @NotNull XmlTag tag, @NotNull CssResolver resolver) {
            // Filled by isMatch with the simple selector that matched each tag, so the part
            // matched against the referring tag can be looked up.
            final HashMap<XmlTag, CssSimpleSelector> appearTags = new HashMap<XmlTag, CssSimpleSelector>();
            if (! selector.isMatch(tag, resolver, appearTags)) {
              return false;
            }
            // the part of the selector matched against the referring tag must name the same class/id
            final CssSimpleSelector selectorUsingTag = appearTags.get(xmlTag);
            return selectorUsingTag != null && containsRelatedClassOrId(selectorUsingTag);
          }
        });

        // Only descendants are searched here, since the referring tag itself yielded no results.
        for (XmlTag subTag : xmlTag.getSubTags()) {
          if (tryToResolveTagOrChildrenToFile(subTag, resolver, file)) return true;
        }
      }
    }

    for (ResolveResult result : resolveResults) {
      PsiElement resolvedElement = result.getElement();
      if (resolvedElement != null) {
        if (resolvedElement.getContainingFile() == file) return true;
      }
    }
    return false;
  }

  /**
   * Depth-first over the tag and its subtree, stopping at the first ruleset found in the given
   * file.
   */
  private static boolean tryToResolveTagOrChildrenToFile(XmlTag tag, CssResolver resolver, PsiFile file) {
    final CssRuleset[] rulesets = resolver.resolveAllRulesetsForTag(tag);
    for (CssRuleset ruleset : rulesets) {
      if (ruleset.getContainingFile() == file) return true;
    }
    for (XmlTag subTag : tag.getSubTags()) {
      if (tryToResolveTagOrChildrenToFile(subTag, resolver, file)) return true;
    }
    return false;
  }

  
  /**
   * Matches an id suffix for an id attribute, otherwise a class suffix, by the reference's case
   * rule.
   */
  private boolean containsRelatedClassOrId(final CssSimpleSelector element) {
    final boolean id = isId(myElement);

    for (CssSelectorSuffix suffix : element.getSelectorSuffixes()) {
      final String name = suffix.getName();
      if (id) {
        if (suffix instanceof CssIdSelector && isEqualName(name)) return true;
      } else if (suffix instanceof CssClass && isEqualName(name)) return true;
    }
    return false;
  }

  @NotNull
  public Object[] getVariants() {
    final MyClassCandidatesProcessor processor = new MyClassCandidatesProcessor();
    // False leaves the resolver's care-about-classes flag off while rulesets are collected, unlike
    // resolveInner.
    processor.process(false);
    // One value per distinct name, either the plain string or an ImportantSelectorTarget.
    return processor.declarations.values().toArray(new Object[processor.declarations.size()]);
  }

  public boolean isSoft() {
    return mySoft;
  }

  @NotNull
  public String getUnresolvedMessage() {
    return CssBundle.message("invalid.css.selector");
  }

  @NotNull
  protected ResolveResult[] resolveInner(boolean incompleteCode) {
    final MyClassResolveProcessor processor = new MyClassResolveProcessor();
    processor.process(true);
    // The processor holds a map once two or more distinct suffixes matched, otherwise at most one
    // single result.
    if (processor.results != null)
      return processor.results.values().toArray(new ResolveResult[processor.results.size()]);
    else if (processor.result != null) return new ResolveResult[] { processor.result };
    return ResolveResult.EMPTY_ARRAY;
  }

  public boolean canResolveTo(Class<? extends PsiElement> elementClass) {
    // Lets searches for other element kinds skip this reference without resolving it.
    return ReflectionCache.isAssignable(CssClass.class, elementClass) || ReflectionCache.isAssignable(CssIdSelector.class, elementClass);
  }

  /**
   * Subclasses rely on process setting newResolver, lookingForClasses and caseInsensitive before
   * execute runs.
   */
  private abstract class MyPsiElementProcessor implements PsiElementProcessor {
    protected CssResolver newResolver;
    protected boolean lookingForClasses;
    protected boolean caseInsensitive;

    public boolean execute(@NotNull PsiElement element) {
      if (element instanceof CssSelectorSuffix) {
        final PsiElement grandParent = element.getParent().getParent();

        // Do not look at suffix parents that are not selectors.
        if (grandParent instanceof CssSimpleSelector) {
          final CssSelectorSuffix suffix = (CssSelectorSuffix)element;
          final String name = suffix.getText();
          // The first character tells a class suffix ('.') from an id suffix ('#'); both
          // handleSelector implementations return true, so every selector list is walked fully.
          final char prefix = name.charAt(0);

          if (((lookingForClasses && prefix == '.') || (!lookingForClasses && prefix == '#')) &&
              !handleSelector(name, suffix)
              ) return false;
        }
      }
      return true;
    }

    void process(boolean createResolver) {
      final XmlTag xmlTag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
      // Outside any tag nothing is collected, so resolution is empty and no variants are offered.
      if (xmlTag == null) return;
      caseInsensitive = !myCaseSensitive;

      final XmlAttribute xmlAttribute = PsiTreeUtil.getParentOfType(myElement, XmlAttribute.class);
      newResolver = CssResolveManager.getInstance().getNewResolver();
      newResolver.setResolvedAttrName(xmlAttribute != null? xmlAttribute.getName():null);
      newResolver.setCareAboutClasses(createResolver);

      String name;
      // With no attribute, or a lower-cased name containing "class" or "stylename", classes are
      // sought; otherwise ids, so "styleName" looks for classes and "id" for ids.
      lookingForClasses =
        xmlAttribute == null ||
        (name = xmlAttribute.getName().toLowerCase()).indexOf("class") >= 0 ||
        name.indexOf("stylename") >= 0
      ;

      final CssRuleset[] cssRulesets = newResolver.resolveAllRulesetsForTag(xmlTag);

      for (CssRuleset cssRuleset: cssRulesets) {
        PsiTreeUtil.processElements(cssRuleset.getSelectorList(),this);
      }
    }

    abstract boolean handleSelector(final String name, final CssSelectorSuffix suffix);
  }

  /**
   * Completion item with priority 1, for names whose selector also names the referring tag's
   * element name.
   */
  static class ImportantSelectorTarget implements PresentableLookupValue, LookupValueWithPriority  {
    private final String myString;

    ImportantSelectorTarget(String string) {
      myString = string;
    }

    public String getPresentation() {
      return myString;
    }

    public int getPriority() {
      return 1;
    }
  }

  private class MyClassCandidatesProcessor extends MyPsiElementProcessor {
    /**
     * Keyed by the name without its prefix; the first suffix seen for a name decides its value.
     */
    final HashMap<String,Object> declarations = new HashMap<String, Object>(3);
    private XmlTag myTag;

    boolean handleSelector(final String name, final CssSelectorSuffix suffix) {
      final String suffixText = name.substring(1);

      if (!declarations.containsKey(suffixText)) {

        if (suffix instanceof PsiNamedElement ) {
          // The flag is set to true temporarily and restored in finally, so the change does not
          // leak into the rest of the walk.
          final boolean careAboutClasses = newResolver.isCareAboutClasses();
          try {
            if (myTag == null) myTag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
            newResolver.setCareAboutClasses(true);
            final CssSimpleSelector simpleSelector = PsiTreeUtil.getParentOfType(suffix, CssSimpleSelector.class);
            if (simpleSelector != null) {
              String elementName = simpleSelector.getElementName();
              String xmlTagName = myTag.getName();

              if (elementName != null) {
                if (caseInsensitive) {
                  elementName = elementName.toLowerCase();
                  xmlTagName = xmlTagName.toLowerCase();
                }

                // For a div tag, "div.box" makes "box" an ImportantSelectorTarget, while ".box" or
                // "span.box" fall through to a plain string.
                if (xmlTagName.equals(elementName)) {
                  declarations.put(suffixText, new ImportantSelectorTarget(suffixText));
                  return true;
                }
              }
            }
          }
          finally {
            newResolver.setCareAboutClasses(careAboutClasses);
          }
        }
        declarations.put(suffixText, suffixText);
      }
      return true;
    }
  }

  /**
   * Holds one match in result until a second distinct suffix matches, then moves both into the
   * results map.
   */
  private class MyClassResolveProcessor extends MyPsiElementProcessor  {
    final String myReferenceText;
    ResolveResult result;
    HashMap<PsiElement, ResolveResult> results;

    MyClassResolveProcessor() {
      myReferenceText = getCanonicalText();
    }

    boolean handleSelector(final String name, final CssSelectorSuffix suffix) {
      // Suffixes already recorded are skipped, so a suffix reached twice is not added twice.
      if (results != null && results.containsKey(suffix) ||
          result != null && result.getElement().equals(suffix)) return true;

      final String suffixText = name.substring(1);

      if (suffixText.equalsIgnoreCase(myReferenceText)) {
        // When case-insensitive the reference text is lower-cased, so the ignore-case test
        // suffices; otherwise an exact match is needed, so reference "Foo" rejects ".foo".
        if ((caseInsensitive || suffixText.equals(myReferenceText))) {
          if (result!=null) {
            // The second match moves the single result into a map so later matches accumulate.
            results = new HashMap<PsiElement, ResolveResult>(3);
            results.put(result.getElement(), result);
            result = null;
          }

          if (results == null) {
            result = new PsiElementResolveResult(suffix);
          } else {
            results.put(suffix, new PsiElementResolveResult(suffix));
          }
          return true;
        }
      }
      return true;
    }
  }

  public String getUnresolvedMessagePattern() {
    return getUnresolvedMessage();
  }
}
