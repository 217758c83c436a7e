// Stand-in for the host IDE platform's language registry entry.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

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

    /** The registered instance of a language class; loading the class registers it. */
    public static <T extends Language> T findInstance(Class<T> aClass) {
        try {
            Class.forName(aClass.getName(), true, aClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (Language language : BY_ID.values()) {
            if (aClass.isInstance(language)) return aClass.cast(language);
        }
        return null;
    }

    /** The file type of the language's files; the stand-in languages name none. */
    public LanguageFileType getAssociatedFileType() {
        return null;
    }

    public boolean isKindOf(Language another) {
        // Identity only, unlike the platform, which also walks this language's base languages.
        return this == another;
    }

    @Override
    public String toString() {
        return "Language: " + myID;
    }
}
