// Stand-in for the host IDE platform's progress of long work; nothing is ever cancelled here.
package com.intellij.openapi.progress;

public class ProgressManager {
    /**
     * Never throws, unlike the platform, which throws ProcessCanceledException once cancelled.
     */
    public static void checkCanceled() {
    }
}
