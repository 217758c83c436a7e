/*
 * Builds the IntelliJ formatting model for CSS, covering either a whole stylesheet or a CSS
 * element inside an XML file. createModel can first scan declarations for the longest property
 * name, then asks a CssFormattingExtension for the root block. Each CssFormatterBlock builds its
 * children lazily in getSubBlocks: a visitor walks its PSI children and picks a block class for
 * each element kind, such as ruleset, @media, @page, @font-face, import list, declaration, term
 * list, token or foreign leaf. The block classes then answer the formatter through getSpacing,
 * getChildAttributes and shouldIndentContent. The extension, returned by the overridable
 * createExtension, is passed into every block, so a subclass can change root and ruleset blocks,
 * token indents and sub-blocks for elements the visitor does not handle itself.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.completion.AngleUserLookup;
import com.intellij.psi.css.impl.util.completion.FrequencyUserLookup;
import com.intellij.psi.css.impl.util.completion.LengthUserLookup;
import com.intellij.psi.css.impl.util.completion.MiscUserLookup;
import com.intellij.psi.css.impl.util.completion.TimeUserLookup;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatter entry point; the nested block classes and the extension hold all the layout rules.
 */
public class CssFormattingModelBuilder implements FormattingModelBuilder {



  protected static class CssSimpleBlock extends CssFormatterBlock {
    /**
     * One list shared by every simple block, so callers of getSubBlocks must not add to it.
     */
    private static final List<Block> ourEmptyBlockList = new ArrayList<Block>(0);

    public CssSimpleBlock(final ASTNode node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength,
                          CssFormattingExtension extension) {
      this(node,settings,indent,maxPropertyLength, extension,null);
    }

    public CssSimpleBlock(final ASTNode node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength,
                          CssFormattingExtension extension, final Alignment alignment) {
      // Child alignment is null because a simple block never has children to align.
      super(node, settings, indent, maxPropertyLength, extension,alignment,null);
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      return null;
    }

    @NotNull
    public List<Block> getSubBlocks() {
      return ourEmptyBlockList;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }

    public String toString() {
      // Prints as the CSS text the block covers.
      return myNode.getText();
    }
  }

  public static class CssPropertyBlock extends CssFormatterBlock {
    private final int myNameLength;

    public CssPropertyBlock(final ASTNode node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength,
                            CssFormattingExtension extension, final int nameLength,final Alignment alignment,
                            final Alignment childAlignment) {
      super(node,settings,indent,maxPropertyLength,extension,alignment,childAlignment);
      myNameLength = nameLength;
    }

    /**
     * Rules are checked in order and the first match wins. For "width:10px;" the pair name/colon
     * hits the alignment rule when VALUE_ALIGNMENT is 1, the pair colon/value hits the
     * SPACE_AFTER_COLON rule, and "10"/"px" hits the unit-suffix rule.
     */
    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock prevBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock child = (CssFormatterBlock)child2;
        final CssCodeStyleSettings settings = getSettings();

        // With colon alignment (VALUE_ALIGNMENT 1) one space is asked for before the colon; the
        // colon also carries the alignment shared across sibling declarations, which lines the
        // colons up.
        if (settings.VALUE_ALIGNMENT == 1 && child.myType == CssElementTypes.CSS_COLON &&
            myNameLength != -1) {
          return Spacing.createSpacing(1, 1, 0, false, 0);
        }
        if (settings.VALUE_ALIGNMENT == 2  && prevBlock.myType == CssElementTypes.CSS_COLON &&
            myNameLength != -1) {
        }
        // && binds tighter than ||, so the number test applies only to '+'. After '-', '(' or '*'
        // nothing is inserted, and "+5" stays joined, but "+ a" falls through to later rules.
        if (prevBlock.myType == CssElementTypes.CSS_MINUS || prevBlock.myType == CssElementTypes.CSS_LPAREN||
            prevBlock.myType == CssElementTypes.CSS_ASTERISK
            ||
            prevBlock.myType == CssElementTypes.CSS_PLUS && child.myType == CssElementTypes.CSS_NUMBER) {
          return Spacing.createSpacing(0, 0, 0, false, 0);
        }

