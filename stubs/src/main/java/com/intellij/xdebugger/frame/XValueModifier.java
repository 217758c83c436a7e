// Stand-in for the host IDE platform's editor of a variable's value.
package com.intellij.xdebugger.frame;

public abstract class XValueModifier {
    /** Sets the value to what the expression gives. */
    public abstract void setValue(String expression, XModificationCallback callback);

    public interface XModificationCallback {
        void valueModified();

        void errorOccurred(String errorMessage);
    }
}
