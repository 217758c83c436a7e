/*
 * Builds a file-based index that maps CSS class names, ids and colour values found in CSS, HTML,
 * XHTML and extension-supplied file types to the offsets where they occur. The indexer from
 * getIndexer picks a lexer by the file's language in indexValues. indexCss then walks the tokens,
 * tracking whether it is inside a declaration block or an @media block. The index and
 * indexColorValue helpers report hits through a CssIndexCallback, which turns them into prefixed
 * keys (see IndexValue) holding offset lists. Offset lists are stored as a count followed by each
 * int, and only files whose type is in supportedFileTypes reach the indexer.
 */
package com.intellij.psi.css.index;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.XHtmlFileType;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.lexer.FilterLexer;
import com.intellij.lexer.HtmlHighlightingLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.XHtmlHighlightingLexer;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import gnu.trove.TIntArrayList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CssIndex indexes all candidates to values in CSS selectors
 */
public class CssIndex extends FileBasedIndexExtension<String, TIntArrayList> {
  /**
   * Index identifier; queries against this index must use the same ID.
   */
  public static final ID<String, TIntArrayList> CSS_INDEX = ID.create("CssIndex");
  private final EnumeratorStringDescriptor myKeyDescriptor = new EnumeratorStringDescriptor();
  /**
   * Extension-point providers, read once per instance; indexValues also uses them to pick a lexer
   * by language.
   */
  private final CssSupportedFileTypesProvider[] supportedFileTypesProviders;
  /**
   * File types accepted by myInputFilter: the three built-in types followed by one per provider.
   */
  private final List<FileType> supportedFileTypes;

  {
    // The provider types are appended after the CSS, XHTML and HTML entries, so a provider that
    // repeats a built-in type adds a duplicate entry, which contains() tolerates.
    supportedFileTypesProviders = Extensions.getExtensions(CssSupportedFileTypesProvider.EP_NAME);
    supportedFileTypes = new ArrayList<FileType>();
    supportedFileTypes.add(CssFileType.INSTANCE);
    supportedFileTypes.add(XHtmlFileType.INSTANCE);
    supportedFileTypes.add(HtmlFileType.INSTANCE);
    for (CssSupportedFileTypesProvider cssSupportedFileTypesProvider : supportedFileTypesProviders) {
      supportedFileTypes.add(cssSupportedFileTypesProvider.getSupportedFileType());
    }
  }


  /**
   * CssIndex index values can hold 4 types of keys:
   * <p/>
   * - class name values index with the key will start with period sign ".". It will make actual key to look like
   * ".<class name>"
   * <p/>
   * - id values index with the key will start with hash sign "#". It will make actual key to look like "#<id value>"
   * <p/>
   * - color values with hex representation index with the key containing just the 6 hex digits, in lower case
   * for example: "00ff00"
   * <p/>
   * - color values with rgb(...) representation index with the key will start with ~ (tilde) sign and will contain six
   * digit hex presentation of all color components
   * for example: "~00ff00"
   */
  public enum IndexValue {
    CLASS {
      public String indexKey(String key) {
        return ".".concat(key);
      }
    },
    ID {
      public String indexKey(String key) {
        return "#".concat(key);
      }
    },
    COLOR {
      public String indexKey(String key) {
        return key;
      }
    },
    COLOR_RGB {
      public String indexKey(String key) {
        return "~".concat(key);
      }
    };

    public abstract String indexKey(String key);

    /**
     * Strips the one-character prefix for every kind but COLOR, whose keys have none: ".menu"
     * gives "menu", "~00ff00" gives "00ff00", "00ff00" stays as is.
     */
    public static String realKey(String s) {
      IndexValue value = keyType(s);
      return value != COLOR ? s.substring(1) : s;
    }

    /**
     * Classifies by the first character only, so the key must be non-empty; anything not starting
     * with '#', '.' or '~' counts as a hex colour.
     */
    public static IndexValue keyType(String key) {
      switch (key.charAt(0)) {
        case '#':
          return ID;
        case '.':
          return CLASS;
        case '~':
          return COLOR_RGB;
      }
      return COLOR;
    }
  }

  @NotNull
  public ID<String, TIntArrayList> getName() {
    return CSS_INDEX;
  }