        // No space before ':', '(', ')', ';', ',' or '%', nor between a number and a unit suffix
        // known to one of the lookups. For example "10 px" becomes "10px" when LengthUserLookup
        // accepts "px".
        if (child.myType == CssElementTypes.CSS_COLON || child.myType == CssElementTypes.CSS_LPAREN || child.myType == CssElementTypes.CSS_RPAREN
                      || child.myType == CssElementTypes.CSS_SEMICOLON || child.myType == CssElementTypes.CSS_COMMA ||
                      child.myType == CssElementTypes.CSS_PERCENT ||
                      (
                         (prevBlock.myType == CssElementTypes.CSS_NUMBER || prevBlock.myType == XmlTokenType.XML_COMMENT_START) && child.myType == CssElementTypes.CSS_IDENT &&
                          (
                            LengthUserLookup.isLengthSuffix(child.myNode.getText()) ||
                            MiscUserLookup.isMiscSuffix(child.myNode.getText()) ||
                            AngleUserLookup.isAngleSuffix(child.myNode.getText()) ||
                            FrequencyUserLookup.isFrequencySuffix(child.myNode.getText()) ||
                            TimeUserLookup.isTimeSuffix(child.myNode.getText())
                            )
                      )
                    ) {
          return Spacing.createSpacing(0, 0, 0, false, 0);
        }
        if (prevBlock.myType == CssElementTypes.CSS_COLON) {
          // SPACE_AFTER_COLON picks "color: red" (true) or "color:red" (false).
          return settings.SPACE_AFTER_COLON? Spacing.createSpacing(1, 1, 0, false, 0) : Spacing.createSpacing(0, 0, 0, false, 0);
        }
        // Other term pairs get exactly one space, and line breaks between them are not kept.
        return Spacing.createSpacing(1, 1, 0, false, 0);
      }
      // No rule is given when either block is not a CssFormatterBlock, such as a LeafBlock.
      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }
  }

  /**
   * Block for a ruleset: selectors, braces, declarations and comments. Its own alignment comes
   * from the parent's getSubBlocks: null for the first ruleset among siblings and a fresh
   * alignment for each later one.
   */
  public static class CssRulesetBlock extends CssFormatterBlock {
    public CssRulesetBlock(final ASTNode node, final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength,
                           CssFormattingExtension extension, final Alignment alignment) {
      super(node, settings, indent, maxPropertyLength, extension,alignment,null);
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock astBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock child2ASTBlock = (CssFormatterBlock)child2;
        // Semicolons and commas attach to the preceding block with no space.
        if (child2ASTBlock.myType == CssElementTypes.CSS_SEMICOLON || child2ASTBlock.myType == CssElementTypes.CSS_COMMA) {
          return Spacing.createSpacing(0, 0, 0, false, 0);
        }
        // After '{', after a comment, before '}', and after ';' unless a single-line comment
        // follows. With KEEP_SINGLE_LINE_BLOCKS one space is used and existing breaks are kept.
        // Otherwise a line break is forced, so "a { color: red; }" puts the declaration and the
        // '}' on their own lines.
        if (astBlock.myType == CssElementTypes.CSS_LBRACE ||
            (astBlock.myType == CssElementTypes.CSS_SEMICOLON && (child2ASTBlock.myType != CssElementTypes.CSS_COMMENT ||
                          child2ASTBlock.myNode.getText().indexOf('\n') != -1)
            ) || astBlock.myType == CssElementTypes.CSS_COMMENT || child2ASTBlock.myType == CssElementTypes.CSS_RBRACE) {
          return getSettings().KEEP_SINGLE_LINE_BLOCKS ? Spacing.createSpacing(1, 1, 0, true, 0) : Spacing.createSpacing(2, 2, 1, true, 1);
        }
        // After a comma in a selector list: one space, and an existing break is kept, so "h1,h2"
        // becomes "h1, h2".
        if (astBlock.myType == CssElementTypes.CSS_COMMA) {
          return Spacing.createSpacing(1, 1, 0, true, 0);
        }
        if (child2ASTBlock.myType == CssElementTypes.CSS_LBRACE) {
          return getSpacingBeforeLBrace();
        }
        // XML comment tokens inside the ruleset are joined to what precedes them.
        if (child2ASTBlock.myType == XmlTokenType.XML_COMMENT_CHARACTERS ||
            child2ASTBlock.myType == XmlTokenType.XML_COMMENT_START) {
          return Spacing.createSpacing(0, 0, 0, false, 0);
        }
        if (child2ASTBlock.myType == CssElementTypes.CSS_COMMENT) {
          return Spacing.createSpacing(1, 1, 0, true, 1);
        }
        // All other pairs, for example between selector parts, get one space and no line breaks.
        return Spacing.createSpacing(1, 1, 0, false, 0);
      }

      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      // The indent for a child typed at newChildIndex depends on the block before it. After a PSI
      // element that is not a token (such as a declaration), or after a comma, the indent is none;
      // after any other token such as '{' or ';' it is normal. So Enter after "{" indents, while
      // Enter after "h1," does not.
      final List<Block> subBlocks = getSubBlocks();
      final int size = subBlocks.size();
      if (newChildIndex > 0 && newChildIndex - 1 < size) {
        final Block block = subBlocks.get(newChildIndex - 1);
        if (block instanceof CssFormatterBlock) {
          final CssFormatterBlock astBlock = (CssFormatterBlock)block;
          final PsiElement element = astBlock.myNode.getPsi();

          if (!(element instanceof XmlToken) ||
              ((XmlToken)element).getTokenType() == CssElementTypes.CSS_COMMA
              ) {
            return new ChildAttributes(Indent.getNoneIndent(), null);
          }
          return new ChildAttributes(Indent.getNormalIndent(), null);
        }
      }

      // Index 0, or an index past the end of the sub-block list, gets no indent.
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }

    /**
     * Read by this block's own getSubBlocks, so ruleset, media, page and font-face children
     * created inside it get a normal indent.
     */
    public boolean shouldIndentContent() {
      return true;
    }
  }

  static class CssFontFaceBlock extends CssFormatterBlock {
    CssFontFaceBlock(final ASTNode node,final CssCodeStyleSettings settings, final Indent indent, final int maxPropertyLength, CssFormattingExtension extension) {
      super(node,settings, indent, maxPropertyLength, extension);
    }

    public boolean shouldIndentContent() {
      return true;
    }

    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock prevBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock child = (CssFormatterBlock)child2;
        if (child.myType == CssElementTypes.CSS_LBRACE) {
          return getSpacingBeforeLBrace();
        }

        if (prevBlock.myType == CssElementTypes.CSS_FONTFACE_SYM) {
          return Spacing.createSpacing(1, 1, 0, false, 0);
        }
        // Spacing(2,2,1,true,1) forces at least one line feed and keeps at most one blank line.
        if (prevBlock.myType == CssElementTypes.CSS_LBRACE) return Spacing.createSpacing(2,2,1,true,1);
        if (child.myType == CssElementTypes.CSS_RBRACE) return Spacing.createSpacing(2,2,1,true,1);
        if (child.myType == CssElementTypes.CSS_DECLARATION && prevBlock.myType == CssElementTypes.CSS_SEMICOLON) return Spacing.createSpacing(2,2,1,true,1);
      }

      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      // Any child typed inside @font-face is indented normally.
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
  }

  static class CssPageBlock extends CssMediaBlock {

    CssPageBlock(final ASTNode node,
                    final CssCodeStyleSettings settings,
                    final Indent indent,
                    final int maxPropertyLength, CssFormattingExtension extension) {
      super(node, settings, indent, maxPropertyLength, extension);
    }

    public boolean shouldIndentContent() {
      return true;
    }

    protected IElementType getAtKeywordElementType() {
      return CssElementTypes.CSS_PAGE_SYM;
    }

    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock prevBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock child = (CssFormatterBlock)child2;
        if (prevBlock.myType == CssElementTypes.CSS_PAGE_SYM) {
          return Spacing.createSpacing(1, 1, 0, false, 0);
        }
        // Keeps a pseudo-page joined to its colon, as in "@page :first".
        if (prevBlock.myType == CssElementTypes.CSS_COLON && child.myType == CssElementTypes.CSS_IDENT) return Spacing.createSpacing(0, 0, 0, false, 0);
        if (child.myType == CssElementTypes.CSS_LBRACE)  {
          return getSpacingBeforeLBrace();
        }
        if (prevBlock.myType == CssElementTypes.CSS_LBRACE) return Spacing.createSpacing(2,2,1,true,1);
        if (child.myType == CssElementTypes.CSS_RBRACE) return Spacing.createSpacing(2,2,1,true,1);
        // Each declaration after a ';' is forced onto its own line.
        if (child.myType == CssElementTypes.CSS_DECLARATION && prevBlock.myType == CssElementTypes.CSS_SEMICOLON) return Spacing.createSpacing(2,2,1,true,1);
      }

      return null;
    }


    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
  }

  static class CssMediaBlock extends CssFormatterBlock {

    CssMediaBlock(final ASTNode node,
                    final CssCodeStyleSettings settings,
                    final Indent indent,
                    final int maxPropertyLength, CssFormattingExtension extension) {
      super(node,settings, indent, maxPropertyLength, extension);
    }

    public boolean shouldIndentContent() {
      return true;
    }

    protected IElementType getAtKeywordElementType() {
      return CssElementTypes.CSS_MEDIA_SYM;
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock prevBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock child = (CssFormatterBlock)child2;
        if (child.myType == CssElementTypes.CSS_LBRACE)  {
          return getSpacingBeforeLBrace();
        }

        // Exactly one space after the at-keyword, as in "@media screen".
        if (prevBlock.myType == getAtKeywordElementType()) {
          return Spacing.createSpacing(1, 1, 0, false, 0);
        }
        // One space after a comma in the media list, so "screen,print" becomes "screen, print".
        if (prevBlock.myType == CssElementTypes.CSS_COMMA && child.myType == CssElementTypes.CSS_IDENT) {
          return Spacing.createSpacing(1, 1, 0, false, 0);
        }
        if (prevBlock.myType == CssElementTypes.CSS_LBRACE) return Spacing.createSpacing(2,2,1,true,1);
        if (child.myType == CssElementTypes.CSS_RBRACE) return Spacing.createSpacing(2,2,1,true,1);
        // Nested rulesets and pages are separated by BLANK_LINES_BETWEEN_BLOCKS + 1 line feeds.
        // With the setting at 1 that is two line feeds, one blank line, and at most one blank line
        // is kept.
        if (prevBlock.myType == CssElementTypes.CSS_RULESET || prevBlock.myType == CssElementTypes.CSS_PAGE) {
          int lineFeeds = getSettings().BLANK_LINES_BETWEEN_BLOCKS + 1;
          return Spacing.createSpacing(2, 2, lineFeeds, true, 1);
        }
      }

      return null;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      // Expects newChildIndex to be at most the number of sub-blocks. A new child typed after a
      // ruleset takes that ruleset's alignment, so it starts in the same column.
      if (newChildIndex != 0) {
        final Block block = getSubBlocks().get(newChildIndex-1);
        if (block instanceof CssRulesetBlock) {
          return new ChildAttributes(Indent.getNormalIndent(), block.getAlignment());
        }
      }
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
  }

  /**
   * Block for a declaration's value terms. Its name length is -1, so the colon-alignment rule in
   * CssPropertyBlock.getSpacing never fires for it.
   */
  static class CssTermListBlock extends CssPropertyBlock {

    CssTermListBlock(final ASTNode node,
                                    final CssCodeStyleSettings settings,
                                    final Indent indent,
                                    final int maxPropertyLength, CssFormattingExtension formattingExtension, final int nameLength,
                                    final Alignment childAlignment) {
      // The alignment argument passed here becomes the alignment of the block itself, while the
      // children get none.
      super(node, settings, indent, maxPropertyLength, formattingExtension, nameLength, childAlignment,null);
    }

    @Override
    public Spacing getSpacing(final Block child1, final Block child2) {
      if (child1 instanceof CssFormatterBlock && child2 instanceof CssFormatterBlock) {
        final CssFormatterBlock astBlock = (CssFormatterBlock)child1;
        final CssFormatterBlock child2ASTBlock = (CssFormatterBlock)child2;

        // No space on either side of ':' or '.' inside a value.
        if (astBlock.myType == CssElementTypes.CSS_COLON ||
            child2ASTBlock.myType == CssElementTypes.CSS_COLON ||
            astBlock.myType == CssElementTypes.CSS_PERIOD ||
            child2ASTBlock.myType == CssElementTypes.CSS_PERIOD) {
          return Spacing.createSpacing(0,0,0,false,0);
        }

        // Around '/' or a template-language element the existing whitespace is left exactly as
        // typed, so "12px/1.5" and "12px / 1.5" both stay as they are.
        if (astBlock.myType == CssElementTypes.CSS_SLASH ||
            child2ASTBlock.myType == CssElementTypes.CSS_SLASH ||
            astBlock.myNode instanceof OuterLanguageElement ||
            child2ASTBlock.myNode instanceof OuterLanguageElement
        ) {
          return Spacing.getReadOnlySpacing();
        }
      }

      // Every other pair uses the declaration spacing rules.
      return super.getSpacing(child1, child2);
    }
  }

  static class ImportListBlock extends CssFormatterBlock {

    ImportListBlock(final ASTNode node,
                    final CssCodeStyleSettings settings,
                    final int maxPropertyLength, CssFormattingExtension extension) {
      super(node, settings, Indent.getNoneIndent(), maxPropertyLength, extension);
    }

    @Nullable
    public Spacing getSpacing(final Block child1, final Block child2) {
      // Each pair of children gets one space and at least one line feed, with no blank lines kept,
      // so each import lands on its own line.
      return Spacing.createSpacing(1,1,1,false,0);
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }
  }

  /**
   * Top block over a stylesheet, or over a CSS element in an XML file. Its indent is null.
   */
  public static class CssRootBlock extends CssFormatterBlock {

    public CssRootBlock(final ASTNode node, final CssCodeStyleSettings settings, final int maxPropertyLength, CssFormattingExtension extension) {
      super(node, settings, null, maxPropertyLength, extension);
    }

    @Nullable
    public Spacing getSpacing(final Block c, final Block child2) {
      if (c instanceof ASTBlock && child2 instanceof ASTBlock) {
        final ASTBlock child1 = (ASTBlock)c;
        final IElementType type1 = child1.getNode().getElementType();
        final ASTNode node1 = child1.getNode();
        final ASTNode parent1 = node1.getTreeParent();
        final IElementType type2 = ((ASTBlock)child2).getNode().getElementType();


        // After a bad at-rule: one space or a kept line break, with up to one blank line.
        if (type1 == CssElementTypes.CSS_BAD_AT_RULE) {
          return Spacing.createSpacing(1, 1, 0, true, 1);
        }

        // The parent type of the first block tells whether the pair lies inside url(...) or inside
        // an @namespace rule.
        IElementType elementType = null;
        if (parent1 != null) {
          elementType = parent1.getElementType();
        }
        // Rules for @namespace: a line break before its keyword, one space around the prefix and
        // URI, none inside url(...) or before the semicolon.
        if (elementType == CssElementTypes.CSS_URI) return Spacing.createSpacing(0, 0, 0, false, 0);
        if (elementType == CssElementTypes.CSS_NAMESPACE || type2 == CssElementTypes.CSS_NAMESPACE_SYM) {
          if (type2 == CssElementTypes.CSS_NAMESPACE_SYM) {
            // Forces at least one line feed before the @namespace keyword.
            return Spacing.createSpacing(0, 0, 1, true, 1);
          }
          else if (type1 == CssElementTypes.CSS_IDENT || type2 == CssElementTypes.CSS_IDENT || type2 == CssElementTypes.CSS_STRING || type2 == CssElementTypes.CSS_URI_START) {
            return Spacing.createSpacing(1, 1, 0, true, 0);
          }
          else if (type2 == CssElementTypes.CSS_SEMICOLON) {
            return Spacing.createSpacing(0, 0, 0, false, 0);
          }
        }
      }

      // This fallback also covers pairs that are not ASTBlocks. After a simple or property block
      // (such as @charset or an @import) one line feed is enough; after anything else the count is
      // BLANK_LINES_BETWEEN_BLOCKS + 1, so with the setting at 1 rulesets get one blank line
      // between them.
      final int lineFeeds =
        (c instanceof CssSimpleBlock || c instanceof CssPropertyBlock) ? 1 : getSettings().BLANK_LINES_BETWEEN_BLOCKS + 1;
      return Spacing.createSpacing(2, 2, lineFeeds, true, 1);
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      // Same rule as CssMediaBlock: a new ruleset follows the previous ruleset's alignment, with
      // no indent at top level.
      if (newChildIndex != 0) {
        final Block block = getSubBlocks().get(newChildIndex-1);
        if (block instanceof CssRulesetBlock) {
          return new ChildAttributes(Indent.getNoneIndent(), block.getAlignment());
        }
      }
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }
  }

  /**
   * Base of the CSS blocks. It holds the node, settings, own and child alignments, indent and the
   * lazily built child list; subclasses supply spacing, child attributes and indent policy.
   */
  public static abstract class CssFormatterBlock implements ASTBlock {

    protected ASTNode myNode;
    private final CssCodeStyleSettings mySettings;
    private Alignment myAlignment;
    /**
     * Handed to children: colon tokens get it when VALUE_ALIGNMENT is 1, and term-list blocks get
     * it as their own alignment when it is 2.
     */
    private Alignment myChildAlignment;
    Indent myIndent;
    private Wrap myWrap;
    /**
     * Null until the first getSubBlocks call, then cached.
     */
    private List<Block> mySubBlocks;
    /**
     * Cached element type that parents compare in their getSpacing rules.
     */
    protected IElementType myType;
    /**
     * Longest property name length found by createModel, passed unchanged to every block created
     * below this one.
     */
    protected int myMaxPropertyLength;
    protected final CssFormattingExtension myExtension;

    protected CssFormatterBlock(final ASTNode node,
                                final CssCodeStyleSettings settings,
                                final Indent indent,
                                final int maxPropertyLength,
                                CssFormattingExtension extension,
                                final Alignment alignment, final Alignment childAlignment
    ) {
      myNode = node;
      mySettings = settings;
      myIndent = indent;
      myMaxPropertyLength = maxPropertyLength;
      myExtension = extension;
      // The constructor dereferences the node, so node must not be null here.
      myType = myNode.getElementType();

      myAlignment = alignment;
      myChildAlignment = childAlignment;
    }

    protected CssFormatterBlock(final ASTNode node,
                                    final CssCodeStyleSettings settings,
                                    final Indent indent,
                                    final int maxPropertyLength, CssFormattingExtension extension) {
      this(node,settings,indent, maxPropertyLength, extension,null,null);
    }

    public CssCodeStyleSettings getSettings() {
      return mySettings;
    }

    public String toString() {
      return myNode != null ? myNode.getText() : super.toString();
    }

    /**
     * Default false: ruleset, media, page and font-face children created by getSubBlocks get no
     * indent. Subclasses that contain such blocks return true.
     */
    public boolean shouldIndentContent() {
      return false;
    }

    @NotNull
    public TextRange getTextRange() {
      return myNode.getTextRange();
    }

    public ASTNode getNode() {
      return myNode;
    }

    @NotNull
    public List<Block> getSubBlocks() {
      // The tree is walked once per block; later calls return the same list.
      if (mySubBlocks == null) {
        mySubBlocks = new ArrayList<Block>(0);

        // When VALUE_ALIGNMENT is 1 or 2, one alignment (backward shift allowed) is shared by
        // every declaration and import created here. They use it as their child alignment, so
        // colons or values line up across sibling declarations.
        final Alignment alignment = mySettings.VALUE_ALIGNMENT == 2 || mySettings.VALUE_ALIGNMENT == 1 ? Alignment.createAlignment(true):null;

        // Visits the direct children; unhandled element kinds end up in visitElement.
        myNode.getPsi().acceptChildren(new CssElementVisitor() {
          // False until the first ruleset among these children has been added.
          private boolean mySeenRuleset;
          public void visitCssString(final CssString string) {
            mySubBlocks.add(new CssSimpleBlock(string.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength, myExtension));
          }

          public void visitCssImport(final CssImport aImport) {
            mySubBlocks.add(new CssPropertyBlock(aImport.getNode(), mySettings,Indent.getNoneIndent(),
                                           myMaxPropertyLength, myExtension, -1, null, alignment));
          }

          public void visitXmlToken(final XmlToken xmlToken) {
            // The extension picks the token's indent from the token and this block's own element
            // type.
            final Indent indent = myExtension.getTokenIndent(xmlToken,getSettings(),myType);
            // A colon takes this block's child alignment only when VALUE_ALIGNMENT is 1. Inside a
            // declaration block that is the alignment shared with sibling declarations.
            final Alignment childAlignment = mySettings.VALUE_ALIGNMENT == 1 && xmlToken.getTokenType() == CssElementTypes.CSS_COLON ?
              myChildAlignment : null;
            mySubBlocks.add(new CssSimpleBlock(xmlToken.getNode(), mySettings, indent, myMaxPropertyLength, myExtension, childAlignment));
          }

          public void visitCssRuleset(final CssRuleset ruleset) {
            final Indent indent = shouldIndentContent() ? Indent.getNormalIndent() : Indent.getNoneIndent();
            // The first ruleset gets no alignment and each later ruleset gets a fresh alignment of
            // its own.
            mySubBlocks.add(myExtension.createRulesetBlock(ruleset.getNode(), mySettings, indent, myMaxPropertyLength, myExtension,mySeenRuleset ? Alignment.createAlignment():null));
            mySeenRuleset = true;
          }

          public void visitCssSelector(final CssSelector selector) {
            // Looks for template-language pieces inside the selector.
            PsiElement child = selector.getFirstChild();
            boolean hasOuterLangElements = false;
            while(child != null) {
              if (child instanceof OuterLanguageElement) {
                hasOuterLangElements = true;
                break;
              }
              child = child.getNextSibling();
            }

            // A plain selector stays one untouched block; one with template pieces is split so
            // each child becomes its own block.
            if (!hasOuterLangElements) {
              mySubBlocks.add(new CssSimpleBlock(selector.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength, myExtension));
            } else {
              selector.acceptChildren(this);
            }
          }

          public void visitCssTermList(final PsiElement termList) {
            // The loop stops at the first PsiErrorElement and leaves true; if there is none it
            // ends false. With no children at all it stays true.
            boolean hasErrorElementsOnly = true;
            PsiElement child = termList.getFirstChild();
            while(child != null) {
              hasErrorElementsOnly = child instanceof PsiErrorElement;
              if (hasErrorElementsOnly) break;

              child = child.getNextSibling();
            }

            // In that case the children are added one by one. Otherwise a single term-list block
            // is added with normal indent, and it is aligned across declarations when
            // VALUE_ALIGNMENT is 2.
            if (hasErrorElementsOnly) {
              termList.acceptChildren(this);
            } else {
              CssCodeStyleSettings settings = mySettings;
              mySubBlocks.add(
                new CssTermListBlock(
                  termList.getNode(),
                  settings,
                  Indent.getNormalIndent(),
                  myMaxPropertyLength, myExtension, -1,
                  settings.VALUE_ALIGNMENT == 2 ? myChildAlignment : null
                ));
            }
          }

          public void visitCssDeclaration(final CssDeclaration declaration) {
            // Needs a non-null property name; its length feeds the colon-alignment rule, and the
            // shared alignment is passed as the child alignment.
            mySubBlocks.add(new CssPropertyBlock(declaration.getNode(), mySettings, Indent.getNormalIndent(),
                                           myMaxPropertyLength, myExtension,
                                           declaration.getPropertyName().length(), null, alignment));
          }

          private void visitMediaGroup(final PsiElement group) {
            final Indent indent = shouldIndentContent() ? Indent.getNormalIndent() : Indent.getNoneIndent();
            mySubBlocks.add(new CssMediaBlock(group.getNode(), mySettings, indent, myMaxPropertyLength, myExtension));
          }

          private void visitPageDeclaration(final PsiElement group) {
            final Indent indent = shouldIndentContent() ? Indent.getNormalIndent() : Indent.getNoneIndent();
            mySubBlocks.add(new CssPageBlock(group.getNode(), mySettings, indent, myMaxPropertyLength, myExtension));
          }

          private void visitCssImportList(@NotNull final PsiElement importList) {
            mySubBlocks.add(new ImportListBlock(importList.getNode(), mySettings, myMaxPropertyLength, myExtension));
          }

          private void visitBadAtRule(@NotNull PsiElement badAtRule) {
            mySubBlocks.add(new CssSimpleBlock(badAtRule.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength, myExtension));
          }

          private void visitCssExpression(@NotNull PsiElement expression) {
            mySubBlocks.add(new CssSimpleBlock(expression.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength, myExtension));
          }

          private void visitCssFontFace(@NotNull PsiElement fontFace) {
            final Indent indent = shouldIndentContent() ? Indent.getNormalIndent() : Indent.getNoneIndent();
            mySubBlocks.add(new CssFontFaceBlock(fontFace.getNode(), mySettings, indent, myMaxPropertyLength, myExtension));
          }

          private void visitCharset(@NotNull PsiElement charset) {
            mySubBlocks.add(new CssSimpleBlock(charset.getNode(), mySettings, Indent.getNoneIndent(), myMaxPropertyLength, myExtension));
          }

          // CSS elements are sent by node type to the helpers above. Other CSS elements go to the
          // extension first, and if it adds nothing their children are visited, which flattens
          // them into this block. Other non-CSS, non-template, non-bad-character elements that are
          // not pure whitespace get extension blocks or a LeafBlock. Template elements and bad
          // characters become simple blocks.
          public void visitElement(final PsiElement cssElement) {
            if (cssElement instanceof CssElement) {
              ASTNode node = cssElement.getNode();

              if (node != null && CssElementTypes.CSS_MEDIA == node.getElementType()) {
                visitMediaGroup(cssElement);
              } else if (node != null && CssElementTypes.CSS_PAGE == node.getElementType()) {
                visitPageDeclaration(cssElement);
              } else if (node != null && CssElementTypes.CSS_IMPORT_LIST == node.getElementType()) {
                visitCssImportList(cssElement);
              } else if (node != null && CssElementTypes.CSS_BAD_AT_RULE == node.getElementType()) {
                visitBadAtRule(cssElement);
              } else if (node != null && CssElementTypes.CSS_TERM_LIST == node.getElementType()) {
                visitCssTermList(cssElement);
              } else if (node != null && CssElementTypes.CSS_EXPRESSION == node.getElementType()) {
                visitCssExpression(cssElement);
              } else if (node != null && CssElementTypes.CSS_FONTFACE == node.getElementType()) {
                visitCssFontFace(cssElement);
              }
              else if (node != null && CssElementTypes.CSS_CHARSET == node.getElementType()) {
                visitCharset(cssElement);
              }
              else if (!myExtension.addSubBlocks(cssElement, mySettings, myMaxPropertyLength, mySubBlocks)) {
                  // the extension may add its own sub blocks via addSubBlocks
                cssElement.acceptChildren(this);
              }
            }
            else if (!(cssElement instanceof OuterLanguageElement) &&
                     (cssElement.getNode() == null || cssElement.getNode().getElementType() != CssElementTypes.CSS_BAD_CHARACTER)) {
              final ASTNode node = cssElement.getNode();
              // Pure-whitespace nodes produce no block; the formatter handles whitespace through
              // spacing.
              if (!FormatterUtil.containsWhiteSpacesOnly(node)) {
                if (!myExtension.addSubBlocksOfExtendedLanguage(cssElement,mySettings,myMaxPropertyLength, mySubBlocks)) {
                  CssFormatterBlock.this.mySubBlocks.add(new LeafBlock(node,Indent.getNormalIndent()));
                }
              }
            } else {
              mySubBlocks.add(new CssSimpleBlock(cssElement.getNode(), mySettings, Indent.getNoneIndent(),
                                           myMaxPropertyLength, myExtension));
            }
          }

          // A comment dispatched here adds no block.
          public void visitComment(final PsiComment comment) {

          }
        });
      }
      return mySubBlocks;
    }

    @Nullable
    private Alignment getAlignmentForToken(final IElementType tokenType) {
      if (tokenType == CssElementTypes.CSS_COLON) {
        return mySettings.VALUE_ALIGNMENT == 1 ? myChildAlignment : null;
      }
      else if (tokenType == CssElementTypes.CSS_RBRACE) {
        return Alignment.createAlignment();
      }
      return null;
    }

    protected Spacing getSpacingBeforeLBrace() {
      CssCodeStyleSettings settings = getSettings();
      // BRACE_PLACEMENT 1 puts '{' on the next line, and any other value keeps it on the same
      // line; since breaks are not kept, "a\n{" becomes "a {" when the value is 0 and
      // SPACE_BEFORE_OPENING_BRACE is on.
      int lineFeeds = settings.BRACE_PLACEMENT == 1 ? 1 : 0;
      int spaces = settings.SPACE_BEFORE_OPENING_BRACE ? 1 : 0;
      return Spacing.createSpacing(spaces, spaces, lineFeeds, false, 0);
    }

    private static boolean isMultiLineComment(final XmlToken child) {
      // True for a comment token whose text spans more than one line.
      return child.getTokenType() == CssElementTypes.CSS_COMMENT && child.getText().indexOf('\n') != -1;
    }

    @Nullable
    public Wrap getWrap() {
      return myWrap;
    }

    @Nullable
    public Indent getIndent() {
      return myIndent;
    }

    @Nullable
    public Alignment getAlignment() {
      return myAlignment;
    }

    public boolean isIncomplete() {
      return false;
    }

    public boolean isLeaf() {
      // Leaf when the node is a leaf PSI element; composite nodes such as rulesets are not leaves.
      return myNode instanceof LeafElement;
    }
  }

  /**
   * Block for a non-CSS element that the extension did not handle. Its indent is fixed at
   * construction, it has no children, it gives no spacing, and a new child inherits its indent.
   */
  protected static class LeafBlock implements ASTBlock {
    private final ASTNode myNode;
    /**
     * Shared empty list, so callers must not add to it.
     */
    private static final ArrayList<Block> EMPTY_SUB_BLOCKS = new ArrayList<Block>();
    private final Indent myIndent;

    public LeafBlock(final ASTNode node, Indent indent) {
      myNode = node;
      myIndent = indent;
    }

    public ASTNode getNode() {
      return myNode;
    }

    @NotNull
    public TextRange getTextRange() {
      return myNode.getTextRange();
    }

    @NotNull
    public List<Block> getSubBlocks() {
      return EMPTY_SUB_BLOCKS;
    }

    public Wrap getWrap() {
      return null;
    }

    public Indent getIndent() {
      return myIndent;
    }

    public Alignment getAlignment() {
      return null;
    }

    public Spacing getSpacing(final Block child1, final Block child2) {
      return null;
    }

    public boolean isLeaf() {
      return true;
    }

    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
      return new ChildAttributes(getIndent(), null);
    }

    public boolean isIncomplete() {
      return false;
    }
  }

  @NotNull
  public FormattingModel createModel(final PsiElement element, final CodeStyleSettings settings) {
    // The CSS settings come from the project's current code style, not from the settings argument.
    final CssCodeStyleSettings cssSettings = CodeStyleSettingsManager.getSettings(element.getProject()).getCustomSettings(CssCodeStyleSettings.class);
    final PsiFile file = element.getContainingFile();
    // Inside an XML file only the given element is formatted; otherwise the whole file is the
    // root.
    final PsiElement rootElement = file instanceof XmlFile ? element:file;

    // A one-element array lets the anonymous visitor update the maximum, since local variables it
    // captures must be effectively final.
    final int[] maxPropertyName = new int[] {0};
    // The scan runs only when values are aligned; otherwise the maximum stays 0.
    if (cssSettings.VALUE_ALIGNMENT == 2 || cssSettings.VALUE_ALIGNMENT == 1) {
      rootElement.acceptChildren(new CssElementVisitor() {
        public void visitCssDeclaration(final CssDeclaration declaration) {
          super.visitCssDeclaration(declaration);
          // With "color" (5) and "background-color" (16) the maximum becomes 16.
          maxPropertyName[0] = Math.max(maxPropertyName[0], declaration.getPropertyName().length());
        }

        public void visitElement(final PsiElement cssElement) {
          // Recursing into every element means declarations nested in @media or other groups are
          // counted too.
          cssElement.acceptChildren(this);
        }
      });
    }

    // Created through an overridable method, so subclasses can plug in their own extension.
    CssFormattingExtension formattingExtension = createExtension();
    CssRootBlock rootBlock = formattingExtension.createRootBlock(rootElement.getNode(), cssSettings, maxPropertyName[0],
      formattingExtension);
    // The model is built on the containing file even when the root block covers a single element.
    return new CssFormattingModel(
      file,
      cssSettings,
      rootBlock);
  }

  protected CssFormattingExtension createExtension() {
    return new CssFormattingExtension();
  }

  public TextRange getRangeAffectingIndent(final PsiFile file, final int offset, final ASTNode elementAtOffset) {
    // Returns null, so no narrower range is given.
    return null;
  }

  /**
   * Default hooks: no extra sub-blocks, plain root and ruleset blocks, and indents only for
   * comments and closing braces.
   */
  public static class CssFormattingExtension {
    /**
     * Returning false makes the visitor descend into the element's children; true means the
     * extension has added blocks to the list itself.
     */
    public boolean addSubBlocks(PsiElement e, CssCodeStyleSettings settings, int maxPropertyLength, List<Block> subBlocks) { return false; }

    public Indent getTokenIndent(final XmlToken xmlToken, final CssCodeStyleSettings settings, final IElementType parentElementType) {
      // Comments are indented normally unless they sit directly in the CSS file.
      if (xmlToken.getTokenType() == CssElementTypes.CSS_COMMENT &&
          parentElementType != CssElementTypes.CSS_FILE
         ) return Indent.getNormalIndent();

      // A closing '}' is indented like the properties when ALIGN_CLOSING_BRACE_WITH_PROPERTIES is
      // set.
      if (xmlToken.getTokenType() == CssElementTypes.CSS_RBRACE && settings.ALIGN_CLOSING_BRACE_WITH_PROPERTIES) {
        return Indent.getNormalIndent();
      }

      return Indent.getNoneIndent();
    }

    /**
     * Returning false makes the caller add a LeafBlock with normal indent.
     */
    public boolean addSubBlocksOfExtendedLanguage(PsiElement cssElement, CssCodeStyleSettings settings,int maxPropertyLength,List<Block> subBlocks) {
      return false;
    }

    public CssRootBlock createRootBlock(final ASTNode node,
                                        final CssCodeStyleSettings settings,
                                        final int maxPropertyLength,
                                        final CssFormattingExtension extension) {
      // Factory for the top block; subclasses can return a CssRootBlock subclass.
      return new CssRootBlock(node, settings, maxPropertyLength, extension);
    }

    public CssRulesetBlock createRulesetBlock(final ASTNode astNode,
                                              final CssCodeStyleSettings settings,
                                              final Indent indent,
                                              final int maxPropertyLength,
                                              CssFormattingExtension extension,
                                              final Alignment alignment) {
      // Factory for every ruleset block created in getSubBlocks.
      return new CssRulesetBlock(astNode, settings, indent, maxPropertyLength, extension, alignment);
    }
  }
}
