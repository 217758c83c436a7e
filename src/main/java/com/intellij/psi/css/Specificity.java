package com.intellij.psi.css;

/**
 * The weight of a selector in the cascade: its ids, then its classes, attributes and
 * pseudo-classes, then its element names; a higher count in an earlier place wins.
 */
public class Specificity implements Comparable<Specificity> {
  private final int myIds;
  private final int myClassesAttributesPseudoClasses;
  private final int myElements;

  public Specificity(int ids, int classesAttributesPseudoClasses, int elements) {
    myIds = ids;
    myClassesAttributesPseudoClasses = classesAttributesPseudoClasses;
    myElements = elements;
  }

  public int compareTo(Specificity other) {
    // Ids decide first, so 1,0,0 beats 0,9,9. Only the sign of the result matters.
    if (myIds != other.myIds) return myIds - other.myIds;
    if (myClassesAttributesPseudoClasses != other.myClassesAttributesPseudoClasses) {
      return myClassesAttributesPseudoClasses - other.myClassesAttributesPseudoClasses;
    }
    return myElements - other.myElements;
  }

  public String toString() {
    // Printed as ids, classes and element names, e.g. "1,2,0".
    return myIds + "," + myClassesAttributesPseudoClasses + "," + myElements;
  }
}