  /**
   * The returned indexer turns one file's text into a map from index key to the offsets where that
   * key appears.
   */
  @NotNull
  public DataIndexer<String, TIntArrayList, FileContent> getIndexer() {
    return new DataIndexer<String, TIntArrayList, FileContent>() {
      @NotNull
      public Map<String, TIntArrayList> map(FileContent inputData) {
        // Asking this map for an unseen key creates and stores an empty list, so addValue can
        // append without a null check.
        final Map<String, TIntArrayList> result = new FactoryMap<String, TIntArrayList>() {
          @Override
          protected TIntArrayList create(String key) {
            return new TIntArrayList();
          }
        };
        // The cast requires every accepted file type, including provider types, to be a
        // LanguageFileType.
        Language language = ((LanguageFileType)inputData.getFileType()).getLanguage();
        // In CSS files only the first occurrence of a selector id or class is recorded; colours
        // keep every offset.
        final boolean indexingCss = language == CSSLanguage.INSTANCE;
        indexValues(language, inputData.getContentAsText(), new CssIndexCallback() {
          public void index(final int offset, IndexValue type, @NotNull final String value) {
            final IndexValue originalValueType = type;
            // A null type comes from a selector hash such as "#main", whose text still holds the
            // '#'. COLOR adds no prefix, so the key becomes "#main", the same key an ID entry
            // would get.
            if (type == null) type = IndexValue.COLOR;
            // An attribute value like class="a b" yields keys ".a" and ".b", both with the offset
            // of the whole value token; repeated spaces produce no empty tokens.
            if (value.indexOf(' ')!=-1) {
              StringTokenizer t = new StringTokenizer(value, " ");
              while (t.hasMoreTokens()) {
                addValue(offset, type, t.nextToken(), originalValueType);
              }
            } else {
              addValue(offset, type, value, originalValueType);
            }
          }

          private void addValue(int offset, IndexValue type, String value, IndexValue originalValueType) {
            TIntArrayList list = result.get(type.indexKey(value));
            // The list is fetched first, so the key exists in the result even when the offset is
            // dropped here.
            if (indexingCss && (originalValueType == null || originalValueType == IndexValue.CLASS || originalValueType == IndexValue.ID)
                 && list.size()>0) return;
            list.add(offset);
          }
        });
        return result;
      }
    };
  }

  public KeyDescriptor<String> getKeyDescriptor() {
    return myKeyDescriptor;
  }

  public DataExternalizer<TIntArrayList> getValueExternalizer() {
    return myValueExternalizer;
  }

  public FileBasedIndex.InputFilter getInputFilter() {
    return myInputFilter;
  }

  /**
   * The indexer reads the file text, so the index must be rebuilt when content changes.
   */
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * This number must change whenever the key format or value encoding changes, so that stored data
   * built the old way is discarded.
   */
  public int getVersion() {
    return 4;
  }

  private final FileBasedIndex.InputFilter myInputFilter = new FileBasedIndex.InputFilter() {
    public boolean acceptInput(VirtualFile file) {
      return supportedFileTypes.contains(file.getFileType());
    }
  };

  /**
   * Writes the list size followed by each offset in order; read mirrors this, so both must change
   * together.
   */
  private final DataExternalizer<TIntArrayList> myValueExternalizer = new DataExternalizer<TIntArrayList>() {
    public void save(DataOutput out, TIntArrayList values) throws IOException {
      final int size = values.size();
      DataInputOutputUtil.writeINT(out, size);
      for (int i = 0; i < size; i++) {
        DataInputOutputUtil.writeINT(out, values.getQuick(i));
      }
    }

    public TIntArrayList read(DataInput in) throws IOException {
      final int count = DataInputOutputUtil.readINT(in);
      final TIntArrayList result = new TIntArrayList(count);
      for (int i = 0; i < count; i++) {
        result.add(DataInputOutputUtil.readINT(in));
      }
      return result;
    }
  };

  /**
   * Receives each hit: the token offset, the kind (null for a selector '#' token) and the raw
   * text.
   */
  private static abstract class CssIndexCallback {
    abstract void index(final int offset, IndexValue type, @NotNull final String value);
  }

