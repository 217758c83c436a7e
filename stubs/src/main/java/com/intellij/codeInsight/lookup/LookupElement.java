// Stand-in for the host IDE platform's completion item.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
    public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

    /** The object the item stands for. */
    public abstract Object getObject();

    /** The text the item inserts. */
    public String getLookupString() {
        // The text defaults to the object's string here; in the platform, subclasses must supply
        // it.
        return String.valueOf(getObject());
    }
}
