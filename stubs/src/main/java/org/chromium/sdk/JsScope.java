// Replacement for the browser debugging SDK's variable scope of a frame.
package org.chromium.sdk;

import java.util.List;

public interface JsScope {
    enum Type { GLOBAL, LOCAL, CLOSURE, CATCH, WITH, UNKNOWN }

    Type getType();

    List<? extends JsVariable> getVariables();
}
