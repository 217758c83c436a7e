// Stand-in for the host IDE platform's value shown in the debugger's trees.
package com.intellij.xdebugger.frame;

public abstract class XValue {
}
