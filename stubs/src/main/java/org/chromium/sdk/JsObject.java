// Replacement for the browser debugging SDK's object value.
package org.chromium.sdk;

import java.util.Collection;

public interface JsObject extends JsValue {
    String getRefId();

    /** The own property of that name, or null. */
    JsVariable getProperty(String name);

    Collection<? extends JsVariable> getProperties();

    JsArray asArray();

    JsFunction asFunction();
}
