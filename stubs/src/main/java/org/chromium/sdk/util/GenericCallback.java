// Replacement for the browser debugging SDK's callback of a call with a result.
package org.chromium.sdk.util;

public interface GenericCallback<T> {
    void success(T value);

    void failure(Exception exception);
}
