// Stand-in for the host IDE platform's lookup of element manipulators, registered in plugin.xml as
// <lang.elementManipulator forClass=".." implementationClass=".."/>.
package com.intellij.psi;

import host.Registry;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

public class ElementManipulators {
    /** The manipulator registered for the element's class, a superclass or an interface, nearest first; or null. */
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
        Deque<Class<?>> classes = new ArrayDeque<>();
        classes.add(element.getClass());
        while (!classes.isEmpty()) {
            Class<?> aClass = classes.poll();
            Object manipulator = Registry.extension("com.intellij.lang.elementManipulator", "forClass", aClass.getName());
            if (manipulator != null) return (ElementManipulator<T>) manipulator;
            if (aClass.getSuperclass() != null) classes.add(aClass.getSuperclass());
            Collections.addAll(classes, aClass.getInterfaces());
        }
        return null;
    }
}
