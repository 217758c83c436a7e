package com.intellij.psi.css.resolve.impl;

/**
 * Receives the property names a declaration sets, its own and those of related shorthands and
 * longhands; false stops the walk.
 */
public interface PropertyNameProcessor {
  /**
   * @param defined true when the declaration defines the property; false when the property only
   *                takes part if it was already matched
   */
  boolean process(String propertyName, boolean defined);
}
