// Stand-in for the host IDE platform's changer of attribute value text: the value is parsed anew
// in a file of the same type and put in place of the old one.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;

public class XmlAttributeValueManipulator implements ElementManipulator<XmlAttributeValue> {
    @Override
    public XmlAttributeValue handleContentChange(XmlAttributeValue element, TextRange range, String newContent) throws IncorrectOperationException {
        String text = element.getText();
        String newText = text.substring(0, range.getStartOffset()) + newContent + text.substring(range.getEndOffset());
        XmlAttribute attribute = (XmlAttribute) element.getParent();
        PsiFile file = element.getContainingFile();
        XmlFile dummy = (XmlFile) PsiFileFactory.getInstance(file.getProject()).createFileFromText(
                "dummy." + file.getFileType().getDefaultExtension(), file.getFileType(), "<a " + attribute.getName() + "=" + newText + "/>");
        XmlAttributeValue value = dummy.getDocument().getRootTag().getAttributes()[0].getValueElement();
        if (value == null) throw new IncorrectOperationException("not an attribute value: " + newText);
        return (XmlAttributeValue) element.replace(value);
    }
}
