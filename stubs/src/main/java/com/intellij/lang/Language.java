// Stand-in for the host IDE platform's language registry entry.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
    private static final Map<String, Language> BY_ID = new ConcurrentHashMap<>();
    private final String myID;

    protected Language(String id) {
        myID = id;
        BY_ID.put(id, this);
    }

    public String getID() {
        return myID;
    }

    public static Language findLanguageByID(String id) {
        return BY_ID.get(id);
    }

    @Override
    public String toString() {
        return "Language: " + myID;
    }
}