  /**
   * Each branch whose language matches runs on its own; a language matched by none produces no
   * callbacks. Whitespace tokens are filtered out so that lookahead in the helpers sees the next
   * meaningful token.
   */
  public void indexValues(@NotNull Language language, @NotNull CharSequence input, @NotNull CssIndexCallback callback) {
    FilterLexer.Filter tokenFilter = new FilterLexer.Filter() {
      public boolean reject(IElementType type) {
        return XmlElementType.XML_WHITE_SPACE == type || XmlElementType.XML_REAL_WHITE_SPACE == type;
      }
    };

    if (language == CssFileType.INSTANCE.getLanguage()) {
      Lexer originalLexer = new CssHighlighterLexer();
      Lexer lexer = new FilterLexer(originalLexer, tokenFilter);
      lexer.start(input);
      indexCss(input, callback, lexer, false);
    }

    // HTML starts with block set to true, so outside a style element only colours are indexed. The
    // id and class attributes are handled separately in indexCss.
    if (language == HTMLLanguage.INSTANCE || language == XHTMLLanguage.INSTANCE) {
      final Lexer highlightingLexer = language == HTMLLanguage.INSTANCE ?
                                  new HtmlHighlightingLexer() :
                                  new XHtmlHighlightingLexer();
      Lexer lexer = new FilterLexer(highlightingLexer, new FilterLexer.Filter() {
        public boolean reject(IElementType type) {
          return XmlElementType.XML_WHITE_SPACE == type ||
                 XmlElementType.XML_REAL_WHITE_SPACE == type ||
                 XmlElementType.TAG_WHITE_SPACE == type;
        }
      });
      lexer.start(input);
      indexCss(input, callback, lexer, true);
    }

    // A provider's lexer is treated like plain CSS, starting outside any block.
    for (CssSupportedFileTypesProvider provider : supportedFileTypesProviders) {
      if (language == provider.getLanguage()) {
        Lexer originalLexer = provider.getLexer();
        Lexer lexer = new FilterLexer(originalLexer, tokenFilter);
        lexer.start(input);
        indexCss(input, callback, lexer, false);
      }
    }
  }

  /**
   * A state machine over the token stream. The block flag means inside a declaration, where
   * colours are indexed; outside it, selectors are indexed. The helpers called per token may
   * advance the lexer themselves, and tokens consumed that way are not seen by the state checks
   * here.
   */
  private static void indexCss(final CharSequence input, CssIndexCallback callback, final Lexer lexer, boolean blockInitial) {
    IElementType tokenType = lexer.getTokenType();
    boolean block = blockInitial;
    boolean media = false;
    // Example: "@media print { .a { color: #fff } }" marks media, then the first '{' sets
    // mediaBlock, not block, so ".a" is still indexed as a selector. The inner '{' sets block,
    // "#fff" becomes colour "ffffff", and the two '}' clear block and then mediaBlock.
    boolean mediaBlock = false;
    CharSequence lastAttrName = null;
    while (tokenType != null) {
      // A tag name clears the pending attribute name; "style" switches to selector mode and "body"
      // back to declaration mode.
      if (XmlTokenType.XML_TAG_NAME == tokenType) {
        lastAttrName = null;
        String name = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
        if ("style".equalsIgnoreCase(name)) block = false;
        else if ("body".equalsIgnoreCase(name)) block = true;
      }
      else if (XmlTokenType.XML_NAME == tokenType) {
        lastAttrName = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
      }
      // Only values of attributes named id or class (any case) are reported, using the most recent
      // attribute name seen.
      if (XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN == tokenType && lastAttrName != null) {
        String name = lastAttrName.toString();
        if ("id".equalsIgnoreCase(name)) callback.index(lexer.getTokenStart(), IndexValue.ID, lexer.getTokenText());
        else if ("class".equalsIgnoreCase(name)) callback.index(lexer.getTokenStart(), IndexValue.CLASS, lexer.getTokenText());
      }
      if (tokenType == CssElementTypes.CSS_KEYWORD) {
        CharSequence value = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
        if ("@media".equalsIgnoreCase(value.toString()))
          media = true;
      }
      if (tokenType == CssElementTypes.CSS_LBRACE) {
        if (media) {
          mediaBlock = true;
          media = false;
        } else
          block = true;
      }
      // The inner block closes first, so a '}' inside @media ends the declaration before it ends
      // the media block.
      if (tokenType == CssElementTypes.CSS_RBRACE) {
        if (block)
          block = false;
        else if (mediaBlock)
          mediaBlock = false;
      }
      // Runs for every token, including the braces just handled, with the block state already
      // updated.
      index(lexer, block, input, callback);
      lexer.advance();
      tokenType = lexer.getTokenType();
    }
  }

