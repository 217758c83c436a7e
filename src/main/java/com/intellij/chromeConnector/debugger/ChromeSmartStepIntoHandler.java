/*
 * Builds the smart step-into choices for one source line. The line's JavaScript leaf text outside
 * comments is joined into one string, string literals in it are blanked, and each identifier
 * directly followed by "(" that is not a listed keyword becomes a variant, once, in first-seen
 * order. Choosing a variant passes its name to the debug process's startStepIntoFunction.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;
import com.intellij.xdebugger.stepping.XSmartStepIntoVariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Offers the functions called on the current line; stepping into one steps until that function is
 * entered.
 */
public class ChromeSmartStepIntoHandler extends XSmartStepIntoHandler<ChromeSmartStepIntoHandler.CallVariant> {
  /**
   * Group 1 is an identifier (letter, underscore or dollar first, then word characters or dollars)
   * followed by optional whitespace and "(": "foo (x)" yields foo, and "a.b(c)" yields only b,
   * since the dot is not part of the name.
   */
  private static final Pattern CALL = Pattern.compile("([A-Za-z_$][\\w$]*)\\s*\\(");
  /**
   * A double- or single-quoted literal whose backslash escapes are taken as pairs, so an escaped
   * quote does not end it. Replacing each literal with "" keeps a call written inside a string,
   * such as 'alert(1)', from being offered.
   */
  private static final Pattern STRING = Pattern.compile("\"(\\\\.|[^\"\\\\])*\"|'(\\\\.|[^'\\\\])*'");
  /**
   * Words that can precede "(" as syntax rather than as a call; "function(" of an anonymous
   * function is skipped too.
   */
  private static final Set<String> KEYWORDS = new LinkedHashSet<String>(Arrays.asList("if", "for", "while", "switch", "catch", "function", "return", "typeof"));

  private final V8DebugProcess myDebugProcess;

  public ChromeSmartStepIntoHandler(V8DebugProcess debugProcess) {
    myDebugProcess = debugProcess;
  }

  /**
   * The names called in the line's JavaScript code, outside comments and string literals, in order.
   */
  @Override
  public List<CallVariant> computeSmartStepVariants(@NotNull XSourcePosition position) {
    List<CallVariant> variants = new ArrayList<CallVariant>();
    Document document = FileDocumentManager.getInstance().getDocument(position.getFile());
    // Without a document the line can't be read, so no variants are offered.
    if (document == null) {
      return variants;
    }
    final StringBuilder code = new StringBuilder();
    XDebuggerUtil.getInstance().iterateLine(myDebugProcess.getSession().getProject(), document, position.getLine(), new Processor<PsiElement>() {
      public boolean process(PsiElement element) {
        // With strict set to false, the element itself counts as its own parent, so a comment leaf
        // is dropped, and so is a leaf of another language on the same line that has no JavaScript
        // element around it.
        if (PsiTreeUtil.getParentOfType(element, PsiComment.class, false) == null &&
            PsiTreeUtil.getParentOfType(element, JSElement.class, false) != null) {
          code.append(element.getText());
        }
        return true;
      }
    });
    // The set drops repeated names but keeps their order: "f(g(x)) + f(y)" gives f, then g.
    Set<String> names = new LinkedHashSet<String>();
    Matcher matcher = CALL.matcher(STRING.matcher(code).replaceAll("\"\""));
    while (matcher.find()) {
      if (!KEYWORDS.contains(matcher.group(1))) {
        names.add(matcher.group(1));
      }
    }
    for (String name : names) {
      variants.add(new CallVariant(name));
    }
    return variants;
  }

  @Override
  public void startStepInto(CallVariant variant) {
    myDebugProcess.startStepIntoFunction(variant.getText());
  }

  public static class CallVariant extends XSmartStepIntoVariant {
    private final String myFunctionName;

    public CallVariant(String functionName) {
      myFunctionName = functionName;
    }

    @Override
    public String getText() {
      return myFunctionName;
    }
  }
}
