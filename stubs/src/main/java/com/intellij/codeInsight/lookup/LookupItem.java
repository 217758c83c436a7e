// Stand-in for the host IDE platform's completion item whose object and text can be replaced.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

/**
 * Completion item whose object and lookup string can be replaced after creation, with per-item
 * attributes stored by key.
 */
public class LookupItem<T> extends LookupElement {
    private Object myObject;
    private String myLookupString;
    private final Map<Key<?>, Object> myAttributes = new HashMap<>();

    public LookupItem(T object, String lookupString) {
        myObject = object;
        myLookupString = lookupString;
    }

    public void setObject(Object object) {
        myObject = object;
    }

    public void setLookupString(String lookupString) {
        myLookupString = lookupString;
    }

    @Override
    public Object getObject() {
        return myObject;
    }

    @Override
    public String getLookupString() {
        return myLookupString;
    }

    public <A> A getAttribute(Key<A> key) {
        return (A) myAttributes.get(key);
    }

    public <A> void setAttribute(Key<A> key, A value) {
        myAttributes.put(key, value);
    }
}
