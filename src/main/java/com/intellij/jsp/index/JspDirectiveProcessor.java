/*
 * Scans raw JSP or JSPX text for directives and hands each one to the subclass's processDirective,
 * parsed into a JspDirective tag and paired with its kind and start offset. Plain JSP is lexed
 * with JspLexer2, and the text of each JSP_DIRECTIVE token is parsed. JSPX is read with NanoXML:
 * elements in the JSP page namespace whose name maps to a directive kind are rebuilt as <%@ name
 * attr="value"%> text and parsed the same way. Each parsed directive is attached to a new
 * DummyHolder, linked to the original file when there is one, and marked as generated.
 */
package com.intellij.jsp.index;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.IdentityCharTable;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.parsing.jsp.JspLexer2;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.text.CharSequenceReader;
import com.intellij.util.xml.NanoXmlUtil;

import java.util.Collections;

public abstract class JspDirectiveProcessor
{
	protected final PsiManager psiManager;
	protected final BaseJspFile originalFile;
	/**
	 * Fixed at construction; decides which scanner processDirectives uses.
	 */
	private final boolean isJspx;

	public JspDirectiveProcessor(PsiManager psiManager, boolean isJspx)
	{
		this.psiManager = psiManager;
		this.isJspx = isJspx;
		// Without an original file, holders get no original-file link and parsing relies only on
		// the given manager.
		originalFile = null;
	}

	public JspDirectiveProcessor(BaseJspFile originalFile)
	{
		this.originalFile = originalFile;
		// JSPX mode follows the file's own type, so a file of any other type is scanned as plain
		// JSP.
		isJspx = originalFile.getFileType().equals(StdFileTypes.JSPX);
		psiManager = originalFile.getManager();
	}

	protected abstract void processDirective(XmlTag tag, JspDirectiveKind kind, int startOffset);

	public void processDirectives(final CharSequence fileText)
	{
		if (isJspx)
		{
			processJspx(fileText);
		}
		else
		{
			processJsp(fileText);
		}
	}

	private void processJsp(final CharSequence fileText)
	{
		// Only JSP_DIRECTIVE tokens are used; each is passed on with its start and end so that the
		// directive text is a subsequence of the lexer buffer.
		Lexer lexer = new JspLexer2(Collections.emptySet(), false, false);
		lexer.start(fileText);
		IElementType token;
		while((token = lexer.getTokenType()) != null)
		{
			if(token == BaseJspElementType.JSP_DIRECTIVE)
			{
				processDirective(lexer.getBufferSequence(), lexer.getTokenStart(), lexer.getTokenEnd());
			}
			lexer.advance();
		}
	}

	private void processDirective(final CharSequence fileText, final int start, final int end)
	{
		// A new holder for each directive gives the parsed tree a parent file and a PsiManager.
		final DummyHolder holder = new DummyHolder(psiManager, null, BaseJspElementType.JSP_DIRECTIVE.getLanguage());
		if(originalFile != null)
		{
			holder.setOriginalFile(originalFile);
		}
		final FileElement holderElement = holder.getTreeElement();
		// Only the directive slice is parsed, so offsets inside the tree start at zero; the
		// caller's start offset is passed on separately to locate the directive in the file.
		final JspDirective directive = (JspDirective) BaseJspElementType.JSP_DIRECTIVE.parse(fileText.subSequence(start, end), IdentityCharTable.INSTANCE);
		holderElement.rawAddChildren((TreeElement) directive);
		CodeEditUtil.setNodeGenerated((TreeElement) directive, true);

		// Directives whose kind cannot be determined are dropped without being reported.
		final JspDirectiveKind kind = BaseJspUtil.getDirectiveKindByTag(directive);
		if(kind != null)
		{
			processDirective(directive, kind, start);
		}
	}

	private void processJspx(final CharSequence fileText)
	{
		NanoXmlUtil.parse(new CharSequenceReader(fileText), new NanoXmlUtil.IXMLBuilderAdapter()
		{
			// Shared across elements; it holds one synthetic directive at a time and is cleared
			// after each one.
			StringBuffer buf = new StringBuffer(50);
			JspDirectiveKind directiveKind;

			public void startElement(final String name, final String nsPrefix, final String nsURI, final String systemID, final int lineNr) throws Exception
			{
				// Only elements in the JSP page namespace are candidates; the prefix itself is not
				// checked.
				if("http://java.sun.com/JSP/Page".equals(nsURI))
				{
					directiveKind = BaseJspUtil.getDirectiveKindByName(name);
					if(directiveKind != null)
					{
						buf.append("<%@ ").append(name);
					}
				}
			}

			public void addAttribute(final String key, final String nsPrefix, final String nsURI, final String value, final String type) throws Exception
			{
				if(directiveKind != null)
				{
					// Example: key import with value java.util.* appends import="java.util.*"; the
					// value is copied as given.
					buf.append(' ').append(key).append("=\"").append(value).append('\"');
				}
			}

			public void elementAttributesProcessed(final String name, final String nsPrefix, final String nsURI) throws Exception
			{
				if(directiveKind != null)
				{
					buf.append("%>");
					// JSPX offsets are not tracked: the buffer holds only the synthetic directive,
					// so the start offset passed on is always 0.
					JspDirectiveProcessor.this.processDirective(buf, 0, buf.length());
					buf.setLength(0);
					// the directive is finished; following non-JSP elements must not be collected
					directiveKind = null;
				}
			}
		});
	}

}
