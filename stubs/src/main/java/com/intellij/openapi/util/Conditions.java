// Stand-in for the host IDE platform's ready-made predicates.
package com.intellij.openapi.util;

public class Conditions {
    private Conditions() {
    }

    public static <T> Condition<T> alwaysTrue() {
        return t -> true;
    }
}
