// Replacement for the browser debugging SDK's named value (a variable, a property, an evaluation result).
package org.chromium.sdk;

public interface JsVariable {
    String getName();

    JsValue getValue();

    boolean isReadable();

    /** The expression that reads this value in its frame, or null. */
    String getFullyQualifiedName();
}
