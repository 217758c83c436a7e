// Stand-in for the host IDE platform's colour scheme.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
}
