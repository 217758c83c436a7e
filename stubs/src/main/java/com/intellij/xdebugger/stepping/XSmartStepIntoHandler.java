// Stand-in for the host IDE platform's smart step into: the calls at a position, and the step into one of them.
package com.intellij.xdebugger.stepping;

import com.intellij.xdebugger.XSourcePosition;

import java.util.List;

public abstract class XSmartStepIntoHandler<V extends XSmartStepIntoVariant> {
    public abstract List<V> computeSmartStepVariants(XSourcePosition position);

    public abstract void startStepInto(V variant);
}
