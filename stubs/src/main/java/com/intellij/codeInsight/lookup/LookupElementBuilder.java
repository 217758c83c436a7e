// Stand-in for the host IDE platform's completion item made from an object and its text.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;

public final class LookupElementBuilder extends LookupElement {
    private final Object myObject;
    private final String myLookupString;
    private final InsertHandler<LookupElement> myInsertHandler;

    private LookupElementBuilder(Object object, String lookupString, InsertHandler<LookupElement> insertHandler) {
        myObject = object;
        myLookupString = lookupString;
        myInsertHandler = insertHandler;
    }

    public static LookupElementBuilder create(String lookupString) {
        return create(lookupString, lookupString);
    }

    public static LookupElementBuilder create(Object object, String lookupString) {
        return new LookupElementBuilder(object, lookupString, null);
    }

    /** A copy of this item with the handler that runs after it is inserted. */
    public LookupElementBuilder setInsertHandler(InsertHandler<LookupElement> insertHandler) {
        return new LookupElementBuilder(myObject, myLookupString, insertHandler);
    }

    @Override
    public Object getObject() {
        return myObject;
    }

    @Override
    public String getLookupString() {
        return myLookupString;
    }

    /** The handler run after the item is inserted, or null. */
    public InsertHandler<LookupElement> getInsertHandler() {
        return myInsertHandler;
    }

    @Override
    public String toString() {
        return myLookupString;
    }
}
