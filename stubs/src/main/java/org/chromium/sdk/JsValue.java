// Replacement for the browser debugging SDK's value in the VM.
package org.chromium.sdk;

public interface JsValue {
    enum Type {
        TYPE_OBJECT, TYPE_ARRAY, TYPE_FUNCTION, TYPE_STRING, TYPE_NUMBER, TYPE_BOOLEAN, TYPE_NULL, TYPE_UNDEFINED;

        public static boolean isObjectType(Type type) {
            return type == TYPE_OBJECT || type == TYPE_ARRAY || type == TYPE_FUNCTION;
        }
    }

    interface ReloadBiggerCallback {
        void done();
    }

    Type getType();

    String getValueString();

    /** This value as an object, or null for a primitive. */
    JsObject asObject();

    boolean isTruncated();

    void reloadHeavyValue(ReloadBiggerCallback callback, SyncCallback syncCallback);
}
