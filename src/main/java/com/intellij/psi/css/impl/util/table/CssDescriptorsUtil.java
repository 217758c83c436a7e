package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds property descriptors through the registered descriptor providers.
 */
public class CssDescriptorsUtil {
  private CssDescriptorsUtil() {
  }

  /**
   * The provider for the context: a dialect's provider that claims it, else the classic CSS one.
   */
  @Nullable
  public static CssElementDescriptorProvider findDescriptorProvider(@Nullable PsiElement context) {
    // A provider that claims the context but is not classic CSS is returned at once, so among
    // dialects the first in extension order wins. A classic provider is only remembered, and the
    // first such one is the fallback.
    CssElementDescriptorProvider classic = null;
    for (CssElementDescriptorProvider provider : CssElementDescriptorProvider.EP_NAME.getExtensions()) {
      if (!provider.isMyContext(context)) continue;
      if (!provider.providesClassicCss()) return provider;
      if (classic == null) classic = provider;
    }
    // Null when no provider claims the context.
    return classic;
  }

  @Nullable
  public static CssPropertyDescriptor getPropertyDescriptor(@NotNull CssDeclaration declaration) {
    return getPropertyDescriptor(declaration.getPropertyName(), declaration);
  }

  @Nullable
  public static CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context) {
    final CssElementDescriptorProvider provider = findDescriptorProvider(context);
    // No provider for the context gives no descriptor.
    return provider == null ? null : provider.getPropertyDescriptor(propertyName, context);
  }

  /**
   * The property name for comparing declarations: lower case, since CSS property names ignore case.
   */
  @NotNull
  public static String getCannonicalPropertyName(@NotNull CssDeclaration declaration) {
    // Locale.ENGLISH keeps the result the same under any default locale; a Turkish locale, for
    // example, would lower "I" to a dotless i.
    return declaration.getPropertyName().toLowerCase(Locale.ENGLISH);
  }

  /**
   * True when a provider for the context knows the word as a selector.
   */
  public static boolean isPossibleSelector(@NotNull String word, @NotNull PsiElement context) {
    // Every provider that claims the context is asked. Unlike findDescriptorProvider, a dialect
    // does not outrank the classic provider here.
    for (CssElementDescriptorProvider provider : CssElementDescriptorProvider.EP_NAME.getExtensions()) {
      if (provider.isMyContext(context) && provider.isPossibleSelector(word, context)) return true;
    }
    return false;
  }
}
