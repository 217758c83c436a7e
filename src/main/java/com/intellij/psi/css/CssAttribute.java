package com.intellij.psi.css;

/**
 * An attribute selector: [name], [name=value] ...
 */
public interface CssAttribute extends CssSelectorSuffix {
}
