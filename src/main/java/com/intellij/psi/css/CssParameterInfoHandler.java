/*
 * Shows a parameter-info hint for the CSS declaration at the caret, listing the kinds of value its
 * property accepts. findElementForParameterInfo finds the declaration and passes its property
 * descriptor as the only item. updateUI turns that descriptor into space-separated words with
 * nothing highlighted. On update, the hint stays bound to the declaration it was opened for and is
 * removed when another declaration is found. Parameter indices are not tracked, and nothing is
 * offered from a lookup item.
 */
package com.intellij.psi.css;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.util.completion.LengthUserLookup;
import com.intellij.psi.css.impl.util.completion.PercentageUserLookup;
import com.intellij.psi.css.impl.util.completion.UriUserLookup;
import com.intellij.psi.css.impl.util.table.CssFontFamilyDescriptor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.xml.util.UserColorLookup;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssParameterInfoHandler implements ParameterInfoHandler<CssDeclaration, CssPropertyDescriptor> {
  /**
   * Placeholder words written into the hint; the quoted ones stand for free text, such as a font
   * name or any string.
   */
  @NonNls private static final String FONT_NAME = "\"font name\"";
  @NonNls private static final String STRING = "\"string\"";
  @NonNls private static final String URL = "url";
  @NonNls private static final String PERCENTAGE = "percentage";
  @NonNls private static final String LENGTH = "length";
  @NonNls private static final String COLOR = "color";

  public boolean couldShowInLookup() {
    return false;
  }

  public Object[] getParametersForLookup(final LookupElement item, final ParameterInfoContext context) {
    return null;
  }

  public Object[] getParametersForDocumentation(final CssPropertyDescriptor p, final ParameterInfoContext context) {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }

  public CssDeclaration findElementForParameterInfo(final CreateParameterInfoContext context) {
    final CssDeclaration declaration = findElement(context.getFile(), context.getOffset());

    if (declaration != null) {
      final CssPropertyDescriptor descriptor = declaration.getDescriptor();
      // A declaration without a descriptor returns null, so no hint opens; when no declaration is
      // found, null is returned as well.
      if (descriptor == null) return null;
      context.setItemsToShow(new Object[]{descriptor});
    }
    return declaration;
  }

  /**
   * Returns the declaration enclosing the element at the offset, or else the nearest previous
   * sibling declaration, which covers a caret placed just after a declaration.
   */
  private static CssDeclaration findElement(final PsiFile file, final int offset) {
    final PsiElement element = file.findElementAt(offset);
    if (element != null) {
      final CssDeclaration declaration = PsiTreeUtil.getParentOfType(element, CssDeclaration.class);
      if (declaration != null) return declaration;
      return PsiTreeUtil.getPrevSiblingOfType(element, CssDeclaration.class);
    }

    return null;
  }

  public void showParameterInfo(@NotNull final CssDeclaration element, final CreateParameterInfoContext context) {
    // The hint is anchored one character past the declaration's text offset.
    context.showHint(element, element.getTextOffset() + 1, this);
  }

  public CssDeclaration findElementForUpdatingParameterInfo(final UpdateParameterInfoContext context) {
    final CssDeclaration declaration = findElement(context.getFile(), context.getOffset());

    if (declaration != null) {
      final PsiElement owner = context.getParameterOwner();
      // Once a hint is bound to an owner, finding a different declaration yields null.
      if (owner != null && owner != declaration) return null;
      return declaration;
    }
    return null;
  }

  public void updateParameterInfo(@NotNull final CssDeclaration o, final UpdateParameterInfoContext context) {
    // A different declaration removes the hint; otherwise the first call binds this declaration as
    // owner and later calls keep that binding.
    if (context.getParameterOwner() != null && !o.equals(context.getParameterOwner())) context.removeHint();
    else context.setParameterOwner(o);
  }

  public String getParameterCloseChars() {
    return null;
  }

  public boolean tracksParameterIndex() {
    return false;
  }

  public void updateUI(final CssPropertyDescriptor p, final ParameterInfoUIContext context) {
    final StringBuffer result = buildText(p);

    // Both offsets stay -1, so no part of the text is highlighted.
    int highlightStartOffset = -1;
    int highlightEndOffset = -1;

    context.setupUIComponentPresentation(
      result.toString(),
      highlightStartOffset,
      highlightEndOffset,
      false,
      false,
      false,
      context.getDefaultParameterColor());
  }

  /**
   * Maps each variant to a word: lookup objects become the name of their kind and strings are used
   * as written; variants auto, a length lookup and a percentage lookup give auto length
   * percentage.
   */
  private static StringBuffer buildText(final CssPropertyDescriptor descriptor) {
    final StringBuffer result = new StringBuffer();
    final Object[] values = descriptor.getAllVariants();

    for (Object value : values) {
      if (value instanceof UserColorLookup) {
        doAdd(result, COLOR);
      } else if (value instanceof LengthUserLookup) {
        doAdd(result, LENGTH);
      } else if (value instanceof PercentageUserLookup) {
        doAdd(result, PERCENTAGE);
      } else if (value instanceof UriUserLookup) {
        doAdd(result, URL);
      } else if (value instanceof String) {
        final String variant = (String)value;
        // Skips a string that already occurs as a substring of the text built so far; for example,
        // a second auto after auto is dropped. Kind names are added without this check.
        if (result.indexOf(variant)==-1) {
          doAdd(result, variant);
        }
      }
    }
    // A font-family descriptor ends with the font-name placeholder; any other descriptor that
    // accepts strings ends with the string placeholder.
    if (descriptor instanceof CssFontFamilyDescriptor) {
      doAdd(result, FONT_NAME);
    } else if (descriptor.hasStringValue()) {
      doAdd(result, STRING);
    }
    return result;
  }

  private static void doAdd(final StringBuffer result, final String variant) {
    // Puts one space between words and none before the first.
    if (result.length() > 0) result.append(" ");
    result.append(variant);
  }
}
