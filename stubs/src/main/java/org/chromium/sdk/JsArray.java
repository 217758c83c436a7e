// Replacement for the browser debugging SDK's array value.
package org.chromium.sdk;

import java.util.SortedMap;

public interface JsArray extends JsObject {
    int length();

    /** The elements present, by index. */
    SortedMap<Integer, ? extends JsVariable> toSparseArray();
}
