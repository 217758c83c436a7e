// Stand-in for the host IDE platform's evaluator of a value's whole text, when the shown text is cut.
package com.intellij.xdebugger.frame;

public abstract class XFullValueEvaluator {
    public abstract void startEvaluation(XFullValueEvaluationCallback callback);

    public interface XFullValueEvaluationCallback {
        void evaluated(String fullValue);

        void errorOccurred(String errorMessage);
    }
}
