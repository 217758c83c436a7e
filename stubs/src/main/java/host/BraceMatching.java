// Stand-in for the host IDE platform's brace matching pass: pairs the braces of a language's
// registered brace matcher over the tokens of its lexer.
package host;

import com.intellij.lang.BracePair;
import com.intellij.lang.Language;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.tree.IElementType;
import com.intellij.xml.impl.XmlBraceMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BraceMatching {
    /** A brace: where it starts, its token, the start of its partner (-1 for none), whether it is structural. */
    public record Brace(int start, IElementType type, String text, int partner, boolean structural) {
    }

    /** A token as a highlighter iterator standing on it. */
    private record Token(IElementType getTokenType, int getStart, int getEnd) implements HighlighterIterator {
    }

    private BraceMatching() {
    }

    /**
     * The braces of the language's registered brace matcher (a paired one by language, else the
     * markup one of the language's file type) over the tokens of its parser definition's lexer. A
     * closing brace pairs with the nearest open one it may close; the open ones after that stay unmatched.
     */
    public static List<Brace> braces(ParserDefinition definition, String text) {
        Language language = definition.getFileNodeType().getLanguage();
        PairedBraceMatcher paired = (PairedBraceMatcher) Registry.extension("com.intellij.lang.braceMatcher", "language", language.getID());
        LanguageFileType fileType = language.getAssociatedFileType();
        XmlBraceMatcher markup = fileType == null ? null
                : (XmlBraceMatcher) Registry.extension("com.intellij.braceMatcher", "filetype", fileType.getName());
        if (paired == null && markup == null) throw new IllegalArgumentException("no brace matcher is registered for language " + language.getID());
        List<Token> tokens = new ArrayList<>();
        Lexer lexer = definition.createLexer(HostProject.INSTANCE);
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            tokens.add(new Token(lexer.getTokenType(), lexer.getTokenStart(), lexer.getTokenEnd()));
        }
        Map<Token, Token> partners = new HashMap<>();
        List<Token> open = new ArrayList<>();
        for (Token token : tokens) {
            BracePair pair = paired == null ? null : pairOf(paired, token.getTokenType());
            boolean left = pair != null ? pair.getLeftBraceType() == token.getTokenType() : markup != null && markup.isLBraceToken(token, text, fileType);
            boolean right = pair != null ? !left : markup != null && markup.isRBraceToken(token, text, fileType);
            if (left) open.add(token);
            if (!right) continue;
            partners.put(token, null);
            for (int i = open.size() - 1; i >= 0; i--) {
                Token l = open.get(i);
                if (pair != null ? pair.getLeftBraceType() != l.getTokenType()
                        : markup.getBraceTokenGroupId(l.getTokenType()) != markup.getBraceTokenGroupId(token.getTokenType())
                        || !markup.isPairBraces(l.getTokenType(), token.getTokenType())) continue;
                partners.put(l, token);
                partners.put(token, l);
                for (Token skipped : open.subList(i + 1, open.size())) partners.put(skipped, null);
                open.subList(i, open.size()).clear();
                break;
            }
        }
        List<Brace> braces = new ArrayList<>();
        for (Token token : tokens) {
            if (!partners.containsKey(token) && !open.contains(token)) continue;
            Token partner = partners.get(token);
            boolean structural = markup != null ? markup.isStructuralBrace(token, text, fileType) : pairOf(paired, token.getTokenType()).isStructural();
            braces.add(new Brace(token.getStart(), token.getTokenType(), text.substring(token.getStart(), token.getEnd()),
                    partner == null ? -1 : partner.getStart(), structural));
        }
        return braces;
    }

    private static BracePair pairOf(PairedBraceMatcher matcher, IElementType type) {
        return Arrays.stream(matcher.getPairs()).filter(p -> p.getLeftBraceType() == type || p.getRightBraceType() == type).findFirst().orElse(null);
    }
}
