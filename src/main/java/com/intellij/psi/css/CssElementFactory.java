package com.intellij.psi.css;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

import org.jetbrains.annotations.NonNls;

/**
 * Makes CSS elements from text, by parsing it in a throwaway stylesheet.
 */
public class CssElementFactory {
  @NonNls private static final String DUMMY_FILE_NAME = "dummy.css";
  private final Project myProject;

  private CssElementFactory(Project project) {
    myProject = project;
  }

  public static CssElementFactory getInstance(Project project) {
    // A new factory on each call; it keeps only the project.
    return new CssElementFactory(project);
  }

  /**
   * The declarations of the text, as it would stand in a declaration block.
   */
  public CssDeclaration[] createProperties(@NonNls String text) {
    // The text becomes the block of a rule "a", e.g. "color: red" parses as "a{color: red}", so
    // the text must hold declarations only; a closing brace in it would end the block early.
    final CssFile file = (CssFile)PsiFileFactory.getInstance(myProject).createFileFromText(DUMMY_FILE_NAME, CssFileType.INSTANCE, "a{" + text + "}");
    // The first ruleset is the wrapper rule.
    return file.getStylesheet().getRulesets()[0].getBlock().getDeclarations();
  }
}
