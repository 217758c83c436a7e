// Stand-in for the host IDE platform's entry of a colour settings page for a plain colour.
package com.intellij.openapi.options.colors;

public class ColorDescriptor {
    public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];
}
