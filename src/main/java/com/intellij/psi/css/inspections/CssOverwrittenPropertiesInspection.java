/*
 * Reports declarations in a CSS block that are overwritten by a later declaration with a different
 * value for the same property. For each block, the visitor files every declaration under the names
 * it sets: a shorthand goes under each name its expansion returns, and a longhand under its
 * canonical name. It then compares neighbouring declarations under each name and flags the earlier
 * and the later one as a pair. Both get a quick fix that deletes the flagged declaration together
 * with its trailing semicolon.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.xml.XmlToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssOverwrittenPropertiesInspection extends CssBaseInspection {

    private static final boolean doOverwritingTest = false;

  @NotNull
  public String getDisplayName() {
    return CssBundle.message("css.inspections.overwritten.properties");
  }

  @NotNull
  @NonNls
  public String getShortName() {
    return "CssOverwrittenProperties";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new CssElementVisitor() {
      public void visitCssBlock(final CssBlock block) {
        if (!isSuitableElement(block))
          return;
        
        super.visitCssBlock(block);
        
        // Maps each property name to the declarations that set it, in source order, so one
        // shorthand can sit in several lists and meet a different longhand in each.
        final Map<String, List<CssDeclaration>> name2decls = new HashMap<String, List<CssDeclaration>>();

        for(CssDeclaration decl : block.getDeclarations()) {
          if (decl.isShorthandProperty()) {
            for(String name : decl.expandShorthandProperty()) {
                updateDecls(name2decls, name, decl);
            }
          }
          else {
              final String propertyName = CssDescriptorsUtil.getCannonicalPropertyName(decl);
              updateDecls(name2decls, propertyName, decl);
          }
        }

        // HashMap key order is unspecified, so problems for different properties are registered in
        // no fixed order. A pair met again under another longhand name is reported once.
        final Set<Pair<CssDeclaration, CssDeclaration>> reportedPairs = new HashSet<Pair<CssDeclaration, CssDeclaration>>();
        for(String propertyName : name2decls.keySet()) {
          // Declarations named src are never compared, so repeating src is never reported.
          if ("src".equals(propertyName)) continue;

          final List<CssDeclaration> decls = name2decls.get(propertyName);
          if (decls.size() > 1) {
            // Only neighbouring entries are compared: for A, B and C under one name the checked
            // pairs are (A,B) and (B,C), never (A,C).
            for(int i = 1; i < decls.size(); i++) {
              CssDeclaration prev = decls.get(i - 1);
              CssDeclaration curr = decls.get(i);

              boolean prevIsShorthand = prev.isShorthandProperty();
              // The number of names the earlier shorthand expands to, or -1 when it is a longhand;
              // only the value 1 is used below.
              int prevShorthandPropNum = prev.isShorthandProperty() ? prev.expandShorthandProperty().length : -1;
              boolean currIsShorthand = curr.isShorthandProperty();

              boolean problem = false;
              // Equal values, or a value that cannot be read, are never reported, whatever the mix
              // of shorthand and longhand.
              if (isEqualValues(propertyName, prev, curr))
                  continue;

                // Two shorthands are reported unless the later one's canonical name contains left,
                // right, top or bottom, so a side-specific shorthand after a general one is passed
                // over.
                if (prevIsShorthand && currIsShorthand) {
                    final String currName = CssDescriptorsUtil.getCannonicalPropertyName(curr);
                    if (!currName.contains("left") &&
                        !currName.contains("right") &&
                        !currName.contains("top") &&
                        !currName.contains("bottom")) {
                        problem = true;
                    }
                }
                else if (!prevIsShorthand && currIsShorthand) {
                problem = true;
              }
                else if (!prevIsShorthand && !currIsShorthand) {
                problem = true;
              }
                else if (prevShorthandPropNum == 1 && !currIsShorthand) {
                problem = true;
              }

              if (problem && reportedPairs.add(Pair.create(prev, curr))) {
                  String prevPropName = CssDescriptorsUtil.getCannonicalPropertyName(prev);
                  // The earlier declaration gets the overwritten message with its canonical name,
                  // and the later one gets the overwriting message with its name as written plus
                  // the earlier name.
                  holder.registerProblem(prev, CssBundle.message("css.overwritten.properties.message", prevPropName),
                                  ProblemHighlightType.GENERIC_ERROR_OR_WARNING, new LocalQuickFix[]{new RemoveOverwrittenPropertyQuickfix()});

                  String currPropName = curr.getPropertyName();
                  holder.registerProblem(curr, CssBundle.message("css.overwriting.properties.message", currPropName, prevPropName),
                                  ProblemHighlightType.GENERIC_ERROR_OR_WARNING, new LocalQuickFix[]{new RemoveOverwrittenPropertyQuickfix()});
              }
            }
          }
        }
      }
    };
  }

    private static boolean isEqualValues(@NonNls @NotNull final String propertyName, @NotNull final CssDeclaration decl1, @NotNull final CssDeclaration decl2) {
        String value1 = null;
        String value2 = null;
        if (decl1.isShorthandProperty()) {
            // For a shorthand only the part that sets propertyName is compared: if that part is
            // {"1px"} the joined text is "1px", which equals a longhand written as 1px; the match
            // is exact text, so 1px and 1PX differ.
            final String[] value = decl1.getShorthandValue(propertyName);
            if (value != null) value1 = StringUtil.join(value, " ");
        } else {
            value1 = decl1.getValue().getText();
        }

        if (decl2.isShorthandProperty()) {
            final String[] value = decl2.getShorthandValue(propertyName);
            if (value != null) value2 = StringUtil.join(value, " ");
        } else {
            value2 = decl2.getValue().getText();
        }

        if (value1 == null || value2 == null || value1.length() <= 0 || value2.length() <= 0) {
            // one of the values is unknown, so the declarations are treated as equal
            return true;
        }

        return value1.equals(value2);
    }

    /**
     * Appends decl to the list for name, creating the list on first use, so each list keeps source
     * order.
     */
    private static void updateDecls(final Map<String, List<CssDeclaration>> name2decls, final String name, final CssDeclaration decl) {
        List<CssDeclaration> decls = name2decls.get(name);
        if (decls == null) {
            decls = new ArrayList<CssDeclaration>();
            name2decls.put(name, decls);
        }

        decls.add(decl);
    }

    /**
     * Offered on both declarations of a reported pair, so either the overwritten or the
     * overwriting one can be removed.
     */
    private static class RemoveOverwrittenPropertyQuickfix implements LocalQuickFix {

        @NotNull
        public String getName() {
            return CssBundle.message("css.overwritten.properties.fix.message");
        }

        public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
            final PsiElement psiElement = descriptor.getPsiElement();
            // A descriptor with no element leaves the document unchanged.
            if (psiElement == null)
                return;

            new WriteCommandAction(project, new PsiFile[]{psiElement.getContainingFile()}) {
                protected void run(Result result) throws Throwable {
                    final PsiElement nextSibling = psiElement.getNextSibling();
                    // When a semicolon token follows directly, the declaration and the semicolon
                    // are deleted as one range so no lone semicolon remains; otherwise only the
                    // declaration is deleted.
                    if (nextSibling instanceof XmlToken && ((XmlToken) nextSibling).getTokenType() == CssElementTypes.CSS_SEMICOLON) {
                        psiElement.getParent().deleteChildRange(psiElement, nextSibling);
                    }
                    else {
                        psiElement.delete();
                    }
                }
            }.execute();
        }

        @NotNull
        public String getFamilyName() {
            // The family name equals the fix name, so every instance of this fix shares one
            // family.
            return getName();
        }
    }
}
