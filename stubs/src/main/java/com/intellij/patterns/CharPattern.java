// Stand-in for the host IDE platform's pattern of characters.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.List;

public class CharPattern implements ElementPattern<Character> {
    /** The characters accepted, or null for any character. */
    private final List<Character> myChars;

    CharPattern(List<Character> chars) {
        myChars = chars;
    }

    public CharPattern oneOf(Character... chars) {
        return new CharPattern(Arrays.asList(chars));
    }

    @Override
    public boolean accepts(Object o, ProcessingContext context) {
        return o instanceof Character && (myChars == null || myChars.contains(o));
    }
}
