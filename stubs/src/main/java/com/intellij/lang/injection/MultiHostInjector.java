// Stand-in for the host IDE platform's injector of other languages into host elements, registered
// in plugin.xml as <multiHostInjector implementation=".."/>.
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface MultiHostInjector {
    /** Tells the registrar which languages go into which ranges of the context, a host element. */
    void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement context);

    /** The classes of the host elements the injector is asked about. */
    List<? extends Class<? extends PsiElement>> elementsToInjectIn();
}
