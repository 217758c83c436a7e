// Stand-in for the host IDE platform's structure of an XML file: the file, its root tag and the
// tags below; a registered provider may give a tag a node of its own.
package com.intellij.ide.structureView.impl.xml;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.ide.structureView.xml.XmlStructureViewElementProvider;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XmlStructureViewTreeModel implements StructureViewModel {
    private final XmlFile myFile;

    public XmlStructureViewTreeModel(XmlFile file) {
        myFile = file;
    }

    @Override
    public StructureViewTreeElement getRoot() {
        return new PsiTreeElementBase<XmlFile>(myFile) {
            @Override
            public Collection<StructureViewTreeElement> getChildrenBase() {
                XmlTag root = myFile.getDocument() == null ? null : myFile.getDocument().getRootTag();
                return root == null ? List.of() : nodes(new XmlTag[]{root});
            }

            @Override
            public String getPresentableText() {
                return myFile.getName();
            }
        };
    }

    @Override
    public Sorter[] getSorters() {
        return new Sorter[0];
    }

    /** Each tag's node: the first custom one a registered provider gives, else a node of its name over its sub-tags. */
    private static List<StructureViewTreeElement> nodes(XmlTag[] tags) {
        List<StructureViewTreeElement> nodes = new ArrayList<>();
        for (XmlTag tag : tags) {
            StructureViewTreeElement node = null;
            for (XmlStructureViewElementProvider provider : XmlStructureViewElementProvider.EXTENSION_POINT_NAME.getExtensions()) {
                if (node == null) node = provider.createCustomXmlTagTreeElement(tag);
            }
            nodes.add(node != null ? node : new PsiTreeElementBase<XmlTag>(tag) {
                @Override
                public Collection<StructureViewTreeElement> getChildrenBase() {
                    return nodes(tag.getSubTags());
                }

                @Override
                public String getPresentableText() {
                    return tag.getName();
                }
            });
        }
        return nodes;
    }
}
