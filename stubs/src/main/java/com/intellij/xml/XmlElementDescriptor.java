// Stand-in for the host IDE platform's description of a tag.
package com.intellij.xml;

public interface XmlElementDescriptor {
}
