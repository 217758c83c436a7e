// Stand-in for the host IDE platform's cancellation of a running computation.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
}
