// Stand-in for the host IDE platform's cached reflection helpers.
package com.intellij.util;

public class ReflectionCache {
    /** Whether a value of aClass can be assigned to ancestor. */
    public static boolean isAssignable(Class<?> ancestor, Class<?> aClass) {
        return ancestor.isAssignableFrom(aClass);
    }
}
