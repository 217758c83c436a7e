/*
 * Checks font-family completion in a stylesheet of the shared project. Before each test the
 * project's base folder is pointed at the test's temporary folder, and another stylesheet with two
 * families is written there; after each test the previous base folder is put back. Completion then
 * offers families from that other stylesheet, families from the edited file itself, and generic
 * family keywords.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.codeInsight.completion.CompletionRun;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import host.HostProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssFontFamilyCompletionTest {
  @TempDir Path dir;
  private VirtualFile myOldBaseDir;

  @BeforeEach
  void setProjectFolder() throws IOException {
    Files.writeString(dir.resolve("other.css"), "p { font-family: 'Open Sans', Arial }");
    // The old base folder is kept because the project object is shared with other test classes.
    myOldBaseDir = HostProject.INSTANCE.getBaseDir();
    HostProject.INSTANCE.setBaseDir(LocalFileSystem.getInstance().findFileByPath(dir.toString()));
  }

  @AfterEach
  void resetProjectFolder() {
    HostProject.INSTANCE.setBaseDir(myOldBaseDir);
  }

  /** A completion in a stylesheet of the project with the text, at its '|'. */
  private CompletionRun complete(String textWithCaret) throws IOException {
    int offset = textWithCaret.indexOf('|');
    // The file is written to disk and found through the local file system, so it is a file inside
    // the project folder and not loose parsed text.
    Files.writeString(dir.resolve("a.css"), textWithCaret.substring(0, offset) + textWithCaret.substring(offset + 1));
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.css").toString());
    return new CompletionRun(PsiManager.getInstance(HostProject.INSTANCE).findFile(file), offset, false);
  }

  @Test
  void offersIndexedLocalAndGenericFamiliesQuotingThoseWithASpace() throws IOException {
    CompletionRun run = complete("h1 { font-family: Verdana } h2 { font-family: | }");
    // The list is sorted because order is not under test. Arial and Open Sans come from other.css
    // and Verdana from the h1 rule.
    assertEquals(List.of("Arial", "Open Sans", "Verdana", "cursive", "fantasy", "inherit", "monospace", "sans-serif", "serif"),
                 run.getLookupStrings().stream().sorted().toList());
    // A family with a space is inserted in double quotes, although other.css wrote it with single
    // quotes.
    assertEquals("h1 { font-family: Verdana } h2 { font-family: \"Open Sans\" }",
                 run.choose(run.getItems().stream().filter(i -> i.getLookupString().equals("Open Sans")).findFirst().orElseThrow()));
  }
}
