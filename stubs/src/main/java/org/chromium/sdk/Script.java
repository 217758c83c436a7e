// Replacement for the browser debugging SDK's script loaded in the VM.
package org.chromium.sdk;

public interface Script {
    enum Type { NORMAL, NATIVE }

    /** The URL, or null for a script without one. */
    String getName();

    Object getId();

    int getStartLine();

    int getEndLine();

    String getSource();

    Type getType();
}
