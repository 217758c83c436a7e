// Stand-in for the host IDE platform's place where completion items are weighed.
package com.intellij.codeInsight.completion;

public class CompletionLocation {
}
