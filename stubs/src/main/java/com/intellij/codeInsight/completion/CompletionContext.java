// Stand-in for the host IDE platform's state of one completion, handed to the sources of completion objects.
package com.intellij.codeInsight.completion;

public class CompletionContext {
}
