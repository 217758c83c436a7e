// Stand-in for the host IDE platform's start: reads the plug-in's registration, opens the files
// given and runs one command over them.
package host;

import com.intellij.codeInsight.completion.CompletionRun;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.lookup.CharFilter;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.formatting.FormatterEngine;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.javascript.debugger.execution.RemoteJavaScriptDebugConfiguration;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFileViewProviders;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.lexer.Lexer;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.navigation.GotoRelatedProvider;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.navigation.PsiElementNavigationItem;
import com.intellij.navigation.RelatedToHtmlFilesContributor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.browse.BrowseCssStylesManager;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceUtil;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.ID;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;
import com.intellij.xdebugger.settings.XDebuggerSettings;
import com.intellij.xml.util.ColorIconCache;
import org.w3c.dom.Element;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public final class Main {
    private static final String USAGE = String.join("\n",
            "usage: java -jar web-support.jar COMMAND ARGS",
            "  lex LANGUAGE FILE     the tokens of the language's lexer",
            "  tree LANGUAGE FILE    the file's syntax tree",
            "  inline LANGUAGE FILE OFFSET   runs the registered inline handler on what is at the offset (its questions ask on the console); prints each changed or deleted file",
            "  braces LANGUAGE FILE  each brace of the language's brace matcher: its partner's offset or unmatched, and whether it is structural",
            "  highlight LANGUAGE FILE   the tokens of the highlighter of the language's file type, with their keys",
            "  structure LANGUAGE FILE   the structure view tree of the language's registered factory, sorted by its sorters",
            "  format LANGUAGE FILE  the file reformatted by the language's registered formatter",
            "  complete LANGUAGE FILE OFFSET [ITEM]   the lookup strings offered at the offset, in order; with ITEM the text after it is chosen",
            "  type LANGUAGE FILE OFFSET CHARS   starts completion at the offset and types the characters into its lookup through the registered char filters; the list after each, then the text",
            "  contexts FILE OFFSET  the registered live-template contexts that hold at the offset",
            "  gutter LANGUAGE FILE N   clicks the N-th gutter icon of the registered annotators (its chooser asks on the console) and prints the text after",
            "  paraminfo LANGUAGE FILE OFFSET   the parameter info hint of the language's handler at the offset",
            "  colors                the registered colour settings pages, with their keys and highlighted demo text",
            "  refs LANGUAGE FILE    every reference in the file: range, text and its targets (file:offset text) or unresolved",
            "  styles FILE OFFSET    the declarations that win for the tag at the offset of an HTML file, with their file and rule",
            "  inspect LANGUAGE FILE   the problems of the registered inspections (range, message, fixes) and the annotations",
            "  inspect LANGUAGE FILE FIX-NAME N   the text after the fix of that name of the N-th problem offering it is applied",
            "  related FILE          the related files: a stylesheet's imports, an HTML file's linked and imported stylesheets",
            "  inject FILE           the languages the registered injectors put into an HTML/XML file, with their ranges",
            "  index DIR             the keys of every registered index over the project DIR, with their files and offsets",
            "  goto DIR NAME         the go-to-symbol items for NAME in the project DIR: name, file, location, icon",
            "  rename-color DIR FILE OFFSET   renames the colour at the offset in the project DIR (the dialog asks the new colour); prints each changed file",
            "  intention FILE OFFSET [NAME]   the registered intentions available at the offset; with NAME runs that one (its popup asks on the console) and prints each changed file",
            "  show styles FILE OFFSET   opens a window with the CSS styles panel of the tag at the offset of an HTML file (needs a display)",
            "  show duplicates FILE START END FILE START END   opens a window with the registered duplicates view of the two fragments (needs a display)",
            "  breakpoints FILE      per line of a JS or HTML file: whether a line breakpoint can go there, and the presentation it gets",
            "  show run-config [URL]   opens the registered JavaScript debug configuration's editor; closing it applies it and prints its XML (needs a display)",
            "  show debugger-settings   opens the registered debugger settings page; closing it applies it and prints the settings' XML (needs a display)",
            "  debug PAGE            debugs the page (a file or URL) in a headless browser; commands from standard input, see the README");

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
        FileTypeManager.getInstance(); // the host loads the file types first; a refused factory is reported here
        switch ((args.length > 0 ? args[0] : "") + "/" + Math.max(0, args.length - 1)) {
            case "lex/2" -> lex(parserDefinition(args[1]), Files.readString(Path.of(args[2])), out);
            case "tree/2" -> printTree(parse(parserDefinition(args[1]), Path.of(args[2])).getNode(), 0, out);
            case "inline/3" -> inline(parse(parserDefinition(args[1]), Path.of(args[2])), Integer.parseInt(args[3]), out);
            case "braces/2" -> braces(parserDefinition(args[1]), Files.readString(Path.of(args[2])), out);
            case "highlight/2" -> highlight(languageFileType(args[1]), Files.readString(Path.of(args[2])), out);
            case "structure/2" -> structure(args[1], parse(parserDefinition(args[1]), Path.of(args[2])), out);
            case "paraminfo/3" -> paramInfo(args[1], openFile(args[2]), Integer.parseInt(args[3]), out);
            case "colors/0" -> colors(out);
            case "format/2" -> format(parse(parserDefinition(args[1]), Path.of(args[2])), out);
            case "refs/2" -> refs(parse(parserDefinition(args[1]), Path.of(args[2])), out);
            case "related/1" -> related(openFile(args[1]), out);
            case "inject/1" -> inject(openFile(args[1]), out);
            case "styles/2" -> styles(openFile(args[1]), Integer.parseInt(args[2]), out);
            case "inspect/2" -> inspect(parse(parserDefinition(args[1]), Path.of(args[2])), out);
            case "inspect/4" -> applyFix(parse(parserDefinition(args[1]), Path.of(args[2])), args[3], Integer.parseInt(args[4]), out);
            case "complete/3" -> complete(parse(parserDefinition(args[1]), Path.of(args[2])), Integer.parseInt(args[3]), null, out);
            case "complete/4" -> complete(parse(parserDefinition(args[1]), Path.of(args[2])), Integer.parseInt(args[3]), args[4], out);
            case "type/4" -> type(parse(parserDefinition(args[1]), Path.of(args[2])), Integer.parseInt(args[3]), args[4], out);
            case "contexts/2" -> contexts(openFile(args[1]), Integer.parseInt(args[2]), out);
            case "gutter/3" -> gutter(parse(parserDefinition(args[1]), Path.of(args[2])), Integer.parseInt(args[3]), out);
            case "index/1" -> index(projectDir(args[1]), out);
            case "goto/2" -> gotoSymbol(projectDir(args[1]), args[2], out);
            case "intention/2" -> intention(openFile(args[1]), Integer.parseInt(args[2]), null, out);
            case "intention/3" -> intention(openFile(args[1]), Integer.parseInt(args[2]), args[3], out);
            case "rename-color/3" -> renameColor(projectDir(args[1]), openFile(args[2]), Integer.parseInt(args[3]), out);
            case "breakpoints/1" -> breakpoints(openFile(args[1]), out);
            case "debug/1" -> DebugConsole.run(args[1], out);
            case "show/1", "show/2" -> showDebuggerPart(args[1], args.length > 2 ? args[2] : null, out);
            case "show/3" -> showStyles(args[1], openFile(args[2]), Integer.parseInt(args[3]), out);
            case "show/7" -> showDuplicates(args[1], openFile(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]),
                    openFile(args[5]), Integer.parseInt(args[6]), Integer.parseInt(args[7]), out);
            default -> throw new IllegalArgumentException(USAGE);
        }
    }

    /** The PSI of a file on disk, in the language of its file type. */
    public static PsiFile openFile(String path) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
        PsiFile psiFile = file == null ? null : PsiManager.getInstance(HostProject.INSTANCE).findFile(file);
        if (psiFile == null) throw new IllegalArgumentException("no such file of a known type: " + path);
        useAsProjectFolder(file.getParent());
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

    /**
     * The file's PSI in the definition's language: the PSI manager's when the file's type is of that
     * language, else from the view provider the language's registered factory makes, if any.
     */
    public static PsiFile parse(ParserDefinition definition, Path file) {
        Language language = definition.getFileNodeType().getLanguage();
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(file.toString());
        if (virtualFile == null) throw new IllegalArgumentException("no such file: " + file);
        useAsProjectFolder(virtualFile.getParent());
        PsiFile known = PsiManager.getInstance(HostProject.INSTANCE).findFile(virtualFile);
        if (known != null && known.getLanguage() == language) return known;
        return LanguageFileViewProviders.createViewProvider(PsiManager.getInstance(HostProject.INSTANCE), virtualFile, language, true).getPsi(language);
    }

    /** The folder of the first file opened is the project's, unless a command named the project's folder. */
    private static void useAsProjectFolder(VirtualFile folder) {
        // The platform fixes a project's folder when the project opens; here the first file opened
        // sets it, and projectDir may replace it later.
        if (HostProject.INSTANCE.getBaseDir() == null) HostProject.INSTANCE.setBaseDir(folder);
    }

    private static void lex(ParserDefinition definition, String text, PrintStream out) {
        Lexer lexer = definition.createLexer(HostProject.INSTANCE);
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            out.println(lexer.getTokenType() + " " + lexer.getTokenStart() + "-" + lexer.getTokenEnd() + " "
                    + quote(text.substring(lexer.getTokenStart(), lexer.getTokenEnd())));
        }
    }

    /** Each brace of the language's registered brace matcher, with its partner and whether it is structural. */
    private static void braces(ParserDefinition definition, String text, PrintStream out) {
        for (BraceMatching.Brace brace : BraceMatching.braces(definition, text)) {
            out.println(brace.start() + " " + brace.type() + " " + quote(brace.text()) + " -> "
                    + (brace.partner() < 0 ? "unmatched" : brace.partner()) + (brace.structural() ? " structural" : ""));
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

    private static void structure(String languageId, PsiFile file, PrintStream out) {
        Object factory = Registry.extension("com.intellij.lang.psiStructureViewFactory", "language", languageId);
        if (factory == null) throw new IllegalArgumentException("no structure view factory is registered for language " + languageId);
        StructureViewBuilder builder = ((PsiStructureViewFactory) factory).getStructureViewBuilder(file);
        StructureViewModel model = builder.createStructureView(null, HostProject.INSTANCE).getTreeModel();
        printStructure(model.getRoot(), model.getSorters(), 0, out);
    }

    /** A node's text and icon, then its children in the order of the sorters, the first sorter deciding first. */
    private static void printStructure(TreeElement node, Sorter[] sorters, int depth, PrintStream out) {
        ItemPresentation presentation = node.getPresentation();
        String location = presentation.getLocationString();
        out.println("  ".repeat(depth) + quote(presentation.getPresentableText()) + (location == null ? "" : " " + quote(location)) + " "
                + iconPath(presentation.getIcon(false)));
        TreeElement[] children = node.getChildren().clone();
        for (int i = sorters.length - 1; i >= 0; i--) Arrays.sort(children, sorters[i].getComparator());
        for (TreeElement child : children) printStructure(child, sorters, depth + 1, out);
    }

    private static void paramInfo(String languageId, PsiFile file, int offset, PrintStream out) {
        ParameterInfoHint hint = ParameterInfoHint.show(languageId, file, offset);
        if (hint.getElement() == null) out.println("no parameter info at " + offset);
        for (String text : hint.getTexts()) out.println("hint at " + hint.getHintOffset() + ": " + text);
    }

    private static void colors(PrintStream out) {
        for (Object o : Registry.extensions("com.intellij.colorSettingsPage")) {
            ColorSettingsPage page = (ColorSettingsPage) o;
            out.println(page.getDisplayName() + " " + iconPath(page.getIcon()));
            for (AttributesDescriptor d : page.getAttributeDescriptors()) out.println("  attributes " + quote(d.getDisplayName()) + " " + d.getKey());
            out.println("  colour descriptors: " + page.getColorDescriptors().length);
            SyntaxHighlighter highlighter = page.getHighlighter();
            Lexer lexer = highlighter.getHighlightingLexer();
            String text = page.getDemoText();
            for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
                out.println("  demo " + quote(text.substring(lexer.getTokenStart(), lexer.getTokenEnd())) + " "
                        + Arrays.toString(highlighter.getTokenHighlights(lexer.getTokenType())));
            }
        }
    }

    /** The resource path of an icon loaded from the class path, or "no icon". */
    private static String iconPath(Icon icon) {
        return icon instanceof ImageIcon ? ((ImageIcon) icon).getDescription() : icon == null ? "no icon" : icon.toString();
    }

    private static void format(PsiFile file, PrintStream out) {
        String text = FormatterEngine.reformat(file);
        out.print(text.endsWith("\n") ? text : text + "\n");
    }

    /** Per property (and per pseudo-class), the winning declaration with its file and the selector that matched the tag. */
    private static void styles(PsiFile file, int offset, PrintStream out) {
        XmlTag tag = PsiTreeUtil.getParentOfType(file.findElementAt(offset), XmlTag.class, false);
        if (!(file instanceof XmlFile) || tag == null) throw new IllegalArgumentException("no tag at offset " + offset + " of " + file.getName());
        CssResolver resolver = CssResolveManager.getInstance().getNewResolver();
        Map<String, Map<String, CssDeclaration>> styles = resolver.resolveActiveDeclarations(tag, new XmlFile[]{(XmlFile) file});
        out.println("<" + tag.getName() + "> at " + tag.getTextRange().getStartOffset());
        for (String pseudoClass : new TreeSet<>(styles.keySet())) {
            for (Map.Entry<String, CssDeclaration> e : new TreeMap<>(styles.get(pseudoClass)).entrySet()) {
                CssRuleset ruleset = PsiTreeUtil.getParentOfType(e.getValue(), CssRuleset.class);
                String rule = ruleset == null ? "style attribute" : Arrays.stream(ruleset.getSelectorList().getSelectors())
                        .filter(selector -> selector.isMatch(tag, resolver, null)).map(selector -> quote(selector.getText())).findFirst().orElse("");
                out.println((pseudoClass.isEmpty() ? "" : ":" + pseudoClass + " ") + e.getKey() + ": " + quote(e.getValue().getText())
                        + " from " + e.getValue().getContainingFile().getName() + " " + rule);
            }
        }
    }

    private static void inspect(PsiFile file, PrintStream out) {
        Highlighting highlighting = Highlighting.run(file);
        for (ProblemDescriptor problem : highlighting.getProblems()) {
            out.println(range(problem.getTextRange(), file) + " " + problem.getHighlightType() + " " + problem.getDescriptionTemplate()
                    + " " + Arrays.stream(problem.getFixes()).map(LocalQuickFix::getName).toList());
        }
        for (Annotation annotation : highlighting.getAnnotations()) {
            GutterIconRenderer gutter = annotation.getGutterIconRenderer();
            out.println(range(annotation.getTextRange(), file) + " annotation" + (annotation.getMessage() == null ? "" : " " + annotation.getMessage())
                    + (gutter == null ? "" : " gutter " + swatch(gutter.getIcon()) + " " + gutter.getTooltipText()));
        }
    }

    private static void applyFix(PsiFile file, String fixName, int n, PrintStream out) {
        int count = 0;
        for (ProblemDescriptor problem : Highlighting.run(file).getProblems()) {
            for (LocalQuickFix fix : problem.getFixes()) {
                if (fix.getName().equals(fixName) && ++count == n) {
                    // The fix runs directly, outside any command or write action; the platform
                    // wraps a quick fix in a command and, unless the fix opts out, in a write
                    // action.
                    fix.applyFix(file.getProject(), problem);
                    out.print(file.getText());
                    return;
                }
            }
        }
        throw new IllegalArgumentException("only " + count + " problems offer the fix " + quote(fixName));
    }

    private static String range(TextRange range, PsiFile file) {
        return range.getStartOffset() + "-" + range.getEndOffset() + " " + quote(range.substring(file.getText()));
    }

    /** The colours of a swatch icon as #rrggbb ("none" for an empty stripe), or the icon's text. */
    private static String swatch(Icon icon) {
        if (!(icon instanceof ColorIconCache.ColorIcon)) return String.valueOf(icon);
        return Arrays.stream(((ColorIconCache.ColorIcon) icon).getColors())
                .map(c -> c == null ? "none" : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue())).toList().toString();
    }
    /** Every reference of every element of the file, depth first, with what it resolves to. */
    private static void refs(PsiFile file, PrintStream out) {
        forEachElement(file, element -> {
            for (PsiReference reference : element.getReferences()) {
                TextRange range = reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset());
                List<PsiElement> targets = new ArrayList<>();
                if (reference instanceof PsiPolyVariantReference) {
                    for (ResolveResult result : ((PsiPolyVariantReference) reference).multiResolve(false)) {
                        targets.add(result.getElement());
                    }
                } else if (reference.resolve() != null) {
                    targets.add(reference.resolve());
                }
                out.println(range.getStartOffset() + "-" + range.getEndOffset() + " " + quote(range.substring(file.getText())) + " "
                        + reference.getClass().getSimpleName() + " -> "
                        + (targets.isEmpty() ? "unresolved" : String.join(" | ", targets.stream().map(Main::target).toList())));
            }
        });
    }

    /** A resolve target: a file or folder by name, an element by its file, offset and text. */
    private static String target(PsiElement target) {
        if (target instanceof PsiDirectory) return ((PsiDirectory) target).getName() + "/";
        if (target instanceof PsiFile) return ((PsiFile) target).getName() + " (file)";
        String text = target.getText();
        return target.getContainingFile().getName() + ":" + target.getTextRange().getStartOffset() + " "
                + quote(text.length() > 60 ? text.substring(0, 60) + "..." : text);
    }

    private static void forEachElement(PsiElement element, Consumer<PsiElement> action) {
        action.accept(element);
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            forEachElement(child, action);
        }
    }

    /** The files the registered goto-related providers and, for markup, the related-to-HTML contributors give. */
    private static void related(PsiFile file, PrintStream out) {
        Set<PsiFile> files = new LinkedHashSet<>();
        for (Object provider : Registry.extensions("com.intellij.gotoRelatedProvider")) {
            for (GotoRelatedItem item : ((GotoRelatedProvider) provider).getItems(file)) {
                if (item.getElement() instanceof PsiFile) files.add((PsiFile) item.getElement());
            }
        }
        if (file instanceof XmlFile) {
            for (Object contributor : Registry.extensions("com.intellij.relatedToHtmlFilesContributor")) {
                ((RelatedToHtmlFilesContributor) contributor).fillRelatedFiles((XmlFile) file, files);
            }
        }
        Path base = Path.of(file.getVirtualFile().getPath()).getParent();
        for (PsiFile related : files) {
            out.println(base.relativize(Path.of(related.getVirtualFile().getPath())));
        }
    }

    /** The places the registered injectors report for the hosts of the file, as a recording registrar gets them. */
    private static void inject(PsiFile file, PrintStream out) {
        Registry.extensions("com.intellij.fileType"); // the host has loaded every language before it asks the injectors
        InjectionRecorder recorder = new InjectionRecorder();
        for (Object o : Registry.extensions("com.intellij.multiHostInjector")) {
            MultiHostInjector injector = (MultiHostInjector) o;
            forEachElement(file, element -> {
                if (injector.elementsToInjectIn().stream().anyMatch(c -> c.isInstance(element))) injector.getLanguagesToInject(recorder, element);
            });
        }
        for (InjectionRecorder.Place place : recorder.getPlaces()) {
            TextRange range = place.range().shiftRight(place.host().getTextRange().getStartOffset());
            out.println(place.language().getID() + " " + range.getStartOffset() + "-" + range.getEndOffset() + " "
                    + quote(range.substring(file.getText())) + " prefix " + quote(place.prefix()) + " suffix " + quote(place.suffix()));
        }
    }

    /** The lookup strings of a completion at the offset, or the text after the item with that lookup string is chosen. */
    private static void complete(PsiFile file, int offset, String item, PrintStream out) {
        checkOffset(file, offset);
        CompletionRun run = new CompletionRun(file, offset, false);
        if (item == null) {
            run.getLookupStrings().forEach(out::println);
            return;
        }
        LookupElement chosen = run.getItems().stream().filter(e -> e.getLookupString().equals(item)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("not offered at " + offset + ": " + item));
        out.print(run.choose(chosen));
    }

    private static void checkOffset(PsiFile file, int offset) {
        if (offset < 0 || offset > file.getTextLength()) throw new IllegalArgumentException("offset " + offset + " is outside " + file.getName() + " (0-" + file.getTextLength() + ")");
    }

    /**
     * Starts completion at the offset and types the characters one at a time into its lookup, as the
     * registered char filters decide; prints the list after each character, then the text.
     */
    private static void type(PsiFile file, int offset, String chars, PrintStream out) {
        checkOffset(file, offset);
        String text = file.getText();
        CompletionRun run = new CompletionRun(file, offset, false);
        out.println("lookup " + run.getLookupStrings());
        for (char c : chars.toCharArray()) {
            CharFilter.Result result = run == null ? null : run.acceptChar(c);
            LookupElement item = run == null ? null : run.getLookup().getCurrentItem();
            if (result == CharFilter.Result.SELECT_ITEM_AND_FINISH_LOOKUP && item != null) {
                text = run.choose(item, c);
                offset = run.getCaretOffset();
            } else {
                text = text.substring(0, offset) + c + text.substring(offset++);
            }
            // Each accepted character reparses the whole text into a new file and starts a new
            // completion run; the platform instead edits the document and keeps one lookup open.
            run = result != CharFilter.Result.ADD_TO_PREFIX ? null
                    : new CompletionRun(PsiFileFactory.getInstance(HostProject.INSTANCE).createFileFromText(file.getName(), file.getFileType(), text), offset, false);
            out.println(quote(String.valueOf(c)) + " " + (result == null ? "typed" : result) + " " + (run == null ? "closed" : run.getLookupStrings()));
        }
        out.print(text);
    }

    /** The ids of the registered live-template contexts that hold at the offset. */
    private static void contexts(PsiFile file, int offset, PrintStream out) {
        checkOffset(file, offset);
        List<String> ids = Registry.extensions("com.intellij.liveTemplateContext").stream().map(TemplateContextType.class::cast)
                .filter(type -> type.isInContext(file, offset)).map(TemplateContextType::getContextId).toList();
        out.println(ids.isEmpty() ? "no context" : String.join("\n", ids));
    }

    /** Clicks the n-th gutter icon of the registered annotators in an editor over the file, then prints the file's text. */
    private static void gutter(PsiFile file, int n, PrintStream out) {
        List<GutterIconRenderer> icons = Highlighting.run(file).getAnnotations().stream().map(Annotation::getGutterIconRenderer).filter(Objects::nonNull).toList();
        if (n < 1 || n > icons.size()) throw new IllegalArgumentException(file.getName() + " has " + icons.size() + " gutter icons");
        AnAction action = icons.get(n - 1).getClickAction();
        if (action == null) out.println("the icon has no click action");
        else action.actionPerformed(new AnActionEvent(dataContext(editor(file, 0), file)));
        out.print(file.getText());
    }

    private static DataContext dataContext(Editor editor, PsiFile file) {
        Map<String, Object> data = Map.of(PlatformDataKeys.EDITOR.getName(), editor, LangDataKeys.PSI_FILE.getName(), file);
        return data::get;
    }

    /** Makes the folder the project's content. */
    private static VirtualFile projectDir(String dir) {
        VirtualFile root = LocalFileSystem.getInstance().findFileByPath(Path.of(dir).toAbsolutePath().normalize().toString());
        if (root == null || !root.isDirectory()) throw new IllegalArgumentException("no such folder: " + dir);
        HostProject.INSTANCE.setBaseDir(root);
        return root;
    }

    private static String relativePath(VirtualFile root, VirtualFile file) {
        return Path.of(root.getPath()).relativize(Path.of(file.getPath())).toString();
    }

    /** Per registered file-based index, its keys in order, each with the files holding it and the file's value (offsets). */
    @SuppressWarnings("unchecked")
    private static void index(VirtualFile root, PrintStream out) {
        FileBasedIndex index = FileBasedIndex.getInstance();
        for (Object extension : Registry.extensions("com.intellij.fileBasedIndex")) {
            ID<Object, Object> id = ((FileBasedIndexExtension<Object, Object>) extension).getName();
            out.println(id);
            for (Object key : new TreeSet<>(index.getAllKeys(id, HostProject.INSTANCE))) {
                index.processValues(id, key, null, (file, value) -> {
                    out.println("  " + quote(String.valueOf(key)) + " " + relativePath(root, file) + (value == null ? "" : " " + value));
                    return true;
                }, GlobalSearchScope.allScope(HostProject.INSTANCE));
            }
        }
    }

    /** The items the registered go-to-symbol contributors give for the name. */
    private static void gotoSymbol(VirtualFile root, String name, PrintStream out) {
        for (Object contributor : Registry.extensions("com.intellij.gotoSymbolContributor")) {
            for (NavigationItem item : ((ChooseByNameContributor) contributor).getItemsByName(name, name, HostProject.INSTANCE, false)) {
                PsiElement target = item instanceof PsiElementNavigationItem ? ((PsiElementNavigationItem) item).getTargetElement() : null;
                ItemPresentation presentation = item.getPresentation();
                out.println(item.getName() + " " + (target instanceof PsiFile ? relativePath(root, ((PsiFile) target).getVirtualFile()) : "-") + " "
                        + presentation.getLocationString() + " " + iconPath(presentation.getIcon(false)));
            }
        }
    }

    /** Runs the first registered rename handler available with the caret at the offset, then prints each project file it changed. */
    private static void renameColor(VirtualFile root, PsiFile file, int offset, PrintStream out) {
        Editor editor = editor(file, offset);
        DataContext context = dataContext(editor, file);
        Object handler = Registry.extensions("com.intellij.renameHandler").stream()
                .filter(h -> ((RenameHandler) h).isAvailableOnDataContext(context)).findFirst().orElse(null);
        if (handler == null) out.println("nothing to rename at offset " + offset);
        else ((RenameHandler) handler).invoke(HostProject.INSTANCE, editor, file, context);
        printChangedFiles(root, out);
    }

    /**
     * Runs the first registered inline handler enabled for the file's language that can inline, from
     * the editor, the file that the file attribute of the tag at the offset names (none when it does
     * not resolve or is of no language's type), else the file itself: the handler checks the caret
     * itself. Then prints each changed or deleted file.
     */
    private static void inline(PsiFile file, int offset, PrintStream out) {
        Editor editor = editor(file, offset);
        XmlTag tag = PsiTreeUtil.getParentOfType(file.findElementAt(offset), XmlTag.class);
        XmlAttribute path = tag == null ? null : tag.getAttribute("file");
        PsiFile included = path == null || path.getValueElement() == null ? file : FileReferenceUtil.findFile(path.getValueElement());
        PsiElement element = included != null && included.getFileType() instanceof LanguageFileType ? included : null;
        InlineActionHandler handler = (InlineActionHandler) Registry.extensions("com.intellij.inlineActionHandler").stream()
                .filter(h -> element != null && ((InlineActionHandler) h).isEnabledForLanguage(file.getLanguage()) && ((InlineActionHandler) h).canInlineElementInEditor(element))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("nothing to inline at offset " + offset));
        handler.inlineElement(HostProject.INSTANCE, editor, element);
        printChangedFiles(file.getVirtualFile().getParent(), out, file);
    }

    /**
     * Prints each opened file (the files given and those the PSI manager holds) whose text now differs
     * from the disk: its path from the folder, then its text; then each deleted file.
     */
    private static void printChangedFiles(VirtualFile folder, PrintStream out, PsiFile... opened) {
        List<PsiFile> changed = Stream.concat(Stream.of(opened), ((PsiManagerImpl) PsiManager.getInstance(HostProject.INSTANCE)).getCachedFiles().stream())
                .distinct()
                .filter(f -> !f.getText().contentEquals(f.getVirtualFile().getContent()))
                .sorted(Comparator.comparing(f -> f.getVirtualFile().getPath())).toList();
        Collection<PsiFile> deleted = ((PsiManagerImpl) PsiManager.getInstance(HostProject.INSTANCE)).getDeletedFiles();
        if (changed.isEmpty() && deleted.isEmpty()) out.println("nothing changed");
        for (PsiFile f : changed) {
            out.println("== " + relativePath(folder, f.getVirtualFile()));
            out.print(f.getText().endsWith("\n") ? f.getText() : f.getText() + "\n");
        }
        for (PsiFile f : deleted) out.println("== " + relativePath(folder, f.getVirtualFile()) + " deleted");
    }

    /** An editor over the file's text, its caret at the offset. */
    private static Editor editor(PsiFile file, int offset) {
        return new EditorImpl(PsiDocumentManager.getInstance(file.getProject()).getDocument(file), offset);
    }

    /**
     * The texts of the registered intentions available with the caret at the offset; with a text,
     * runs that intention in an editor over the file and prints each file whose text now differs from
     * the disk (its path from the file's folder, then its text).
     */
    private static void intention(PsiFile file, int offset, String text, PrintStream out) {
        Editor editor = FileEditorManager.getInstance(HostProject.INSTANCE)
                .openTextEditor(new OpenFileDescriptor(HostProject.INSTANCE, file.getVirtualFile(), offset), true);
        List<IntentionAction> available = new ArrayList<>();
        for (Object o : Registry.extensions("com.intellij.intentionAction")) {
            IntentionAction action = (IntentionAction) o;
            if (action.isAvailable(HostProject.INSTANCE, editor, file)) available.add(action);
        }
        if (text == null) {
            if (available.isEmpty()) out.println("no intention at offset " + offset);
            available.forEach(action -> out.println(action.getText()));
            return;
        }
        available.stream().filter(action -> action.getText().equals(text)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("not available at offset " + offset + ": " + text))
                .invoke(HostProject.INSTANCE, editor, file);
        printChangedFiles(file.getVirtualFile().getParent(), out);
    }

    /** Opens the project's CSS styles tool window with a tab for the tag at the offset, in a window. */
    private static void showStyles(String what, PsiFile file, int offset, PrintStream out) {
        XmlTag tag = PsiTreeUtil.getParentOfType(file.findElementAt(offset), XmlTag.class, false);
        if (!what.equals("styles")) throw new IllegalArgumentException(USAGE);
        if (!(file instanceof XmlFile) || tag == null) throw new IllegalArgumentException("no tag at offset " + offset + " of " + file.getName());
        requireDisplay();
        BrowseCssStylesManager manager = BrowseCssStylesManager.getInstance(HostProject.INSTANCE);
        onEventThread(() -> showWindow(CssBundle.message("css.browser.title"), manager.getComponent(), manager.addStylesTab(tag), out));
    }

    /** Opens the duplicates view registered for the first file's language with the two fragments, in a window. */
    private static void showDuplicates(String what, PsiFile left, int leftStart, int leftEnd, PsiFile right, int rightStart, int rightEnd, PrintStream out) {
        if (!what.equals("duplicates")) throw new IllegalArgumentException(USAGE);
        requireDisplay();
        onEventThread(() -> {
            DuplicatesView view = DuplicatesView.create(left.getLanguage().getID(), HostProject.INSTANCE);
            if (view == null) throw new IllegalArgumentException("no duplicates view is registered for language " + left.getLanguage().getID());
            view.setContent(codeNode(left, leftStart, leftEnd), codeNode(right, rightStart, rightEnd));
            showWindow("Duplicates", view.getComponent(), view, out);
        });
    }

    /** The fragment of sibling elements over the range: the outermost element starting at START that ends by END, and its next siblings that start before END. */
    private static CodeNode codeNode(PsiFile file, int start, int end) {
        PsiElement first = file.findElementAt(start);
        if (first == null || end <= start) throw new IllegalArgumentException("no fragment at " + start + "-" + end + " of " + file.getName());
        while (!(first.getParent() instanceof PsiFile) && first.getParent().getTextRange().getStartOffset() >= start
                && first.getParent().getTextRange().getEndOffset() <= end) {
            first = first.getParent();
        }
        List<PsiElement> elements = new ArrayList<>();
        for (PsiElement e = first; e != null && e.getTextRange().getStartOffset() < end; e = e.getNextSibling()) elements.add(e);
        return new CodeNode(HostProject.INSTANCE, new PsiFragment(elements.toArray(new PsiElement[0])));
    }

    /** Per line: its number, whether the registered line breakpoint type can put a breakpoint there, the presentation one gets there, and the line. */
    private static void breakpoints(PsiFile file, PrintStream out) {
        HostProject.INSTANCE.startComponents();
        XLineBreakpointType<XBreakpointProperties> type = lineBreakpointType();
        VirtualFile virtualFile = file.getVirtualFile();
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        XBreakpointManager manager = XDebuggerManager.getInstance(HostProject.INSTANCE).getBreakpointManager();
        for (int line = 0; line < document.getLineCount(); line++) {
            String text = quote(document.getCharsSequence().subSequence(document.getLineStartOffset(line), document.getLineEndOffset(line)).toString());
            if (!type.canPutAt(virtualFile, line, HostProject.INSTANCE)) {
                out.println((line + 1) + " no " + text);
                continue;
            }
            // Each breakpoint is added only to read its presentation and is removed at once, so
            // unlike in the platform none stays in the manager afterwards.
            XBreakpointBase<?> breakpoint = (XBreakpointBase<?>) manager.addLineBreakpoint(type, virtualFile.getUrl(), line, type.createBreakpointProperties(virtualFile, line));
            Icon icon = breakpoint.getCustomIcon();
            out.println((line + 1) + " yes " + text + (icon == null ? "" : " -> " + iconPath(icon) + ": " + breakpoint.getErrorMessage()));
            manager.removeBreakpoint(breakpoint);
        }
    }

    @SuppressWarnings("unchecked")
    private static XLineBreakpointType<XBreakpointProperties> lineBreakpointType() {
        for (XBreakpointType<?, ?> type : XBreakpointType.EXTENSION_POINT_NAME.getExtensions()) {
            if (type instanceof XLineBreakpointType) return (XLineBreakpointType<XBreakpointProperties>) type;
        }
        throw new IllegalArgumentException("no line breakpoint type is registered");
    }

    private static void showDebuggerPart(String what, String url, PrintStream out) {
        if (what.equals("run-config")) showRunConfig(url, out);
        else if (what.equals("debugger-settings") && url == null) showDebuggerSettings(out);
        else throw new IllegalArgumentException(USAGE);
    }

    /** The registered JavaScript debug configuration type's editor over a new configuration, in a window; the working directory is the project's folder. */
    @SuppressWarnings("unchecked")
    private static void showRunConfig(String url, PrintStream out) {
        requireDisplay();
        useAsProjectFolder(LocalFileSystem.getInstance().findFileByPath(Path.of("").toAbsolutePath().toString()));
        ConfigurationType type = (ConfigurationType) Registry.extensions("com.intellij.configurationType").get(0);
        RemoteJavaScriptDebugConfiguration configuration = (RemoteJavaScriptDebugConfiguration) type.getConfigurationFactories()[0].createTemplateConfiguration(HostProject.INSTANCE);
        configuration.setName(type.getDisplayName());
        if (url != null) configuration.getSettings().setFileUrl(url);
        onEventThread(() -> {
            SettingsEditor<RunConfiguration> editor = (SettingsEditor<RunConfiguration>) configuration.getConfigurationEditor();
            editor.resetFrom(configuration);
            showWindow(type.getDisplayName(), editor.getComponent(), () -> {
                try {
                    editor.applyTo(configuration);
                } catch (ConfigurationException e) {
                    out.println(e.getMessage());
                }
                out.println(configurationXml(configuration));
                Disposer.dispose(editor);
            }, out);
        });
    }

    /** The configuration as stored: a configuration element with its name and type, holding what it writes. */
    public static String configurationXml(RunConfiguration configuration) {
        try {
            Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("configuration");
            element.setAttribute("name", configuration.getName());
            element.setAttribute("type", configuration.getFactory().getType().getId());
            configuration.writeExternal(element);
            return JDOMUtil.writeElement(element);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The registered debugger settings' page in a window; closing it applies it and prints the settings' state. */
    private static void showDebuggerSettings(PrintStream out) {
        requireDisplay();
        XDebuggerSettings<?> settings = (XDebuggerSettings<?>) Registry.extensions("com.intellij.xdebugger.settings").get(0);
        onEventThread(() -> {
            Configurable configurable = settings.createConfigurable();
            JComponent component = configurable.createComponent();
            configurable.reset();
            showWindow(configurable.getDisplayName() + " debugger settings", component, () -> {
                try {
                    if (configurable.isModified()) configurable.apply();
                } catch (ConfigurationException e) {
                    out.println(e.getMessage());
                }
                out.println(JDOMUtil.writeElement(XmlSerializer.serialize(settings.getState())));
                configurable.disposeUIResources();
            }, out);
        });
    }

    private static void requireDisplay() {
        if (GraphicsEnvironment.isHeadless()) {
            throw new IllegalArgumentException("no display: 'show' opens a window, so it needs a graphical display (set DISPLAY, e.g. under Xvfb)");
        }
    }

    /** Runs the code on the Swing event thread and waits for it; what it throws is thrown here. */
    private static void onEventThread(Runnable code) {
        try {
            SwingUtilities.invokeAndWait(code);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A window with the component; closing it disposes the disposable, and the run ends when no window is left. */
    private static void showWindow(String title, JComponent component, Disposable disposable, PrintStream out) {
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                Disposer.dispose(disposable);
            }
        });
        frame.getContentPane().add(component);
        frame.setSize(1000, 600);
        frame.setVisible(true);
        out.println("window " + quote(title) + " is open; close it to end");
    }
}
