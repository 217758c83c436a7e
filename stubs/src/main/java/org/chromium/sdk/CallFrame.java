// Replacement for the browser debugging SDK's frame of a suspended VM.
package org.chromium.sdk;

import java.util.List;

public interface CallFrame {
    String getFunctionName();

    Script getScript();

    TextStreamPosition getStatementStartPosition();

    JsEvaluateContext getEvaluateContext();

    List<? extends JsScope> getVariableScopes();
}
