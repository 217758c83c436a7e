// Stand-in for the host IDE platform's plain-text value of a template expression.
package com.intellij.codeInsight.template;

public class TextResult implements Result {
    private final String myText;

    public TextResult(String text) {
        myText = text;
    }

    @Override
    public String toString() {
        return myText;
    }
}
