/*
 * Runs every registered multi-host injector over a parsed HTML or XML file and compares what they
 * report. Each report is the injected language, the host text covered, and the prefix and suffix
 * wrapped around it. A private depth-first walk offers each element to an injector only when the
 * element is an instance of one of the classes that injector accepts. The InjectionRecorder
 * collects every place reported across all injectors, in visiting order.
 */
package com.intellij.psi.css;

import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import host.HostProject;
import host.InjectionRecorder;
import host.Registry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssLanguageInjectorTest {
  @BeforeAll
  static void loadTheHostsLanguages() {
    // the host has loaded every language (JavaScript among them) before it asks the injectors
    Registry.extensions("com.intellij.fileType");
  }

  /** What the registered injectors report for the hosts of the file: "language text prefix|suffix". */
  private static List<String> injected(String fileName, String text) {
    PsiFile file = PsiFileFactory.getInstance(HostProject.INSTANCE).createFileFromText(fileName, text);
    InjectionRecorder recorder = new InjectionRecorder();
    // Each injector walks the whole tree on its own, so places from different injectors come out
    // grouped by injector rather than interleaved.
    for (Object injector : Registry.extensions("com.intellij.multiHostInjector")) visit(file, (MultiHostInjector)injector, recorder);
    // Formats a place as "<language id> <host text in range> <prefix>|<suffix>". For example, the
    // style attribute below gives "CSS color: red inline.style {|}".
    return recorder.getPlaces().stream().map(p -> p.language().getID() + " " + p.range().substring(p.host().getText()) + " "
                                                   + p.prefix() + "|" + p.suffix()).toList();
  }

  /**
   * Depth first: the element is offered before its children, and every descendant is visited, so
   * hosts nested at any depth reach getLanguagesToInject.
   */
  private static void visit(PsiElement element, MultiHostInjector injector, InjectionRecorder recorder) {
    if (injector.elementsToInjectIn().stream().anyMatch(c -> c.isInstance(element))) injector.getLanguagesToInject(recorder, element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) visit(child, injector, recorder);
  }

  @Test
  void injectsCssIntoStyleAttributesOfTagLibraryTagsAndJavaScriptIntoExpressions() {
    // The style attribute of h:outputText and the errorStyle attribute of h:message get CSS, while
    // the style attribute of the plain <p> is not reported. The expression(...) value inside
    // <style> gets JavaScript, wrapped in "function () {" and "}" on lines of their own.
    assertEquals(List.of("CSS color: red inline.style {|}", "CSS color: blue inline.style {|}", "JavaScript a + b function () {\n|\n}"),
                 injected("a.html", """
                   <html xmlns:h="http://java.sun.com/jsf/html"><h:outputText style="color: red"/>
                   <h:message errorStyle="color: blue"/><p style="margin: 0">x</p>
                   <style>p { width: expression(a + b) }</style></html>"""));
  }

  @Test
  void namesOfXmlAttributesAreComparedAsWritten() {
    // Only the attribute spelled exactly "errorStyle" is injected. The lower-case "errorstyle" on
    // f:b produces nothing, so attribute names are matched case-sensitively.
    assertEquals(List.of("CSS color: red inline.style {|}"), injected("a.xml", """
      <f:view xmlns:f="http://java.sun.com/jsf/html"><f:a errorStyle="color: red"/><f:b errorstyle="color: red"/></f:view>"""));
  }
}
