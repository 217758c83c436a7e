// Stand-in for the host IDE platform's description of index keys (the stand-in index keeps keys in memory).
package com.intellij.util.io;

public interface KeyDescriptor<T> {
}
