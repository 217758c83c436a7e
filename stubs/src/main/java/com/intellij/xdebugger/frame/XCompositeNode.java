// Stand-in for the host IDE platform's tree node that receives a value's or a frame's children.
package com.intellij.xdebugger.frame;

public interface XCompositeNode {
    /** One batch of children; the last one says so. */
    void addChildren(XValueChildrenList children, boolean last);

    /** More children remain than were given. */
    void tooManyChildren(int remaining);

    void setErrorMessage(String errorMessage);

    /** The node is no longer shown. */
    boolean isObsolete();
}
