/*
 * Checks the Apache configuration language support: the registered lexer's token stream and the
 * parser's tree for valid and broken input. parse builds a PSI file through a single-root view
 * provider over an in-memory file and first asserts the tree reproduces the text exactly. shape
 * then flattens the AST into a compact string of composite element types and error messages, so
 * each test compares a whole tree with one equality.
 */
package com.intellij.lang.apacheConfig;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.apacheConfig.psi.ACArgument;
import com.intellij.lang.apacheConfig.psi.ACDirective;
import com.intellij.lang.apacheConfig.psi.ACFile;
import com.intellij.lang.apacheConfig.psi.ACSection;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.testFramework.LightVirtualFile;
import host.HostProject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.lang.apacheConfig.parser.ApacheConfigElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class ApacheConfigParserTest {
    /**
     * Looked up once from the language registry; only the lexer test uses it directly, while parse
     * goes through the PSI manager.
     */
    private static final ParserDefinition DEFINITION = LanguageParserDefinitions.INSTANCE.forLanguage(ApacheConfigLanguage.INSTANCE);

    private static PsiFile parse(String text) {
        PsiFile file = new SingleRootFileViewProvider(PsiManager.getInstance(HostProject.INSTANCE),
                new LightVirtualFile("httpd.conf", null, text), ApacheConfigLanguage.INSTANCE).getPsi(ApacheConfigLanguage.INSTANCE);
        // Round-trip check: if parsing dropped or duplicated characters, the test fails here
        // before any shape is compared.
        assertEquals(text, file.getText());
        return file;
    }

    /** The composite nodes as TYPE(children), leaves left out; errors as !message. */
    private static String shape(ASTNode node) {
        // An error node ends the recursion and prints as ! plus its description, so none of its
        // children appear; a missing section name shows as !Section name expected.
        if (node.getPsi() instanceof PsiErrorElement) return "!" + ((PsiErrorElement) node.getPsi()).getErrorDescription();
        StringBuilder children = new StringBuilder();
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            // Leaf tokens such as words, whitespace and comments are skipped; a node with no
            // composite children prints as its bare type, for example SECTION_FOOTER.
            if (child instanceof LeafElement) continue;
            children.append(children.length() == 0 ? "" : " ").append(shape(child));
        }
        return node.getElementType() + (children.length() == 0 ? "" : "(" + children + ")");
    }

    @Test
    void lexesCommentsSectionsQuotesAndContinuations() {
        Lexer lexer = DEFINITION.createLexer(null);
        List<Object> tokens = new ArrayList<>();
        // The input holds a comment line, a section header with a quoted two-word name, a
        // directive continued by backslash-newline, and a closing tag. The expected list keeps the
        // quoted a b as one ARG_LEXEM between two QUOTE tokens and lexes the backslash as
        // ARG_SEPARATOR between whitespace.
        for (lexer.start("# c\n<Dir \"a b\">\nX y \\\n z\n</Dir>"); lexer.getTokenType() != null; lexer.advance()) {
            tokens.add(lexer.getTokenType());
        }
        assertEquals(List.of(COMMENT, WHITE_SPACE, BEGIN_SECTION_START, IDENTIFIER, WHITE_SPACE, QUOTE, ARG_LEXEM, QUOTE,
                SECTION_STOP, WHITE_SPACE, IDENTIFIER, WHITE_SPACE, ARG_LEXEM, WHITE_SPACE, ARG_SEPARATOR, WHITE_SPACE,
                ARG_LEXEM, WHITE_SPACE, END_SECTION_START, IDENTIFIER, SECTION_STOP), tokens);
    }

    @Test
    void parsesDirectivesNestedSectionsQuotedArgumentsAndContinuations() {
        PsiFile file = parse("ServerName \"www.example.com\"\nLogFormat \"%h %l\" \\\n  common\n"
                + "<VirtualHost *:80>\n  # docs\n  <Location />\n    Options Indexes FollowSymLinks\n  </Location>\n</VirtualHost>\n");
        // LogFormat's continued line gives its directive two ARGUMENT children, so the word after
        // the backslash joins the same directive; the comment inside VirtualHost leaves no node.
        assertEquals("FILE(DIRECTIVE(ARGUMENT) DIRECTIVE(ARGUMENT ARGUMENT) SECTION(SECTION_HEADER(ARGUMENT) "
                + "SECTION(SECTION_HEADER(ARGUMENT) DIRECTIVE(ARGUMENT ARGUMENT) SECTION_FOOTER) SECTION_FOOTER))", shape(file.getNode()));

        assertInstanceOf(ACFile.class, file);
        ASTNode directive = file.getNode().getFirstChildNode();
        assertInstanceOf(ACDirective.class, directive.getPsi());
        // The quoted argument is the child just before the directive's last one, and its text
        // keeps the quotes.
        assertInstanceOf(ACArgument.class, directive.getLastChildNode().getTreePrev().getPsi());
        assertEquals("\"www.example.com\"", directive.getLastChildNode().getTreePrev().getText());
        assertInstanceOf(ACSection.class, file.getNode().getLastChildNode().getPsi());
    }

    @Test
    void reportsTheParsersErrors() {
        // A header with no name errs inside SECTION_HEADER. A footer whose name differs from the
        // header still parses as SECTION_FOOTER, but the section adds Section end expected. Input
        // that ends with the section open gets an empty footer holding two errors.
        assertEquals("FILE(SECTION(SECTION_HEADER(!Section name expected) SECTION_FOOTER !Section end expected))",
                shape(parse("< >\n</x>\n").getNode()));
        assertEquals("FILE(SECTION(SECTION_HEADER SECTION_FOOTER !Section end expected))", shape(parse("<Files>\n</Dir>\n").getNode()));
        assertEquals("FILE(SECTION(SECTION_HEADER(ARGUMENT) DIRECTIVE(ARGUMENT) SECTION_FOOTER(!Section name expected !> expected) "
                + "!Section end expected))", shape(parse("<Directory /x>\nOptions None\n").getNode()));
        // An unclosed quote errs inside the ARGUMENT, and the next line still becomes its own
        // DIRECTIVE.
        assertEquals("FILE(DIRECTIVE(ARGUMENT(!\" expected)) DIRECTIVE)", shape(parse("Alias \"/a\nListen").getNode()));
        // A stray > at the start of the file errs at file level, and x after it still forms a
        // directive with no argument.
        assertEquals("FILE(!Directive or section begin expected DIRECTIVE DIRECTIVE(ARGUMENT))", shape(parse("> x\nListen 80\n").getNode()));
    }

    @Test
    void closesSectionsAfterSpacedFootersAndStrayTokens() {
        // A space before the closing > still closes the section with no error, so Listen lands at
        // file level.
        assertEquals("FILE(SECTION(SECTION_HEADER(ARGUMENT) DIRECTIVE(ARGUMENT) SECTION_FOOTER) DIRECTIVE(ARGUMENT))",
                shape(parse("<Directory /x>\nOptions None\n</Directory >\nListen 80\n").getNode()));
        // A lone > line inside the section leaves no node and no error, and the section still
        // closes.
        assertEquals("FILE(SECTION(SECTION_HEADER(ARGUMENT) SECTION_FOOTER) DIRECTIVE(ARGUMENT))",
                shape(parse("<IfModule a>\n>\n</IfModule>\nListen 80\n").getNode()));
    }
}
