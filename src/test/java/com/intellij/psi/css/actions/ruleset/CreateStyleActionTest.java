/*
 * Runs the registered CreateStyleAction intention on an HTML page that has a linked stylesheet and
 * an embedded <style>. The caret is placed on class or id values, and the chooser popup is
 * answered through System.in. The intention can add an empty rule to the page's style block or to
 * the linked file. It refuses a new-stylesheet name that already exists, and it is unavailable
 * where the class already resolves or where the page has neither head nor style.
 */
package com.intellij.psi.css.actions.ruleset;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import host.HostProject;
import host.Registry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class CreateStyleActionTest {
  /**
   * The class "note" is styled by the linked page.css, while "missing" and the id "top" are styled
   * nowhere.
   */
  private static final String PAGE = "<html><head><link rel='stylesheet' href='page.css'>\n<style>\np { color: red }\n</style></head>\n"
                                     + "<body><p class='note missing' id='top'>x</p></body></html>";

  @TempDir Path dir;

  /**
   * Writes the file into the per-test folder and returns its PSI from disk, so the link between
   * page.html and page.css resolves.
   */
  private PsiFile open(String name, String text) throws IOException {
    Files.writeString(dir.resolve(name), text);
    return PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve(name).toString()));
  }

  /**
   * Picks out the first registered intention that is a CreateStyleAction; it fails if none is
   * registered.
   */
  private static IntentionAction createStyle() {
    return (IntentionAction)Registry.extensions("com.intellij.intentionAction").stream().filter(a -> a instanceof CreateStyleAction)
      .findFirst().orElseThrow();
  }

  /**
   * Opens a real text editor with the caret at the first occurrence of the text in the file.
   */
  private static Editor editor(PsiFile file, String at) {
    return FileEditorManager.getInstance(HostProject.INSTANCE)
      .openTextEditor(new OpenFileDescriptor(HostProject.INSTANCE, file.getVirtualFile(), file.getText().indexOf(at)), true);
  }

  /** Runs the intention with the caret at the text, the popup answering with the input. */
  private static void run(PsiFile file, String at, String input) {
    Editor editor = editor(file, at);
    // The intention must be available at the caret before invoke runs, and a failure reports the
    // caret text.
    assertTrue(createStyle().isAvailable(HostProject.INSTANCE, editor, file), at);
    InputStream in = System.in;
    // The popup reads its choice from System.in. The original stream is restored in finally, even
    // if invoke throws.
    System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
    try {
      createStyle().invoke(HostProject.INSTANCE, editor, file);
    }
    finally {
      System.setIn(in);
    }
  }

  @Test
  void createsTheRuleInThePagesStyleOrInALinkedStylesheet() throws IOException {
    PsiFile css = open("page.css", ".note { margin: 0 }\n");
    PsiFile page = open("page.html", PAGE);

    run(page, "missing", "3\npage\n"); // a new stylesheet named as an existing one: the error is shown, nothing changes
    assertEquals(PAGE, page.getText());
    assertEquals(".note { margin: 0 }\n", css.getText());

    // Choice "1" adds ".missing { }" to the embedded style, after the existing rule and separated
    // by a blank line.
    run(page, "missing", "1\n");
    assertEquals(PAGE.replace("p { color: red }\n", "p { color: red }\n\n.missing { }\n"), page.getText());

    // Answering with the stylesheet's name appends "#top { }" to page.css after a blank line, and
    // the page itself is not changed.
    run(page, "top", "page.css\n");
    assertEquals(".note { margin: 0 }\n\n#top { }\n", css.getText());
  }

  @Test
  void notAvailableOnAResolvedClassNorWithoutHeadOrStyle() throws IOException {
    open("page.css", ".note { margin: 0 }\n");
    PsiFile page = open("page.html", PAGE);
    // "note" already resolves through page.css, so the intention is not offered.
    assertFalse(createStyle().isAvailable(HostProject.INSTANCE, editor(page, "note"), page));

    PsiFile bare = open("bare.html", "<html><body><p class='missing'>x</p></body></html>");
    // The page has no head and no style block, so there is nowhere to put a rule, and the
    // intention is not offered.
    assertFalse(createStyle().isAvailable(HostProject.INSTANCE, editor(bare, "missing"), bare));
  }
}
