// Stand-in for the host IDE platform's value shown in the debugger's trees.
package com.intellij.xdebugger.frame;

public abstract class XValue {
    public abstract void computePresentation(XValueNode node, XValuePlace place);

    /** No children unless the value has some. */
    public void computeChildren(XCompositeNode node) {
        node.addChildren(XValueChildrenList.EMPTY, true);
    }

    public XValueModifier getModifier() {
        return null;
    }

    public void computeSourcePosition(XNavigatable navigatable) {
    }

    public String getEvaluationExpression() {
        return null;
    }
}
