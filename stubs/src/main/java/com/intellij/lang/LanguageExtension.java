// Stand-in for the host IDE platform's language-keyed extension point.
package com.intellij.lang;

import host.Registry;

public class LanguageExtension<T> {
    private final String myExtensionPoint;

    public LanguageExtension(String extensionPoint) {
        myExtensionPoint = extensionPoint;
    }

    @SuppressWarnings("unchecked")
    public T forLanguage(Language language) {
        // Exact ID only, unlike the platform, which also tries the language's base languages.
        return (T) Registry.extension(myExtensionPoint, "language", language.getID());
    }
}
