// Stand-in for the host IDE platform's map-backed user data holder.
package com.intellij.openapi.util;

import java.util.HashMap;
import java.util.Map;

public class UserDataHolderBase implements UserDataHolder, Cloneable {
    /**
     * An unsynchronized HashMap, where the platform's holder supports concurrent reads and writes.
     */
    private Map<Key<?>, Object> myUserData;

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getUserData(Key<T> key) {
        return myUserData == null ? null : (T) myUserData.get(key);
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
        if (myUserData == null) myUserData = new HashMap<>();
        myUserData.put(key, value);
    }

    @Override
    protected Object clone() {
        try {
            UserDataHolderBase copy = (UserDataHolderBase) super.clone();
            copy.myUserData = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
