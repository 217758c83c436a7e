// Replacement for the browser debugging SDK's snapshot of one suspension of the VM.
package org.chromium.sdk;

import java.util.Collection;
import java.util.List;

public interface DebugContext {
    enum State { NORMAL, EXCEPTION }

    enum StepAction { IN, OUT, OVER, CONTINUE }

    interface ContinueCallback {
        void success();

        void failure(String errorMessage);
    }

    State getState();

    /** The thrown value when the state is EXCEPTION, else null. */
    ExceptionData getExceptionData();

    Collection<? extends Breakpoint> getBreakpointsHit();

    List<? extends CallFrame> getCallFrames();

    JsEvaluateContext getGlobalEvaluateContext();

    RemoteValueMapping getDefaultRemoteValueMapping();

    void continueVm(StepAction stepAction, int stepCount, ContinueCallback callback);
}
