/*
 * Tests the CSS cascade by writing pages and stylesheets into a temporary directory, opening the
 * page from disk and asking the resolver which declaration wins for each property of a tag. The
 * helper page writes the files and returns the parsed page, tag finds the target element by id,
 * and styles turns the resolver's result into a sorted map of property to "file: declaration
 * text". The cascade order, selector combinators, media filtering, live edits and module
 * stylesheet scanning are each checked on their own files.
 */
package com.intellij.psi.css.resolve.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.resolve.CssElementProcessor;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import host.HostProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.*;

class CssCascadeTest {
  /**
   * A new directory is injected for each test, so files written by one test never reach another.
   */
  @TempDir Path dir;

  /** Writes the files (name, text, name, text...) and opens the first, a page, from disk. */
  private XmlFile page(String... namesAndTexts) throws IOException {
    // Arguments come in name and text pairs; an odd count makes the last index overrun and throw.
    for (int i = 0; i < namesAndTexts.length; i += 2) Files.writeString(dir.resolve(namesAndTexts[i]), namesAndTexts[i + 1]);
    // The page is opened back through the local file system, so it is a real file beside the
    // stylesheets it links.
    return (XmlFile)PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve(namesAndTexts[0]).toString()));
  }

  /**
   * Searches depth-first, checking a tag before its children, and returns the first tag whose id
   * matches, or null when none does.
   */
  private static XmlTag tag(XmlTag tag, String id) {
    if (id.equals(tag.getAttributeValue("id"))) return tag;
    for (XmlTag subTag : tag.getSubTags()) {
      XmlTag found = tag(subTag, id);
      if (found != null) return found;
    }
    return null;
  }

  /** For the tag of the id, the winning declarations under the pseudo-class ("" for none): property -> "file: text". */
  private static Map<String, String> styles(XmlFile file, String id, String pseudoClass) {
    // The resolver returns pseudo-class to property to winning declaration; the page itself is the
    // only file it is given.
    Map<String, Map<String, CssDeclaration>> all = CssResolveManager.getInstance().getNewResolver()
      .resolveActiveDeclarations(tag(file.getDocument().getRootTag(), id), new XmlFile[]{file});
    // A TreeMap keeps the properties sorted, so a printed map is stable.
    Map<String, String> result = new TreeMap<>();
    // A pseudo-class with no declarations gives an empty result, not null.
    all.getOrDefault(pseudoClass, Map.of()).forEach((property, d) -> result.put(property, d.getContainingFile().getName() + ": " + d.getText()));
    return result;
  }

  private static Map<String, String> styles(XmlFile file, String id) {
    return styles(file, id, "");
  }

  @Test
  void winsAcrossDefaultLinkedStyleBlockAndInlineStyle() throws IOException {
    XmlFile file = page("styles.html", """
      <html><head><link rel="stylesheet" href="styles.css">
      <style>div.note { color: red; }</style></head>
      <body><div id="main" class="note" style="padding: 2px">x</div></body></html>""",
      "styles.css", "div { color: green; margin: 1px; } #main { margin: 4px; }");
    Map<String, String> styles = styles(file, "main");
    // "div.note" in the style block has a class as well as a tag, so it beats the linked "div"
    // rule.
    assertEquals("styles.html: color: red", styles.get("color"));
    assertEquals("styles.css: margin: 4px", styles.get("margin"));
    // margin-left has no declaration of its own and is reported through the "margin" shorthand,
    // where "#main" beats "div".
    assertEquals("styles.css: margin: 4px", styles.get("margin-left"));
    // The inline style attribute is reported under the page's own name, and its shorthand covers
    // padding-top.
    assertEquals("styles.html: padding: 2px", styles.get("padding-top"));
    // display comes from the default stylesheet, since neither sheet sets it.
    assertEquals("css2default_.css: display: block", styles.get("display"));
  }

  @Test
  void importantThenInlineStyleThenSpecificityThenTheLaterRuleWins() throws IOException {
    Map<String, String> styles = styles(page("a.html", """
      <html><head><style>
      #x { color: red; margin: 1px; width: 1px; }
      p { color: blue !important; width: 2px !important; padding: 1px; }
      p { padding: 2px; }
      </style></head><body><p id="x" style="margin: 3px; width: 3px">x</p></body></html>"""), "x");
    // "!important" on the p rule beats the more specific "#x" rule.
    assertEquals("a.html: color: blue !important", styles.get("color"));
    // Width shows that "!important" also beats the inline "width: 3px".
    assertEquals("a.html: width: 2px !important", styles.get("width"));
    // Inline margin beats "#x" when neither is important.
    assertEquals("a.html: margin: 3px", styles.get("margin"));
    // Two "p" rules have equal specificity, so the later one gives padding 2px.
    assertEquals("a.html: padding: 2px", styles.get("padding"));
  }

  @Test
  void matchesSelectorCombinators() throws IOException {
    XmlFile file = page("a.html", """
      <html><head><style>
      ul span { margin: 1px; }
      ul > span { color: red; }
      ul > li { color: green; }
      li + li { padding: 1px; }
      .c { width: 1px; }
      span[title] { height: 1px; }
      span[title="y"] { height: 2px; }
      #s { border-color: red; }
      a:hover { color: orange; }
      </style></head>
      <body><ul><li id="first">a</li><li id="second" class="c"><span id="s" title="x">b</span><a id="a">c</a></li></ul></body></html>""");
    Map<String, String> first = styles(file, "first");
    assertEquals("a.html: color: green", first.get("color"));
    // "li + li" needs an earlier sibling li, which the first item lacks.
    assertNull(first.get("padding"));
    assertNull(first.get("width"));
    Map<String, String> second = styles(file, "second");
    assertEquals("a.html: padding: 1px", second.get("padding"));
    assertEquals("a.html: width: 1px", second.get("width"));
    Map<String, String> span = styles(file, "s");
    assertEquals("a.html: margin: 1px", span.get("margin"));
    // "ul > span" fails because the span's parent is an li, while the descendant form "ul span"
    // still gives the margin.
    assertNull(span.get("color"));
    // The span's title is "x", so only the bare "[title]" rule matches and the "y" rule does not.
    assertEquals("a.html: height: 1px", span.get("height"));
    assertEquals("a.html: border-color: red", span.get("border-color"));
    assertNull(styles(file, "a").get("color"));
    // With the "hover" pseudo-class the only entry is the colour from "a:hover", which the plain
    // result lacks.
    assertEquals(Map.of("color", "a.html: color: orange"), styles(file, "a", "hover"));
  }

  @Test
  void triesFartherAncestorsWhenAChildOrSiblingStepFails() throws IOException {
    // The span sits in an inner li whose parent is b and which has no earlier sibling. Both rules
    // fail at the inner li and match only when the outer li, a child of ul preceded by h1, is
    // tried.
    Map<String, String> span = styles(page("a.html", """
      <html><head><style>
      ul > li span { color: red; }
      h1 + li span { margin: 1px; }
      </style></head>
      <body><ul><h1>t</h1><li><b><li><span id="s">x</span></li></b></li></ul></body></html>"""), "s");
    assertEquals("a.html: color: red", span.get("color"));
    assertEquals("a.html: margin: 1px", span.get("margin"));
  }

  @Test
  void aPageEditedBetweenResolvesUsesItsNewLinks() throws IOException {
    XmlFile file = page("a.html", """
      <html><head><link rel="stylesheet" href="a.css"><link rel="stylesheet" title="Main" href="b.css"></head>
      <body><p id="p">x</p></body></html>""",
      "a.css", "p { color: red; }", "b.css", "p { margin: 1px; }");
    assertEquals("a.css: color: red", styles(file, "p").get("color"));
    // Deleting the first link tag removes a.css from the page.
    file.getDocument().getRootTag().findFirstSubTag("head").findFirstSubTag("link").delete();
    // Resolving twice shows that the second resolve also uses the edited links rather than the
    // earlier result.
    for (int i = 0; i < 2; i++) {
      Map<String, String> styles = styles(file, "p");
      assertNull(styles.get("color"));
      assertEquals("b.css: margin: 1px", styles.get("margin"));
    }
  }

  @Test
  void moduleStylesSkipTheExpectedFile() throws IOException {
    // The page and both sheets are only written; the returned page is not needed.
    page("a.html", "<p>x</p>", "a.css", "p { }", "b.css", "p { }");
    VirtualFile oldBaseDir = HostProject.INSTANCE.getBaseDir();
    // The base directory is pointed at the temporary directory so that project scope covers the
    // written files. The finally block restores it because HostProject.INSTANCE is shared by every
    // test.
    HostProject.INSTANCE.setBaseDir(LocalFileSystem.getInstance().findFileByPath(dir.toString()));
    try {
      Module module = new Module() {
        public Project getProject() {
          return HostProject.INSTANCE;
        }

        public GlobalSearchScope getModuleContentWithDependenciesScope() {
          return GlobalSearchScope.projectScope(HostProject.INSTANCE);
        }
      };
      List<String> processed = new ArrayList<>();
      // The processor records stylesheet names and ignores rulesets and declarations. b.css is
      // passed as the file to skip, so only a.css is recorded, and the HTML page is not a
      // stylesheet.
      CssResolverImpl.processStyles(module, new CssElementProcessor() {
        public void process(CssStylesheet stylesheet) {
          processed.add(stylesheet.getContainingFile().getName());
        }

        public void process(CssRuleset ruleset) {
        }

        public void process(CssDeclaration declaration) {
        }
      }, PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve("b.css").toString())));
      assertEquals(List.of("a.css"), processed);
    }
    finally {
      HostProject.INSTANCE.setBaseDir(oldBaseDir);
    }
  }

  @Test
  void appliesOnlySheetsAndRulesForTheScreen() throws IOException {
    Map<String, String> styles = styles(page("a.html", """
      <html><head>
      <link rel="stylesheet" href="print.css" media="print">
      <link rel="stylesheet" href="both.css" media="print, screen">
      <style>@media print { p { width: 1px; } } @media screen { p { height: 1px; } }</style>
      </head><body><p id="p">x</p></body></html>""",
      "print.css", "p { color: gray; }",
      "both.css", "@import \"imported.css\"; p { margin: 1px; }",
      "imported.css", "p { padding: 1px; }"), "p");
    // print.css is linked for print only, so its colour is absent.
    assertNull(styles.get("color"));
    assertEquals("both.css: margin: 1px", styles.get("margin"));
    // both.css lists screen, so it and the sheet it imports both apply.
    assertEquals("imported.css: padding: 1px", styles.get("padding"));
    // Inside the style block, the "@media print" rule is dropped and the "@media screen" rule is
    // kept.
    assertNull(styles.get("width"));
    assertEquals("a.html: height: 1px", styles.get("height"));
  }
}
