/*
 * Drives the registered CssColorValueRenameHandler over two stylesheets in a temporary project
 * folder. The handler is given a hand-built editor and data context, and its dialog answer is fed
 * through System.in. Each test writes a.css and b.css and points the project at their folder; the
 * previous base directory is restored afterwards. rename returns the texts of both files after the
 * handler runs, or null when the handler reports it is not available at the caret.
 */
package com.intellij.psi.css.actions.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.rename.RenameHandler;
import host.HostProject;
import host.Registry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class CssColorRenameTest {
  /**
   * A spells pure red four ways: #ff0000, #FF0000, #f00 and rgb(255,0,0). B adds a spaced rgb form
   * and an unrelated blue (#00f).
   */
  private static final String A = ".a { color: #ff0000; background: #FF0000 }\n.b { border-color: #f00 rgb(255,0,0) }";
  private static final String B = "p { color: rgb(255, 0, 0); border: 1px solid #00f }";
  @TempDir Path dir;
  /**
   * The base directory in place before the test, put back in resetProjectFolder.
   */
  private VirtualFile myOldBaseDir;

  @BeforeEach
  void setProjectFolder() throws IOException {
    Files.writeString(dir.resolve("a.css"), A);
    Files.writeString(dir.resolve("b.css"), B);
    myOldBaseDir = HostProject.INSTANCE.getBaseDir();
    HostProject.INSTANCE.setBaseDir(LocalFileSystem.getInstance().findFileByPath(dir.toString()));
  }

  @AfterEach
  void resetProjectFolder() {
    HostProject.INSTANCE.setBaseDir(myOldBaseDir);
  }

  private PsiFile file(String name) {
    return PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve(name).toString()));
  }

  /**
   * Runs the registered colour rename handler with the caret at the offset of a.css, its dialog
   * answering with the input: the texts of a.css and b.css after it, or null when the handler is
   * not available there.
   */
  private List<String> rename(int offset, String input) {
    Editor editor = new EditorImpl(null, offset);
    Map<String, Object> data = Map.of(PlatformDataKeys.EDITOR.getName(), editor, LangDataKeys.PSI_FILE.getName(), file("a.css"));
    // The context looks up data keys by name in the map, so any key not listed yields null.
    DataContext context = data::get;
    RenameHandler handler = (RenameHandler)Registry.extensions("com.intellij.renameHandler").stream()
      .filter(h -> h instanceof CssColorValueRenameHandler).findFirst().orElseThrow();
    // Availability is checked before System.in is touched, so an unavailable caret leaves the
    // input stream alone.
    if (!handler.isAvailableOnDataContext(context)) return null;
    InputStream in = System.in;
    // The dialog reads its answer from System.in. The original stream is restored in the finally
    // block, even when invoke throws.
    System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
    try {
      handler.invoke(HostProject.INSTANCE, editor, file("a.css"), context);
    }
    finally {
      System.setIn(in);
    }
    // Both files are looked up again, so the texts reflect whatever the handler wrote.
    return List.of(file("a.css").getText(), file("b.css").getText());
  }

  @Test
  void renamesEverySpellingOfTheColourInTheProject() {
    // With the caret on rgb(255,0,0), all four spellings in a.css and the spaced rgb in b.css
    // become #00ff00. The blue #00f is left as it was.
    assertEquals(List.of(".a { color: #00ff00; background: #00ff00 }\n.b { border-color: #00ff00 #00ff00 }",
                         "p { color: #00ff00; border: 1px solid #00f }"),
                 rename(A.indexOf("rgb"), "#00ff00\n"));
  }

  @Test
  void nothingIsRenamedWithoutAColourAtTheCaretOrAValidAnswer() {
    // On the property name "color" there is no colour value, so the handler is unavailable and
    // rename returns null.
    assertNull(rename(A.indexOf("color"), "#00ff00\n"));
    // An empty answer leaves both files exactly as written.
    assertEquals(List.of(A, B), rename(A.indexOf("#ff0000"), ""));
    // An answer that is not a colour, followed by a blank line, also leaves both files unchanged.
    assertEquals(List.of(A, B), rename(A.indexOf("#ff0000"), "red-ish\n\n"));
  }
}
