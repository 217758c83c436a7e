/*
 * Offers completion for font-family values. It suggests names from the project's font-family index
 * and from font and font-family declarations in the surrounding stylesheet. Names already in the
 * value and near-duplicates that differ only in first-letter case are filtered out. Names
 * containing spaces are inserted in quotes. When the value ends in a comma, "inherit" is no longer
 * suggested.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyInfo;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.index.CssFontFamilyIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.HashSet;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssFontFamilyDescriptor extends CssPropertyDescriptorImpl {
  private final CssPropertyValueImpl myInternalValue = CssExpandedValue.createGenericFontFamilyValue();

  public CssFontFamilyDescriptor(@NotNull String propName, @NotNull CssPropertyInfo[] info) {
    super(propName, info);
  }

  /**
   * Adds to result the unquoted, non-empty text of every term in each font or font-family
   * declaration of the ruleset list; rulesets without a block and declarations without a value are
   * skipped.
   */
  private static void collectFontFamilies(@NotNull CssRulesetList rulesetList, Collection<String> result) {
    for(CssRuleset ruleset:rulesetList.getRulesets()) {
      CssBlock block = ruleset.getBlock();
      if (block==null) continue;

      for(CssDeclaration decl: block.getDeclarations()) {
        if (CssFontFamilyIndex.isFontOrFontFamily(decl.getPropertyName())) {
          CssTermList value = decl.getValue();
          if (value==null) continue;

          for(PsiElement e : value.getChildren()) {
            if(e instanceof CssTerm) {
              String text = e.getText();
              if (text!=null) {
                text = StringUtil.unquoteString(text);
                if (text.length()>0) result.add(text);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Builds the suggestion set in four steps: record the families already in list, find the text
   * being typed, gather the candidates, then filter them.
   */
  public static String[] getPopularFontFamilies(PsiElement context, CssTermList list) {
    final Set<String> values = new HashSet<String>();
    for (PsiElement child:list.getChildren()) {
      if (child instanceof CssTerm) {
        String text = child.getText();
        if (text!=null) {
          // Existing families are stored unquoted and lowercased so the later comparison ignores
          // quotes and case.
          values.add(StringUtil.unquoteString(text).toLowerCase());
        }
      }
    }

    // Stays null when the context is neither a CSS string nor an identifier token, and then no
    // candidate is dropped for matching typed text.
    final String text;

    if (context instanceof CssString) {
      text = ((CssString)context).getValue();
    }
    else if (context instanceof XmlToken && ((XmlToken)context).getTokenType() == CssElementTypes.CSS_IDENT) {
      text = context.getText();
    } else {
      text = null;
    }

    final FileBasedIndex index = FileBasedIndex.getInstance();
    final Project project = context.getProject();
    final Collection<String> allKeys = index.getAllKeys(CssFontFamilyIndex.INDEX_ID, project);
    // Outside unit-test mode every index key is a candidate. In unit-test mode only keys with
    // values in the project scope are kept.
    final Set<String> available = ApplicationManager.getApplication().isUnitTestMode() ? new HashSet<String>() : new HashSet<String>(allKeys);

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      for(String key:allKeys) {
        final GlobalSearchScope scope = ProjectScope.getProjectScope(project);
        List<Void> data = index.getValues(CssFontFamilyIndex.INDEX_ID, key, scope);
        if (data.size() > 0) {
          available.add(key);
        }
      }
    }

    // Also adds families written elsewhere in the enclosing stylesheet; nothing is added when the
    // context has no ruleset list above it.
    final CssRulesetList rulesetList = PsiTreeUtil.getParentOfType(context, CssRulesetList.class);
    if (rulesetList!=null) collectFontFamilies(rulesetList, available);

    Set<String> result = new HashSet<String>();

    for(String font:available) {
      String lc = font.toLowerCase();
      if (values.contains(lc)) continue;
      if (font.length()==0) continue;

      // A candidate is dropped when the typed text already starts with it. For example, typed "ar"
      // and font "Arial" gives "ar".startsWith("arial"), which is false, so Arial is kept; typed
      // "arial" drops it.
      if (text==null || !text.toLowerCase().startsWith(lc)) {
        // Keeps the capitalised spelling when two spellings differ only in first-letter case. With
        // "verdana" then "Verdana", the second call removes "verdana" and adds "Verdana". In the
        // reverse order "verdana" is skipped because "Verdana" is present, so both orders end with
        // "Verdana".
        result.remove(StringUtil.decapitalize(font));
        if (!result.contains(StringUtil.capitalize(font))) result.add(font);
      }
    }

    return ArrayUtil.toStringArray(result);
  }

  protected CssPropertyValueImpl getInternalValue() {
    return myInternalValue;
  }

  @NotNull
  public Object[] getVariants(@NotNull PsiElement contextElement) {
    // No term list means no suggestions: the method returns an empty array.
    final CssTermList termList = extractCssTermList(contextElement);

    if (termList!=null) {
      boolean commaMode = false;
      boolean termMode = false;

      final PsiElement[] termListChildren = termList.getChildren();

      // Scans backwards to the last term or comma; commaMode is set only when a comma comes after
      // the last term.
      for(int i = termListChildren.length - 1; i>=0; --i) {
        if (termListChildren[i] instanceof CssTerm) {
          termMode = true;
          break;
        }

        if (termListChildren[i] instanceof XmlToken && ",".equals(termListChildren[i].getText())) {
          commaMode = true;
          break;
        }
      }

      final CssPropertyValueImpl vals = new CssFontFamilyValue();
      final String[] families = getPopularFontFamilies(contextElement, termList);

      for(String family:families) {
        if (family.indexOf(' ')>=0) {
          // family names containing spaces are inserted in quotes
          LookupElementBuilder builder = LookupElementBuilder.create(family, family).setInsertHandler(
            new InsertHandler<LookupElement>() {
              // The closing quote goes in at the caret before the opening quote goes in at the
              // start offset. The other order would shift the caret offset by one and put the
              // closing quote inside the name.
              public void handleInsert(final InsertionContext context, LookupElement item) {
                final Document document = context.getDocument();
                final int tailOffset = context.getEditor().getCaretModel().getOffset();
                document.insertString(tailOffset, "\"");
                final int startOffset = context.getStartOffset();
                document.insertString(startOffset, "\"");
                // Both quotes sit at or before tailOffset, so adding 2 places the caret just after
                // the closing quote.
                context.getEditor().getCaretModel().moveToOffset(tailOffset + 2);

                // Commits the edited document so the PSI reflects the inserted quotes.
                PsiDocumentManager.getInstance(context.getProject()).commitDocument(document);
              }
            }
          );
          vals.addChild(new CssPropertyValueImpl(builder));
        } else
          vals.addChild(new CssPropertyValueImpl(family));
      }

      // After a comma another family is expected, so "inherit" is left out; otherwise it is
      // offered along with the families and the generic values.
      if (commaMode) {
        return gatherVariants
          (contextElement,
           vals,
           getInternalValue());
      } else {
        return gatherVariants(contextElement, vals, getInternalValue(), new CssPropertyValueImpl("inherit"));
      }
    } else {
      return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }
  }

  public boolean isMultiValueProperty() {
    return true;
  }

  /**
   * Every element is accepted as a value, so no font-family value is ever rejected here.
   */
  public boolean isValidValue(@NotNull PsiElement e) {
    return true;
  }
}
