package com.intellij.psi.css;

/**
 * A pseudo-class: :name
 */
public interface CssPseudoClass extends CssSelectorSuffix {
}
