// Stand-in for the host IDE platform's start: reads the plug-in's registration, opens the files
// given and runs one command over them.
package host;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiErrorElement;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.tree.LeafElement;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public final class Main {
    private static final String USAGE = String.join("\n",
            "usage: java -jar web-support.jar COMMAND ARGS",
            "  lex LANGUAGE FILE     the tokens of the language's lexer",
            "  tree LANGUAGE FILE    the file's syntax tree",
            "  highlight LANGUAGE FILE   the tokens of the highlighter of the language's file type, with their keys");

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        try {
            run(args, System.out);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
        }
    }

    /** Runs a command; a command is chosen by its name and its count of arguments. */
    public static void run(String[] args, PrintStream out) throws IOException {
        switch ((args.length > 0 ? args[0] : "") + "/" + Math.max(0, args.length - 1)) {
            case "lex/2" -> lex(parserDefinition(args[1]), Files.readString(Path.of(args[2])), out);
            case "tree/2" -> printTree(parse(parserDefinition(args[1]), Path.of(args[2])).getNode(), 0, out);
            case "highlight/2" -> highlight(languageFileType(args[1]), Files.readString(Path.of(args[2])), out);
            default -> throw new IllegalArgumentException(USAGE);
        }
    }

    /** The PSI of a file on disk, in the language of its file type. */
    public static PsiFile openFile(String path) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
        PsiFile psiFile = file == null ? null : PsiManager.getInstance(HostProject.INSTANCE).findFile(file);
        if (psiFile == null) throw new IllegalArgumentException("no such file of a known type: " + path);
        return psiFile;
    }

    public static ParserDefinition parserDefinition(String languageId) {
        Object definition = Registry.extension("com.intellij.lang.parserDefinition", "language", languageId);
        if (definition == null) throw new IllegalArgumentException("no parser definition is registered for language " + languageId);
        return (ParserDefinition) definition;
    }

    public static LanguageFileType languageFileType(String languageId) {
        for (Object type : Registry.extensions("com.intellij.fileType")) {
            if (type instanceof LanguageFileType && ((LanguageFileType) type).getLanguage().getID().equals(languageId)) {
                return (LanguageFileType) type;
            }
        }
        throw new IllegalArgumentException("no file type is registered for language " + languageId);
    }

    public static PsiFile parse(ParserDefinition definition, Path file) {
        Language language = definition.getFileNodeType().getLanguage();
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(file.toString());
        if (virtualFile == null) throw new IllegalArgumentException("no such file: " + file);
        return new SingleRootFileViewProvider(PsiManager.getInstance(HostProject.INSTANCE), virtualFile, language).getPsi(language);
    }

    private static void lex(ParserDefinition definition, String text, PrintStream out) {
        Lexer lexer = definition.createLexer(null);
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            out.println(lexer.getTokenType() + " " + lexer.getTokenStart() + "-" + lexer.getTokenEnd() + " "
                    + quote(text.substring(lexer.getTokenStart(), lexer.getTokenEnd())));
        }
    }

    private static void highlight(LanguageFileType fileType, String text, PrintStream out) {
        SyntaxHighlighter highlighter = SyntaxHighlighter.PROVIDER.create(fileType, HostProject.INSTANCE, null);
        Lexer lexer = highlighter.getHighlightingLexer();
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            out.println(lexer.getTokenType() + " " + lexer.getTokenStart() + "-" + lexer.getTokenEnd() + " "
                    + quote(text.substring(lexer.getTokenStart(), lexer.getTokenEnd())) + " "
                    + Arrays.toString(highlighter.getTokenHighlights(lexer.getTokenType())));
        }
    }

    public static void printTree(ASTNode node, int depth, PrintStream out) {
        String line = "  ".repeat(depth) + node.getElementType();
        if (node.getPsi() instanceof PsiErrorElement) {
            line += ": " + ((PsiErrorElement) node.getPsi()).getErrorDescription();
        } else if (node instanceof LeafElement) {
            line += " " + quote(node.getText());
        } else {
            line += " " + node.getPsi().getClass().getSimpleName();
        }
        out.println(line);
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            printTree(child, depth + 1, out);
        }
    }

    private static String quote(String text) {
        return "'" + text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "'";
    }
}
