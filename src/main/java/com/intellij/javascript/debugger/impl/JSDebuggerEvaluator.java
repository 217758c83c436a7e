package com.intellij.javascript.debugger.impl;

import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

/**
 * Base of the evaluators of JavaScript expressions in a browser's stack frame.
 */
public abstract class JSDebuggerEvaluator extends XDebuggerEvaluator {
}
