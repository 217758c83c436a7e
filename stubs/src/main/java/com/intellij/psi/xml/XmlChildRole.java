// Stand-in for the host IDE platform's finders of a node's children by their role.
package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;

public class XmlChildRole {
    /** The "</" that starts a tag's end tag, or null when the tag has none. */
    public static final RoleFinder CLOSING_TAG_START_FINDER = parent -> parent.findChildByType(XmlTokenType.XML_END_TAG_START);

    public interface RoleFinder {
        ASTNode findChild(ASTNode parent);
    }
}
