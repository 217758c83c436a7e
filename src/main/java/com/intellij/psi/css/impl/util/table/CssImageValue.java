/*
 * Describes a CSS image value as a choice between a URI and one of seven image or gradient
 * function calls.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.completion.UriUserLookup;

public class CssImageValue extends CssPropertyValueImpl {

  public CssImageValue() {
    // OR makes the value match when any one child alternative matches.
    super(Type.OR);
    addChild(new CssLookupValue(new UriUserLookup(), CssTermTypes.URI));
    // All function alternatives are non-optional, so a bare name such as linear-gradient without
    // parentheses does not count as an image.
    addChild(new CssFunctionPropertyValue("image", false));
    addChild(new CssFunctionPropertyValue("element", false));                     
    addChild(new CssFunctionPropertyValue("cross-fade", false));
    addChild(new CssFunctionPropertyValue("linear-gradient", false) );
    addChild(new CssFunctionPropertyValue("radial-gradient", false) );
    addChild(new CssFunctionPropertyValue("repeating-linear-gradient", false) );
    addChild(new CssFunctionPropertyValue("repeating-radial-gradient", false) );
  }
}
