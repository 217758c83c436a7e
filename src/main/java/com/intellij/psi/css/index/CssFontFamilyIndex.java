/*
 * Builds a file-based index whose keys are the font family names written in CSS-kind files, with
 * no value stored per key. The input filter admits only files on the local or temp file system
 * whose language is a kind of CSS. The indexer then runs the CSS highlighter lexer over each
 * admitted file's text and records identifier and string tokens that fall inside the value of a
 * font or font-family property.
 */
package com.intellij.psi.css.index;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.HashMap;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CssFontFamilyIndex extends ScalarIndexExtension<String> {
  public static final String FONT_PROPERTY = "font";
  
  /**
   * Exact, case-sensitive match, so "Font-Family" is not treated as a font property.
   */
  public static boolean isFontOrFontFamily(String propertyName) {
    return propertyName.equals("font-family") || propertyName.equals(FONT_PROPERTY);
  }

  public static final ID<String, Void> INDEX_ID = ID.create("css.font.family.index");

  /**
   * Runs once per admitted file and returns the names found as map keys, with null values. The map
   * serves only as a set, so a name repeated in one file yields one key.
   */
  private final DataIndexer<String, Void, FileContent> myIndexer = new DataIndexer<String, Void, FileContent>() {
    @NotNull
    public Map<String, Void> map(final FileContent inputData) {
      final CharSequence input = inputData.getContentAsText();
      // The cast relies on the input filter having already admitted only LanguageFileType files.
      final Language language = ((LanguageFileType) inputData.getFileType()).getLanguage();
      if (language.isKindOf(CSSLanguage.INSTANCE)) {
        final Lexer lexer = new CssHighlighterLexer();
        lexer.start(input);
        final Map<String, Void> result = new HashMap<String, Void>();
        IElementType tokenType = lexer.getTokenType();
        // Two flags track lexer position. afterFontFamily is set by the latest property name, and
        // insidePropertyValue by a colon. Both must be true for a token to count.
        boolean afterFontFamily = false;
        boolean insidePropertyValue = false;
        while (tokenType != null) {
          if (tokenType == CssElementTypes.CSS_PROPERTY_NAME) {
            final String propertyName = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
            // Every property name overwrites the flag, so a following non-font property stops
            // collection even if no semicolon came before it.
            afterFontFamily = isFontOrFontFamily(propertyName);
          } else if (tokenType == CssElementTypes.CSS_COLON) {
            // A colon opens a value and a semicolon or closing brace ends it, and the font property
            // with it; names are collected only between them.
            insidePropertyValue = true;
          } else if (tokenType == CssElementTypes.CSS_SEMICOLON ||
                  tokenType == CssElementTypes.CSS_RBRACE) {
            insidePropertyValue = false;
            afterFontFamily = false;
          } else if (afterFontFamily && insidePropertyValue && (tokenType == CssElementTypes.CSS_IDENT || tokenType == CssElementTypes.CSS_STRING_TOKEN)) {
            String fontFamily = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
            // Removes the surrounding quotes from string tokens. A quoted empty string becomes
            // empty and is dropped by the length check below.
            fontFamily = StringUtil.unquoteString(fontFamily);
            if (fontFamily.length() > 0) {
              result.put(fontFamily, null);
            }
          }

          lexer.advance();
          tokenType = lexer.getTokenType();
        }
        return result;
      }
      // Files whose language is not a kind of CSS contribute no keys.
      return Collections.emptyMap();
    }
  };

  private final FileBasedIndex.InputFilter myInputFilter = new FileBasedIndex.InputFilter() {
    public boolean acceptInput(VirtualFile file) {
      return (file.getFileSystem() == LocalFileSystem.getInstance() || file.getFileSystem() instanceof TempFileSystem) &&
              file.getFileType() instanceof LanguageFileType &&
              ((LanguageFileType)file.getFileType()).getLanguage().isKindOf(CSSLanguage.INSTANCE);
    }
  };

  @Override
  public boolean dependsOnFileContent() {
    // Keys are derived from the file text, so the index must be rebuilt when the content changes.
    return true;
  }

  @NotNull
  public ID<String, Void> getName() {
    return INDEX_ID;
  }

  @NotNull
  public DataIndexer<String, Void, FileContent> getIndexer() {
    return myIndexer;

  }

  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return new EnumeratorStringDescriptor();
  }

  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return myInputFilter;
  }

  @Override
  public int getVersion() {
    // The index framework reuses stored data while this number is unchanged, so any change to what
    // the indexer emits needs a new version.
    return 0;
  }
}
