/*
 * Configures code completion inside CSS tokens. The constructor registers five variants, each
 * guarded by a position filter: general property and value completion, at-keywords from
 * AtKeywordVariantGetter, units after a number, media types inside a medium list, and the word
 * "important" after a BAD_CHARACTER token. Every variant is made case-insensitive by the
 * registerVariant override. Three insert handlers then add the punctuation that follows the
 * inserted text: a space or an empty quoted string after at-keywords, a colon after property
 * names, and a semicolon after values.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionData;
import com.intellij.codeInsight.completion.CompletionVariant;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.TemplateInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.codeInsight.template.Template;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTreeElementFactory;
import com.intellij.psi.filters.AndFilter;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.NotFilter;
import com.intellij.psi.filters.TrueFilter;
import com.intellij.psi.filters.position.AfterElement;
import com.intellij.psi.filters.position.LeftNeighbour;
import com.intellij.psi.filters.position.XmlTokenTypeFilter;
import com.intellij.psi.tree.IElementType;

public class CssCompletionData extends CompletionData {
  public CssCompletionData() {
    declareFinalScope(CssTreeElementFactory.CssTokenImpl.class);

    ElementFilter inAtKeywordFilter = new XmlTokenTypeFilter(CssElementTypes.CSS_ATKEYWORD);
    // Matches a position whose left neighbour is a BAD_CHARACTER token. Only the "important"
    // variant accepts this position; every other variant excludes it.
    ElementFilter inImportantFilter = new LeftNeighbour(new XmlTokenTypeFilter(TokenType.BAD_CHARACTER));
    // Matches positions after a CSS_NUMBER token, e.g. right after 15 in "font-size: 15". Such
    // positions switch from general completion to the unit list.
    ElementFilter afterNum = new AfterElement(new XmlTokenTypeFilter(CssElementTypes.CSS_NUMBER));

    CompletionVariant variant = new CompletionVariant(new AndFilter(new ElementFilter[]{
      new NotFilter(inAtKeywordFilter),
      new NotFilter(inImportantFilter),
      new NotFilter(afterNum)
    }));
    variant.includeScopeClass(CssTreeElementFactory.CssTokenImpl.class, true);
    // No fixed completions are added to the general variant. TrueFilter keeps every candidate
    // found for the position, and the insert handler adds a colon or semicolon afterwards.
    variant.addCompletionFilter(TrueFilter.INSTANCE);
    variant.setInsertHandler(new CssPropertyOrValueInsertHandler());
    registerVariant(variant);

    variant = new CompletionVariant(new AndFilter(inAtKeywordFilter, new NotFilter(inImportantFilter)));
    variant.includeScopeClass(CssTreeElementFactory.CssTokenImpl.class, true);
    // TailType.NONE adds no tail character, because CssKeywordInsertHandler inserts its own
    // spacing and quotes.
    variant.addCompletionFilter(TrueFilter.INSTANCE, TailType.NONE);
    variant.addCompletion(new AtKeywordVariantGetter());
    variant.setInsertHandler(new CssKeywordInsertHandler());
    registerVariant(variant);

    variant = new CompletionVariant(
      new AndFilter(new ElementFilter[]{afterNum, new NotFilter(inAtKeywordFilter), new NotFilter(inImportantFilter)}));
    variant.includeScopeClass(CssTreeElementFactory.CssTokenImpl.class, true);
    variant.addCompletionFilter(TrueFilter.INSTANCE, TailType.UNKNOWN);
    variant.addCompletion(new UnitsVariantGetter());
    registerVariant(variant);

    variant = new CompletionVariant(new MediumListFilter());
    variant.includeScopeClass(CssTreeElementFactory.CssTokenImpl.class, true);
    variant.addCompletionFilter(TrueFilter.INSTANCE, TailType.NONE);
    variant.addCompletion(new MediaTypeVariantGetter());
    variant.setInsertHandler(new CssImportantInsertHandler());
    registerVariant(variant);

    variant = new CompletionVariant(inImportantFilter);
    variant.includeScopeClass(CssTreeElementFactory.CssTokenImpl.class, true);
    variant.addCompletionFilter(TrueFilter.INSTANCE, TailType.NONE);
    variant.addCompletion(new String[]{"important"});
    variant.setInsertHandler(new CssImportantInsertHandler());
    registerVariant(variant);
  }

  public String findPrefix(PsiElement insertedElement, int offset) {
    // A prefix computed from a reference at the position wins. Otherwise the default backward scan
    // runs, with double quote, single quote and # as the characters that bound the prefix.
    String ret = getReferencePrefix(insertedElement, offset);

    if (ret != null) return ret;
    ret = findPrefixDefault(insertedElement, offset, StandardPatterns.character().oneOf(new Character[]{'"', '\'', '#'}));

    // A prefix ending in "/" is dropped, so after e.g. "images/" every candidate matches instead
    // of none.
    if (ret.endsWith("/")) return "";
    return ret;
  }

  static class CssKeywordInsertHandler extends TemplateInsertHandler {
    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
      super.handleInsert(context, item);

      // Only plain keyword strings get a tail. The @media item carries a Template object by now
      // and is completed by its template.
      if (item.getObject() instanceof String) {
        final String keyword = (String)item.getObject();
        final Editor editor = context.getEditor();
        final int tailOffset = editor.getCaretModel().getOffset();

        // @page and @font-face get a trailing space. Other keywords get ` "";` with the caret
        // placed between the quotes: tailOffset + 2 skips the space and the opening quote, giving
        // @import "|";.
        if ("@page".equals(keyword) || "@font-face".equals(keyword)) {
          editor.getDocument().insertString(tailOffset, " ");
          editor.getCaretModel().moveToOffset(tailOffset + 1);
        }
        else {
          editor.getDocument().insertString(tailOffset, " \"\";");
          editor.getCaretModel().moveToOffset(tailOffset + 2);
        }
      }
    }
  }

  static class CssImportantInsertHandler extends TemplateInsertHandler {
    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
      super.handleInsert(context, item);

      // The element at the start of the inserted text locates its declaration. A semicolon is
      // added only when that declaration's next sibling is not already ";".
      final PsiElement finalElement = context.getFile().findElementAt(context.getStartOffset());
      final CssDeclaration declaration = CssUtil.getDeclaration(finalElement);

      if (declaration != null) {
        final PsiElement nextSibling = declaration.getNextSibling();

        if (nextSibling == null || !nextSibling.getText().equals(";")) {
          final Editor editor = context.getEditor();
          final int tailOffset = editor.getCaretModel().getOffset();

          editor.getDocument().insertString(tailOffset, ";");
          editor.getCaretModel().moveToOffset(tailOffset + 1);
        }
      }
    }
  }

  static class CssPropertyOrValueInsertHandler extends TemplateInsertHandler {
    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
      boolean firstTimeTemplateInsertion = false;

      if (item.getObject() instanceof Template) {
        // A template item is skipped without write access. The first expansion of a template,
        // which has no EXPANDED_TEMPLATE_ATTR yet, returns right after super and gets no
        // punctuation.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed()) return;
        if (((LookupItem)item).getAttribute(EXPANDED_TEMPLATE_ATTR) == null) firstTimeTemplateInsertion = true;
      }

      // Stops the typed completion character from being inserted automatically; the selector
      // branch below inserts it itself when needed.
      context.setAddCompletionChar(false);

      super.handleInsert(context, item);
      if (firstTimeTemplateInsertion) return;

      PsiElement finalElement = context.getFile().findElementAt(context.getStartOffset());
      String toInsert = "";

      // In a selector, a completion typed with '.', '#', space or ',' echoes that character back.
      // For example, choosing "h1" with '.' leaves "h1." ready for a class name.
      if (finalElement != null && CssUtil.isInSelector(finalElement)) {
        char c = context.getCompletionChar();

        if (c == '.' || c == '#' || c == ' ' || c == ',') {
          toInsert = Character.toString(c);
        }
      } else if (CssUtil.isCssDeclaration(finalElement)) {
        final PsiElement nextSibling = finalElement.getNextSibling();

        if (nextSibling == null || !nextSibling.getText().equals(":")) {
          CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(context.getProject());
          final CssCodeStyleSettings cssSettings = settings.getCustomSettings(CssCodeStyleSettings.class);

          toInsert = cssSettings.SPACE_AFTER_COLON ? ": " : ":";
        }
      } else {
        final CssDeclaration declaration = CssUtil.getDeclaration(finalElement);
        final CssPropertyDescriptor propertyValueDescriptor = declaration != null ? declaration.getDescriptor() : null;

        // A ";" is added only for a single-value property whose declaration has no following ";",
        // when the element is not a string token and the caret is at or past the declaration's
        // end. For example, completing "blu" to "blue" at the end of "color: blu" yields "color:
        // blue;".
        if (propertyValueDescriptor != null && !propertyValueDescriptor.isMultiValueProperty()) {
          assert finalElement != null;
          final PsiElement nextSibling = declaration.getNextSibling();

          if (nextSibling == null || !nextSibling.getText().equals(";")) {
            final ASTNode node = finalElement.getNode();

            if ((node == null || CssElementTypes.CSS_STRING_TOKEN != node.getElementType())
              && context.getEditor().getCaretModel().getOffset() >= declaration.getTextOffset() + declaration.getTextLength()
              ) {
              toInsert = ";";
            }
          }
        }
      }

      // The punctuation goes in at the caret, and the caret moves past it by its length.
      if (toInsert.length() > 0) {
        final Editor editor = context.getEditor();
        final int tailOffset = editor.getCaretModel().getOffset();

        editor.getDocument().insertString(tailOffset, toInsert);
        editor.getCaretModel().moveToOffset(tailOffset + toInsert.length());
      }
    }
  }

  /**
   * Walks up the parents of the context. A CSS_MEDIUM_LIST ancestor accepts, but meeting a
   * CSS_MEDIA_EXPRESSION_LIST first rejects, as does reaching the top without either.
   */
  private static class MediumListFilter implements ElementFilter {
    public boolean isAcceptable(final Object element, final PsiElement context) {
      PsiElement parent = context;
      while (parent != null) {
        final IElementType elementType = parent.getNode().getElementType();
        if (elementType == CssElementTypes.CSS_MEDIUM_LIST) return true;
        if (elementType == CssElementTypes.CSS_MEDIA_EXPRESSION_LIST) return false;
        parent = parent.getParent();
      }
      return false;
    }

    public boolean isClassAcceptable(final Class hintClass) {
      return false;
    }
  }

  public void registerVariant(CompletionVariant variant) {
    // The constructor registers every variant through this method, so all five match
    // case-insensitively.
    super.registerVariant(variant);
    variant.setCaseInsensitive(true);
  }
}
