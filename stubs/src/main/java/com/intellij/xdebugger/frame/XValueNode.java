// Stand-in for the host IDE platform's tree node that shows one value.
package com.intellij.xdebugger.frame;

import com.intellij.util.NotNullFunction;

import javax.swing.Icon;

public interface XValueNode {
    /** The presenter, when there is one, turns the value into its shown text. */
    void setPresentation(Icon icon, String type, String value, NotNullFunction<String, String> valuePresenter, boolean hasChildren);

    void setPresentation(Icon icon, String type, String separator, String value, boolean hasChildren);

    void setFullValueEvaluator(XFullValueEvaluator fullValueEvaluator);
}
