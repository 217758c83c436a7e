// Stand-in for the host IDE platform's description of string index keys.
package com.intellij.util.io;

public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
}
