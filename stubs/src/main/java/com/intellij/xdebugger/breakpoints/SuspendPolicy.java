// Stand-in for the host IDE platform's suspend policy of a breakpoint: whether a hit suspends.
package com.intellij.xdebugger.breakpoints;

public enum SuspendPolicy {
    ALL, NONE
}
