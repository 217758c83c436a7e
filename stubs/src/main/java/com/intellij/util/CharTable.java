// Stand-in for the host IDE platform's table of shared token texts.
package com.intellij.util;

public interface CharTable {
}