  /**
   * Outside a block, a hash token is reported untyped, and a period consumes the following ident
   * or tag name as a class; a period followed by anything else is still consumed.
   */
  private static void index(Lexer lexer, boolean block, CharSequence input, CssIndexCallback callback) {
    if (block) {
      indexColorValue(lexer, input, callback);
    }
    else {
      IElementType tokenType = lexer.getTokenType();
      CharSequence value = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
      if (tokenType == CssElementTypes.CSS_HASH && value.length() > 1)
        callback.index(lexer.getTokenStart(), null, value.toString());
      if (tokenType == CssElementTypes.CSS_PERIOD) {
        lexer.advance();
        tokenType = lexer.getTokenType();
        if (CssElementTypes.CSS_IDENT == tokenType || CssElementTypes.CSS_TAG_NAME == tokenType) {
          value = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
          callback.index(lexer.getTokenStart(), IndexValue.CLASS, value.toString());
        }
      }
    }
  }

  /**
   * Accepts "#rgb" or "#rrggbb" forms, lower-cased; "#0F8" expands digit by digit to "00ff88". Any
   * other length is ignored.
   */
  private static void indexColorValue(Lexer lexer, CharSequence input, CssIndexCallback callback) {
    IElementType tokenType = lexer.getTokenType();
    CharSequence value = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
    if (tokenType == CssElementTypes.CSS_HASH && value.length() > 1) {
      String hex_value = value.subSequence(1, value.length()).toString().toLowerCase();
      if (hex_value.length() == 3) {
        StringBuffer v = new StringBuffer();
        for (int i = 0; i < hex_value.length(); i++)
          v.append(hex_value.charAt(i)).append(hex_value.charAt(i));
        hex_value = v.toString();
      }
      if (hex_value.length() == 6)
        callback.index(lexer.getTokenStart(), IndexValue.COLOR, hex_value);
    }

    if (tokenType == CssElementTypes.CSS_FUNCTION_TOKEN) {
      // The rgb key is recorded at the function token's offset, not at the first number.
      int functionOffset = lexer.getTokenStart();
      if ("rgb".equalsIgnoreCase(value.toString())) {
        lexer.advance();
        tokenType = lexer.getTokenType();
        if (CssElementTypes.CSS_LPAREN == tokenType) {
          lexer.advance();
          String rgb_hex = extractColorComponent(lexer, input);
          if (rgb_hex != null) {
            callback.index(functionOffset, IndexValue.COLOR_RGB, rgb_hex);
          }
        }
      }
    }
  }

  /**
   * Reads comma-separated integer components recursively, each as two or more hex digits. For
   * rgb(0, 255, 0) this gives "00" + "ff" + "00" = "00ff00". A percentage is scaled by 255/100 and
   * truncated, so 50% gives 127, "7f". A non-integer such as "0.5", or any component that fails,
   * makes the whole result null.
   */
  @Nullable
  private static String extractColorComponent(Lexer lexer, CharSequence input) {
    IElementType tokenType = lexer.getTokenType();
    // Skips the comma left in place by the previous component, so each recursive call starts at
    // its number.
    if (CssElementTypes.CSS_COMMA == tokenType) {
      lexer.advance();
      tokenType = lexer.getTokenType();
    }
    if (CssElementTypes.CSS_NUMBER == tokenType) {
      CharSequence number = input.subSequence(lexer.getTokenStart(), lexer.getTokenEnd());
      int color_value = 0;
      try {
        color_value = Integer.valueOf(number.toString());
      } catch (NumberFormatException e) {
        return null;
      }
      lexer.advance();
      tokenType = lexer.getTokenType();
      if (CssElementTypes.CSS_PERCENT == tokenType) {
        color_value = (int)(color_value / 100.0f * 255);
        lexer.advance();
        tokenType = lexer.getTokenType();
      }
      // Values below 16 get a leading zero, so 5 gives "05"; larger values are not clipped.
      String hex_number = Integer.toHexString(color_value);
      StringBuffer result = new StringBuffer();
      if (hex_number.length() < 2) result.append('0');
      result.append(hex_number);
      // A comma means more components follow; if any of them fails, the null return below discards
      // the whole colour.
      if (CssElementTypes.CSS_COMMA == tokenType) {
        String next_components = extractColorComponent(lexer, input);
        if (next_components != null) {
          return result.toString() + next_components;
        }
      } else {
        return result.toString();
      }
    }
    return null;
  }
}
