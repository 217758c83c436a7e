// Stand-in for the host IDE platform's one call a smart step into can enter.
package com.intellij.xdebugger.stepping;

public abstract class XSmartStepIntoVariant {
    public abstract String getText();
}
