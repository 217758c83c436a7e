/*
 * Element type that splits a JSP file into template data and outer JSP fragments for the
 * template-language machinery. The base lexer is a JspLexer bound to the file's base-language PSI.
 * JSP fragments become JspOuterLanguageElement leaves holding the interned token text. The fake
 * file type made for the template language detects its charset through the JSP integration
 * service.
 */
package com.intellij.jsp.impl;

import com.intellij.lang.Language;
import com.intellij.lang.jsp.JspWithOtherWorldIntegrationService;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerUtil;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.jsp.jspXml.JspOuterLanguageElement;
import com.intellij.psi.impl.source.parsing.jsp.JspLexer;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.templateLanguages.OuterLanguageElementImpl;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.CharTable;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspTemplateType extends TemplateDataElementType
{
	public JspTemplateType()
	{
		// Registers as JSP_TEMPLATE with the Java holder language; JSP_TEMPLATE_DATA tokens are
		// the template text and JSP_FRAGMENT tokens are the outer pieces.
		super("JSP_TEMPLATE", JspxFileViewProvider.JAVA_HOLDER_METHOD_TREE_LANGUAGE, JspTokenType.JSP_TEMPLATE_DATA, JspTokenType.JSP_FRAGMENT);
	}

	@Override
	protected JspLexer createBaseLexer(final TemplateLanguageFileViewProvider viewProvider)
	{
		JspLexer baseLexer = new JspLexer(true);
		// The cast requires the view provider's base-language PSI to be a BaseJspFile; any other
		// file throws ClassCastException here.
		baseLexer.setFile((BaseJspFile) viewProvider.getPsi(viewProvider.getBaseLanguage()));
		return baseLexer;
	}

	protected OuterLanguageElementImpl createOuterLanguageElement(final Lexer lexer, final CharTable table, final IElementType tt)
	{
		return new JspOuterLanguageElement(tt, LexerUtil.internToken(lexer, table));
	}

	protected LanguageFileType createTemplateFakeFileType(final Language language)
	{
		return new TemplateFileType(language)
		{
			// Both overrides delegate to the same JSP-spec charset detection and pass this fake
			// type's language: this one works from raw bytes, the other from already decoded text.
			public String getCharset(@NotNull final VirtualFile file, final byte[] content)
			{
				return JspWithOtherWorldIntegrationService.getInstance().detectCharsetAsPerJspSpec(file, content, getLanguage());
			}


			public Charset extractCharsetFromFileContent(@Nullable final Project project, @Nullable final VirtualFile file, @NotNull final String content)
			{
				return JspWithOtherWorldIntegrationService.getInstance().detectCharsetAsPerJspSpec(project, file, content, getLanguage());
			}
		};
	}
}
