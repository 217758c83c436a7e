/*
 * Supplies completion variants at a CSS at-keyword: four plain keyword strings and a deferred
 * @media item. When @media is picked, the item swaps its own object for a live template. The
 * template types "@media ", then an editable media-type variable that defaults to "screen" and
 * offers every name in MEDIAS. It then opens a block whose body receives the caret when editing
 * ends.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.codeInsight.completion.CompletionContext;
import com.intellij.codeInsight.lookup.DeferredUserLookupValue;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ContextGetter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public class AtKeywordVariantGetter implements ContextGetter {
  @NonNls private static final String[] MEDIAS = new String[]{
    "all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv"
  };

  public Object[] get(PsiElement context, CompletionContext completionContext) {
    return new Object[]{
      "@import", "@page", "@charset", new MediaLookupItem(), "@font-face"
    };
  }

  private static class MediaLookupItem implements DeferredUserLookupValue<Object> {
    public boolean handleUserSelection(final LookupItem<Object> item, final Project project) {
      final TemplateManager instance = TemplateManager.getInstance(project);
      final Template t = instance.createTemplate("", "");
      // From here on, the lookup item carries the template and an empty lookup string. Insertion
      // then expands the template instead of typing a keyword, and CssKeywordInsertHandler skips
      // it because its object is no longer a String.
      item.setObject(t);
      item.setLookupString("");
      t.addTextSegment("@media ");
      final Expression types = new Expression() {
        public Result calculateResult(final ExpressionContext context) {
          return new TextResult("screen");
        }

        public Result calculateQuickResult(final ExpressionContext context) {
          return null;
        }

        public LookupElement[] calculateLookupItems(final ExpressionContext context) {
          List<LookupElement> result = new ArrayList<LookupElement>();
          for (String mediaType : MEDIAS) {
            result.add(LookupElementBuilder.create(mediaType));
          }
          return result.toArray(new LookupElement[result.size()]);
        }
      };
      // The same expression serves as value and default. The true flag makes template navigation
      // always stop at this variable so the media type can be changed.
      t.addVariable("types", types, types, true);
      t.addTextSegment(" {\n");
      // Places the final caret between the braces, e.g. "@media screen {\n|\n}" where | is the
      // caret.
      t.addEndVariable();
      t.addTextSegment("\n}");
      return true;
    }

    public String getPresentation() {
      return "@media";
    }
  }
}
