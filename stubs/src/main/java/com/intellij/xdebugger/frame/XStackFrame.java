// Stand-in for the host IDE platform's frame of a suspended debuggee's stack.
package com.intellij.xdebugger.frame;

import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

public abstract class XStackFrame {
    /** The position, or null when the frame has none. */
    public XSourcePosition getSourcePosition() {
        return null;
    }

    public XDebuggerEvaluator getEvaluator() {
        return null;
    }

    /** Frames with equal objects are the same frame across stops. */
    public Object getEqualityObject() {
        return null;
    }

    /** No variables unless the frame has some. */
    public void computeChildren(XCompositeNode node) {
        node.addChildren(XValueChildrenList.EMPTY, true);
    }

    /** The frame's label in the frames list: its position, or a note that it has none. */
    public void customizePresentation(SimpleColoredComponent component) {
        XSourcePosition position = getSourcePosition();
        component.append(position != null ? position.getFile().getName() + ":" + (position.getLine() + 1) : "<frame not available>",
                SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }
}
