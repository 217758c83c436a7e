// Stand-in for the host IDE platform's value computed once per owner and kept in its user data.
package com.intellij.openapi.util;

public abstract class UserDataCache<T, Owner extends UserDataHolder, Param> {
    protected abstract T compute(Owner owner, Param p);

    /** The owner's value under the key, computed and kept when it has none. */
    public T get(Key<T> key, Owner owner, Param p) {
        T value = owner.getUserData(key);
        if (value == null) {
            value = compute(owner, p);
            owner.putUserData(key, value);
        }
        return value;
    }

    public void clear(Key<T> key, Owner owner) {
        owner.putUserData(key, null);
    }
}
