// Stand-in for the host IDE platform's test of single characters.
package com.intellij.openapi.util.text;

public interface CharFilter {
    boolean accept(char ch);
}
