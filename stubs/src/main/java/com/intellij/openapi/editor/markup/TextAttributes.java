// Stand-in for the host IDE platform's look of highlighted text.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
