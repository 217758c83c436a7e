// Stand-in for the host IDE platform's helpers on XML elements.
package com.intellij.openapi.util;

import org.w3c.dom.Element;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringWriter;

/**
 * Works on W3C DOM elements, where the platform's JDOMUtil works on JDOM elements.
 */
public class JDOMUtil {
    /** The element as indented XML text, without a declaration. */
    public static String writeElement(Element element) {
        try {
            var transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(out));
            return out.toString().trim();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
