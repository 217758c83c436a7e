// Stand-in for the host IDE platform's decision on a character typed while a lookup is open.
package com.intellij.codeInsight.lookup;

public abstract class CharFilter {
    public enum Result {
        /** The character extends the prefix and the lookup stays open. */
        ADD_TO_PREFIX,
        /** The current item is inserted, then the character, and the lookup closes. */
        SELECT_ITEM_AND_FINISH_LOOKUP,
        /** The lookup closes without inserting an item. */
        HIDE_LOOKUP
    }

    /** The decision, or null to leave it to the other filters. */
    public abstract Result acceptChar(char c, int prefixLength, Lookup lookup);
}
