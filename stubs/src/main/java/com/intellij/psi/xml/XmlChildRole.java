// Stand-in for the host IDE platform's finders of a node's children by their role.
package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import host.Registry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XmlChildRole {
    /** The "</" that starts a tag's end tag, or null when the tag has none. */
    public static final RoleFinder CLOSING_TAG_START_FINDER = parent -> parent.findChildByType(XmlTokenType.XML_END_TAG_START);

    /**
     * The token that ends a tag's start tag: its '>', or a token of a type the registered
     * providers give (<xml.startTagEndToken implementation=".."/>); null when there is none.
     */
    public static final RoleFinder START_TAG_END_FINDER = parent -> {
        Set<IElementType> types = new HashSet<>(List.of(XmlTokenType.XML_TAG_END));
        for (Object provider : Registry.extensions("com.intellij.xml.startTagEndToken")) {
            types.addAll(List.of(((StartTagEndTokenProvider) provider).getTypes()));
        }
        for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (types.contains(child.getElementType())) return child;
        }
        return null;
    };

    public interface StartTagEndTokenProvider {
        IElementType[] getTypes();
    }

    public interface RoleFinder {
        ASTNode findChild(ASTNode parent);
    }
}
