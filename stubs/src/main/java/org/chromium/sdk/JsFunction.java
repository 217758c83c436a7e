// Replacement for the browser debugging SDK's function value.
package org.chromium.sdk;

public interface JsFunction extends JsObject {
    Script getScript();

    TextStreamPosition getOpenParenPosition();
}
