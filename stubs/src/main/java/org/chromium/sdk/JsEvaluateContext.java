// Replacement for the browser debugging SDK's place where expressions are evaluated (a frame or the page).
package org.chromium.sdk;

import java.util.Map;

public interface JsEvaluateContext {
    interface EvaluateCallback {
        void success(JsVariable variable);

        /** Also for an expression that threw: the message of the thrown value. */
        void failure(String errorMessage);
    }

    /** Returns once the callback has run. */
    void evaluateSync(String expression, Map<String, String> additionalContext, EvaluateCallback callback);

    /** Returns at once; the callback and then the sync callback run when the answer comes. */
    void evaluateAsync(String expression, Map<String, String> additionalContext, EvaluateCallback callback, SyncCallback syncCallback);
}
