// Stand-in for the host IDE platform's array helpers.
package com.intellij.util;

import java.lang.reflect.Array;
import java.util.Collection;

public class ArrayUtil {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    public static String[] newStringArray(int length) {
        return length == 0 ? EMPTY_STRING_ARRAY : new String[length];
    }

    public static String[] toStringArray(Collection<String> collection) {
        return collection.toArray(EMPTY_STRING_ARRAY);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toObjectArray(Collection<T> collection, Class<T> aClass) {
        return collection.toArray((T[]) Array.newInstance(aClass, collection.size()));
    }

    public static Object[] toObjectArray(Collection<?> collection) {
        return collection.toArray();
    }

    /** The index of the first element equal to the given one, or -1. */
    public static <T> int find(T[] array, T element) {
        for (int i = 0; i < array.length; i++) {
            if (element == null ? array[i] == null : element.equals(array[i])) return i;
        }
        return -1;
    }
}
