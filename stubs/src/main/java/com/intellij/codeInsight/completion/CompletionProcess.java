// Stand-in for the host IDE platform's running completion.
package com.intellij.codeInsight.completion;

public interface CompletionProcess {
    /** Whether the lookup opened by itself while typing rather than on request. */
    boolean isAutopopupCompletion();
}
