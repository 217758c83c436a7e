// Stand-in for the host IDE platform's completion value that gives its own shown text.
package com.intellij.codeInsight.lookup;

public interface PresentableLookupValue {
    String getPresentation();
}
