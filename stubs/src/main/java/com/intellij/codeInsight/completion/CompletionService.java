// Stand-in for the host IDE platform's completion service: knows the completion whose lookup is open.
package com.intellij.codeInsight.completion;

public class CompletionService {
    private static final CompletionService INSTANCE = new CompletionService();

    private CompletionProcess myCurrentCompletion;

    public static CompletionService getCompletionService() {
        return INSTANCE;
    }

    /** The completion whose lookup is open, or null. */
    public CompletionProcess getCurrentCompletion() {
        return myCurrentCompletion;
    }

    void setCurrentCompletion(CompletionProcess completion) {
        myCurrentCompletion = completion;
    }
}
