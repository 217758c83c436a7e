/*
 * Checks how the references of HTML and CSS elements resolve, their soft or hard status, and their
 * completion variants. open writes name/text pairs into a per-test temporary folder, makes that
 * folder the project base directory and returns the PSI of the first file. The base directory is
 * reset after each test. refs walks the whole tree for references whose covered text equals a
 * string exactly. ref then requires exactly one such reference, optionally of a given class, and
 * targets and variants turn results into comparable strings.
 */
package com.intellij.psi.css;

import com.intellij.codeInsight.lookup.PresentableLookupValue;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.impl.util.references.CssIdentifierReference;
import com.intellij.psi.css.impl.util.references.CssReference;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.css.impl.util.references.UrlReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import host.HostProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class CssReferencesTest {
  /**
   * JUnit creates a fresh folder for each test, so files from one test never reach another.
   */
  @TempDir Path dir;

  @AfterEach
  void closeProject() {
    // Clears the project base directory so that later tests do not resolve against this test's
    // deleted folder.
    HostProject.INSTANCE.setBaseDir(null);
  }

  /** Writes the files (name, text, name, text...), makes their folder the project's, and opens the first. */
  private PsiFile open(String... namesAndTexts) throws IOException {
    // Arguments come in pairs: even indexes are file names and the next index holds that file's
    // text. An odd count fails with an index error on the last name.
    for (int i = 0; i < namesAndTexts.length; i += 2) {
      // Creates the parent folders first, so names with subfolders such as "css/site.css" or
      // "img/dot.png" can be written.
      Files.createDirectories(dir.resolve(namesAndTexts[i]).getParent());
      Files.writeString(dir.resolve(namesAndTexts[i]), namesAndTexts[i + 1]);
    }
    // The base directory is set only after all files exist, so lookups through the project can
    // find them.
    HostProject.INSTANCE.setBaseDir(LocalFileSystem.getInstance().findFileByPath(dir.toString()));
    return PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve(namesAndTexts[0]).toString()));
  }

  /** The references of the file's elements whose range holds the text, in file order. */
  private static List<PsiReference> refs(PsiElement element, String text) {
    List<PsiReference> result = new ArrayList<>();
    for (PsiReference reference : element.getReferences()) {
      // Compares the exact text under the reference's range, so a reference covering "note"
      // matches "note" but not "no" or ".note".
      if (reference.getRangeInElement().substring(element.getText()).equals(text)) result.add(reference);
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) result.addAll(refs(child, text));
    return result;
  }

  private static PsiReference ref(PsiFile file, String text) {
    return ref(file, text, PsiReference.class);
  }

  /** The one reference of the kind on the text. */
  private static PsiReference ref(PsiFile file, String text, Class<? extends PsiReference> kind) {
    // Fails the test unless exactly one reference of the kind covers the text. A count of zero or
    // two or more both fail, with the text as the message.
    List<PsiReference> refs = refs(file, text).stream().filter(kind::isInstance).toList();
    assertEquals(1, refs.size(), "references on " + text);
    return refs.get(0);
  }

  /** The targets as "file: text". */
  private static List<String> targets(PsiReference reference) {
    List<PsiElement> targets = new ArrayList<>();
    // A poly-variant reference contributes every resolve result. Any other reference contributes
    // at most its single target, and nothing when it resolves to null.
    if (reference instanceof PsiPolyVariantReference) {
      for (ResolveResult result : ((PsiPolyVariantReference)reference).multiResolve(false)) targets.add(result.getElement());
    }
    else if (reference.resolve() != null) targets.add(reference.resolve());
    // A file target is written as its name alone; any other element as "containing file: element
    // text".
    return targets.stream().map(t -> t instanceof PsiFile ? ((PsiFile)t).getName() : t.getContainingFile().getName() + ": " + t.getText()).toList();
  }

  private static Set<String> variants(PsiReference reference) {
    // Lookup values with a presentation use that presentation; anything else uses toString. The
    // result is a set, so order and duplicates are ignored.
    return Arrays.stream(reference.getVariants())
      .map(v -> v instanceof PresentableLookupValue ? ((PresentableLookupValue)v).getPresentation() : v.toString()).collect(Collectors.toSet());
  }

  @Test
  void classAndIdResolveToTheSelectorsThatApplyToTheTag() throws IOException {
    PsiFile page = open("page.html", """
      <html><head><link rel="stylesheet" href="site.css">
      <style>div.note { color: red } p.other { color: blue }</style></head>
      <body><div id="main" class="note">x</div></body></html>""",
      "site.css", "#main { margin: 0 } .wide { }");
    // The "note" text is covered by more than one reference in this page, so the kind filter picks
    // the class attribute's. Only "div.note" matches the div tag, so "p.other" is not a target.
    assertEquals(List.of("page.html: .note"), targets(ref(page, "note", HtmlCssClassOrIdReference.class)));
    // The id resolves into the linked stylesheet, not the embedded style.
    assertEquals(List.of("site.css: #main"), targets(ref(page, "main")));
    // The variants come from both the embedded and the linked stylesheet, but only selectors that
    // fit this div. "other" belongs to a p rule and is absent.
    assertEquals(Set.of("note", "wide"), variants(ref(page, "note", HtmlCssClassOrIdReference.class)));
  }

  @Test
  void aClassNoRuleStylesIsUnresolvedAndSoft() {
    // Built from text with no file on disk, so only the embedded style can supply classes.
    PsiFile page = PsiFileFactory.getInstance(HostProject.INSTANCE).createFileFromText("a.html", "<style>.a { }</style><p class='a missing'>x</p>");
    PsiReference missing = ref(page, "missing");
    assertEquals(List.of(), targets(missing));
    assertTrue(missing.isSoft());
    assertEquals("Invalid CSS selector", ((CssReference)missing).getUnresolvedMessage());
  }

  @Test
  void linkHrefResolvesToTheStylesheetAndOtherUrlsStayOneReference() throws IOException {
    PsiFile page = open("page.html", """
      <link rel="stylesheet" href="css/site.css"><link href="data:text/css,p{}">
      <link href="//cdn.example.com/x.css"><link href="#{bean.css}"><link href="https://example.com/y.css">""",
      "css/site.css", "p { }");
    // The href is split into one file reference per path segment: "css" resolves to the folder and
    // "site.css" to the file.
    assertInstanceOf(PsiDirectory.class, ref(page, "css").resolve());
    assertEquals(List.of("site.css"), targets(ref(page, "site.css")));
    // A data: URL gets a single UrlReference instead of path segments, and it resolves to its own
    // attribute value.
    assertInstanceOf(UrlReference.class, ref(page, "data:text/css,p{}"));
    assertEquals(List.of("page.html: \"data:text/css,p{}\""), targets(ref(page, "data:text/css,p{}")));
    // A protocol-relative URL yields one reference that does not resolve.
    assertEquals(List.of(), targets(ref(page, "//cdn.example.com/x.css")));
    // The "#{...}" expression is kept whole as one reference, which resolves to its own attribute
    // value.
    assertEquals(List.of("page.html: \"#{bean.css}\""), targets(ref(page, "#{bean.css}")));
    // No reference covers the whole https URL.
    assertEquals(List.of(), refs(page, "https://example.com/y.css"));
  }

  @Test
  void selectorsInCssResolveToTagsMarkupAndPseudoClasses() throws IOException {
    PsiFile css = open("site.css", "div.a > p:hover, #b, foo:hovr { }",
                       "index.html", "<div class='x a' id='b'>x</div>");
    // The type selector resolves to the simple selector it starts, "div.a", in the same file.
    assertEquals(List.of("site.css: div.a"), targets(ref(css, "div")));
    assertNull(ref(css, "foo").resolve());
    // An unknown tag name is left unresolved and soft.
    assertTrue(ref(css, "foo").isSoft());
    // Class "a" resolves to the class attribute value of the matching tag in index.html.
    assertEquals(List.of("index.html: 'x a'"), targets(ref(css, "a")));
    // The "." before the class carries no reference of its own.
    assertEquals(List.of(), refs(css, "."));
    assertEquals(List.of("index.html: 'b'"), targets(ref(css, "b")));
    assertEquals(List.of("site.css: :hover"), targets(ref(css, "hover")));
    // The misspelled pseudo-class is unresolved, and unlike the unknown tag it is a hard
    // reference.
    assertNull(ref(css, "hovr").resolve());
    assertFalse(ref(css, "hovr").isSoft());
    assertTrue(variants(ref(css, "hover")).contains("first-child"));
  }

  @Test
  void declarationsResolvePropertiesValuesFontsImportsAndImages() throws IOException {
    PsiFile css = open("site.css", """
      @import "base.css";
      p { color: red; colr: bleu; font-family: "Open Sans"; background: url(img/dot.png) }""",
      "base.css", "", "img/dot.png", "");
    // A known property and a known value each resolve to their own text in site.css.
    assertEquals(List.of("site.css: color"), targets(ref(css, "color")));
    assertEquals(List.of("site.css: red"), targets(ref(css, "red")));
    CssIdentifierReference unknown = (CssIdentifierReference)ref(css, "colr");
    assertNull(unknown.resolve());
    // The misspelled property is unresolved and flagged as a non-standard property reference. The
    // misspelled value "bleu" is instead soft.
    assertTrue(unknown.isNonStandardPropertyReference());
    assertTrue(ref(css, "bleu").isSoft());
    assertTrue(variants(unknown).contains("background-color"));
    assertTrue(variants(ref(css, "red")).contains("blue"));
    // The quoted font name resolves to the string itself.
    assertEquals(List.of("site.css: \"Open Sans\""), targets(ref(css, "Open Sans")));
    assertEquals(List.of("base.css"), targets(ref(css, "base.css")));
    FileReference image = (FileReference)ref(css, "dot.png");
    assertEquals(List.of("dot.png"), targets(image));
    // The b.css import of an image path does not resolve its last segment, while the same path
    // inside url(...) in site.css does resolve.
    assertNull(((FileReference)refs(open("b.css", "@import 'img/dot.png';"), "dot.png").get(0)).resolve());
    // An import written as url("...") resolves the same way as a bare string.
    assertEquals(List.of("base.css"), targets(ref(open("c.css", "@import url(\"base.css\");"), "base.css")));
    // The url keyword, the parentheses and the colon carry no references.
    for (String punctuation : List.of("url", "(", ")", ":")) assertEquals(List.of(), refs(css, punctuation), punctuation);
  }
}
