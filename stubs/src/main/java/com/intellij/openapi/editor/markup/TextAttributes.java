// Stand-in for the host IDE platform's look of highlighted text.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
    private java.awt.Color myBackgroundColor;

    public java.awt.Color getBackgroundColor() {
        return myBackgroundColor;
    }

    public void setBackgroundColor(java.awt.Color color) {
        myBackgroundColor = color;
    }
}
