// Stand-in for the host IDE platform's completion item whose object and text can be replaced.
package com.intellij.codeInsight.lookup;

public class LookupItem<T> extends LookupElement {
    private Object myObject;
    private String myLookupString;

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
}
