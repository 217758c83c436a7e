package com.intellij.psi.css;

/**
 * An @charset rule.
 */
public interface CssCharset extends CssElement {
}
