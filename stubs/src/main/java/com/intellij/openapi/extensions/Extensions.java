// Stand-in for the host IDE platform's access to the instances registered on extension points.
package com.intellij.openapi.extensions;

public class Extensions {
    public static <T> T[] getExtensions(ExtensionPointName<T> extensionPointName) {
        return extensionPointName.getExtensions();
    }
}
