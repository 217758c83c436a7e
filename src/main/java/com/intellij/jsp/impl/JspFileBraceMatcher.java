/*
 * Extends the XML brace matcher for JSP and JSPX. Tokens of JSP element types go into their own
 * brace group, where tag matching is strict and case sensitive, while other tokens fall back to
 * the XML rules. In JSP and JSPX, structural braces also include XML tag start and end tokens and
 * any token the Java-in-JSP provider counts as a Java structural brace. JSP whitespace tokens
 * count as whitespace, JSPX gets strict tag matching for the whole file type, and plain JSP is
 * treated as a file type with single HTML tags.
 */
package com.intellij.jsp.impl;

import com.intellij.lang.jsp.JavaInJspProvider;
import com.intellij.lang.jsp.JspWithOtherWorldIntegrationService;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.jsp.IJspElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.impl.XmlBraceMatcher;

public class JspFileBraceMatcher extends XmlBraceMatcher
{
	private static final int JSP_TOKEN_GROUP = 3;
	/**
	 * Obtained once when the class loads, from the integration service, and used only by
	 * isJspJspxStructuralBrace.
	 */
	private static final JavaInJspProvider ourJavaInfoProvider = JspWithOtherWorldIntegrationService.getInstance();

	@Override
	public int getBraceTokenGroupId(IElementType tokenType)
	{
		if(tokenType instanceof IJspElementType)
		{
			return JSP_TOKEN_GROUP;
		}
		return super.getBraceTokenGroupId(tokenType);
	}

	@Override
	public boolean areTagsCaseSensitive(FileType fileType, int braceGroupId)
	{
		if(braceGroupId == JSP_TOKEN_GROUP)
		{
			return true;
		}
		return super.areTagsCaseSensitive(fileType, braceGroupId);
	}

	@Override
	protected boolean isStrictTagMatchingForFileType(FileType fileType)
	{
		return fileType == StdFileTypes.JSPX || super.isStrictTagMatchingForFileType(fileType);
	}

	@Override
	public boolean isStructuralBrace(HighlighterIterator iterator, CharSequence text, FileType fileType)
	{
		// The extra JSP/JSPX check runs only when the XML rules reject the token, so an XML yes
		// always stands.
		if(!super.isStructuralBrace(iterator, text, fileType))
		{
			return (fileType == StdFileTypes.JSP || fileType == StdFileTypes.JSPX) && isJspJspxStructuralBrace(iterator.getTokenType());
		}
		return true;
	}

	private static boolean isJspJspxStructuralBrace(IElementType tokenType)
	{
		return tokenType == XmlTokenType.XML_START_TAG_START ||
				tokenType == XmlTokenType.XML_TAG_END ||
				tokenType == XmlTokenType.XML_EMPTY_ELEMENT_END ||
				ourJavaInfoProvider.isJavaStructuralBrace(tokenType);
	}

	@Override
	public boolean isStrictTagMatching(FileType fileType, int braceGroupId)
	{
		switch(braceGroupId)
		{
			case JSP_TOKEN_GROUP:
				return true;
			default:
				return super.isStrictTagMatching(fileType, braceGroupId);
		}
	}

	@Override
	protected boolean isWhitespace(IElementType tokenType)
	{
		return tokenType == JspTokenType.JSP_WHITE_SPACE || super.isWhitespace(tokenType);
	}


	@Override
	protected boolean isFileTypeWithSingleHtmlTags(FileType fileType)
	{
		return fileType == StdFileTypes.JSP || super.isFileTypeWithSingleHtmlTags(fileType);
	}
}
