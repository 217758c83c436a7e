// Stand-in for the host IDE platform's extension point name: lists the instances registered on it.
package com.intellij.openapi.extensions;

import host.Registry;

import java.lang.reflect.Array;
import java.util.List;

public final class ExtensionPointName<T> {
    private final String myName;
    /** The class whose static field holds this name, normally the extensions' type. */
    private final Class<?> myDeclaringClass;

    private ExtensionPointName(String name, Class<?> declaringClass) {
        myName = name;
        myDeclaringClass = declaringClass;
    }

    public static <T> ExtensionPointName<T> create(String name) {
        return new ExtensionPointName<>(name, StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }

    /**
     * The instances registered in plugin.xml, in an array of the interface the extension point's
     * declaration names, else of the declaring class or else of their common superclass.
     */
    @SuppressWarnings("unchecked")
    public T[] getExtensions() {
        List<Object> instances = Registry.extensions(myName);
        Class<?> declared = Registry.extensionPointInterface(myName);
        Class<?> type = declared != null ? declared : myDeclaringClass;
        if (!instances.stream().allMatch(type::isInstance)) {
            type = instances.get(0).getClass();
            while (!instances.stream().allMatch(type::isInstance)) type = type.getSuperclass();
        }
        return instances.toArray((T[]) Array.newInstance(type, instances.size()));
    }

    /** The registered instance of the class, or null. */
    public <V extends T> V findExtension(Class<V> instanceOf) {
        for (Object instance : Registry.extensions(myName)) {
            if (instanceOf.isInstance(instance)) return instanceOf.cast(instance);
        }
        return null;
    }
}
