package com.intellij.ide.highlighter;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class JspHighlighterFactory {
  /** An editor highlighter of JSP pages: the JSP syntax highlighter, its EL holders with the EL keys. */
  public static EditorHighlighter createJSPHighlighter(EditorColorsScheme scheme, Project project, VirtualFile virtualFile) {
    // A new lexer-based highlighter is made for each call and colored from the scheme passed in.
    return new LexerEditorHighlighter(new JspFileHighlighter(), scheme);
  }
}
