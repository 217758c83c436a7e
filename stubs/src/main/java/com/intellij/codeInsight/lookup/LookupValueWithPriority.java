// Stand-in for the host IDE platform's completion value with a priority (higher comes first).
package com.intellij.codeInsight.lookup;

public interface LookupValueWithPriority {
    int getPriority();
}
