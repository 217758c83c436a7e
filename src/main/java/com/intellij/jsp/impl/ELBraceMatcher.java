/*
 * Brace matching for JSP expression-language tokens: square brackets and parentheses form the two
 * pairs, neither marked structural, paired braces are allowed before any token, and a construct
 * starts at its opening brace.
 */
package com.intellij.jsp.impl;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ELBraceMatcher implements PairedBraceMatcher
{
	private final BracePair[] pairs;

	public ELBraceMatcher()
	{
		// Built once per instance; getPairs returns this same array every time.
		pairs = new BracePair[] {
				new BracePair(ELTokenType.JSP_EL_LBRACKET, ELTokenType.JSP_EL_RBRACKET, false),
				new BracePair(ELTokenType.JSP_EL_LPARENTH, ELTokenType.JSP_EL_RPARENTH, false)
		};
	}

	public BracePair[] getPairs()
	{
		return pairs;
	}

	public boolean isPairedBracesAllowedBeforeType(@NotNull final IElementType lbraceType, @Nullable final IElementType contextType)
	{
		return true;
	}

	/**
	 * No lookback is done: the construct is taken to begin exactly at the opening brace offset.
	 */
	public int getCodeConstructStart(final PsiFile file, final int openingBraceOffset)
	{
		return openingBraceOffset;
	}
}
