// Stand-in for the host IDE platform's signal that a duplicates result no longer matches the PSI.
package com.intellij.dupLocator.resultUI;

public class InvalidatedException extends Exception {
    public InvalidatedException(String message) {
        super(message);
    }
}
