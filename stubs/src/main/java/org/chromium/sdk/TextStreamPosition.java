// Replacement for the browser debugging SDK's position in a script.
package org.chromium.sdk;

public interface TextStreamPosition {
    /** 0-based. */
    int getLine();
}
