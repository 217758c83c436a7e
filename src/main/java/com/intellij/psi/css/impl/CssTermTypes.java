package com.intellij.psi.css.impl;

/**
 * Kinds of value terms, as CssTerm.getTermType() tells them.
 */
public interface CssTermTypes {
  /**
   * getTermType returns one of these codes; each must stay distinct.
   */
  int UNKNOWN = 0;
  int IDENT = 1;
  int NUMBER = 2;
  int LENGTH = 3;
  int PERCENTAGE = 4;
  int ANGLE = 5;
  int TIME = 6;
  int FREQUENCY = 7;
  int COLOR = 8;
  int URI = 9;
  int STRING = 10;
  int FUNCTION = 11;
}
