package com.intellij.psi.css;

/**
 * A pseudo-element: ::name
 */
public interface CssPseudoElement extends CssSelectorSuffix {
}
