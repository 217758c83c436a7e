// Stand-in for the host IDE platform's own registrations (its languages, file types and parser
// definitions, with its JavaScript plug-in's), written like plugin.xml; the registry reads them after the plug-in's.
package host;

final class HostExtensions {
    static final String XML = """
            <plugin>
                <extensions defaultExtensionNs="com.intellij">
                    <fileType name="HTML" implementationClass="com.intellij.ide.highlighter.HtmlFileType" fieldName="INSTANCE" extensions="html;htm"/>
                    <fileType name="XHTML" implementationClass="com.intellij.ide.highlighter.XHtmlFileType" fieldName="INSTANCE" extensions="xhtml"/>
                    <fileType name="XML" implementationClass="com.intellij.ide.highlighter.XmlFileType" fieldName="INSTANCE" extensions="xml"/>
                    <fileType name="Image" implementationClass="org.intellij.images.fileTypes.ImageFileTypeManager" fieldName="IMAGE_FILE_TYPE" extensions="png;gif;jpg;jpeg;bmp;ico"/>
                    <fileType name="JavaScript" implementationClass="com.intellij.lang.javascript.JavaScriptSupportLoader" fieldName="JAVASCRIPT" extensions="js"/>
                    <lang.parserDefinition language="HTML" implementationClass="com.intellij.lang.html.HTMLParserDefinition"/>
                    <lang.parserDefinition language="XHTML" implementationClass="com.intellij.lang.xhtml.XHTMLParserDefinition"/>
                    <lang.parserDefinition language="XML" implementationClass="com.intellij.lang.xml.XMLParserDefinition"/>
                    <lang.parserDefinition language="JavaScript" implementationClass="com.intellij.lang.javascript.JavascriptParserDefinition"/>
                    <lang.ast.factory language="JavaScript" implementationClass="com.intellij.lang.javascript.JavascriptParserDefinition$Factory"/>
                    <lang.elementManipulator forClass="com.intellij.psi.xml.XmlAttributeValue"
                                             implementationClass="com.intellij.psi.impl.source.xml.XmlAttributeValueManipulator"/>
                </extensions>
            </plugin>
            """;

    private HostExtensions() {
    }
}
