// Stand-in for the host IDE platform's type of lazily parsed nodes: the node keeps its text and is
// parsed by its language's parser on first access.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LazyParseableElement;

public class ILazyParseableElementType extends IElementType {
    public ILazyParseableElementType(String debugName, Language language) {
        super(debugName, language);
    }

    public ASTNode createNode(CharSequence text) {
        return new LazyParseableElement(this, text);
    }

    /** Parses the chameleon's text with this type as root; returns the first node of the result. */
    public ASTNode parseContents(ASTNode chameleon) {
        ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguageForParser(chameleon.getPsi()));
        // Lexer and parser get a null project; the platform passes the chameleon's.
        PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(null), chameleon.getChars());
        return definition.createParser(null).parse(this, builder).getFirstChildNode();
    }

    protected Language getLanguageForParser(PsiElement psi) {
        return getLanguage();
    }
}
