// Stand-in for the host IDE platform's wrap of a formatting block (the plug-in only passes null).
package com.intellij.formatting;

public final class Wrap {
    private Wrap() {
    }
}
