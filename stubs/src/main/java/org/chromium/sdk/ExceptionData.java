// Replacement for the browser debugging SDK's thrown value of an exception stop.
package org.chromium.sdk;

public interface ExceptionData {
    JsValue getExceptionValue();
}
