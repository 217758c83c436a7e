package com.intellij.psi.css;

/**
 * The value of a declaration: its terms and separators.
 */
public interface CssTermList extends CssElement {
}
