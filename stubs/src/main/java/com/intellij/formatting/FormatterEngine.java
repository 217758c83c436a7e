// Stand-in for the host IDE platform's formatting engine: applies a formatting model's blocks to its text.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import host.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FormatterEngine {
    private FormatterEngine() {
    }

    /** A block without sub-blocks, with the blocks from the root down to it. */
    private record Leaf(Block block, List<Block> chain) {
    }

    /** Reformats the whole file with the formatter registered for its language; returns the new text. */
    public static String reformat(PsiFile file) {
        Object builder = Registry.extension("com.intellij.lang.formatter", "language", file.getLanguage().getID());
        if (builder == null) throw new IllegalArgumentException("no formatter is registered for language " + file.getLanguage().getID());
        CodeStyleSettings settings = CodeStyleSettingsManager.getSettings(file.getProject());
        FormattingModel model = ((FormattingModelBuilder) builder).createModel(file, settings);
        format(model, settings.getIndentSize());
        return model.getDocumentModel().getText().toString();
    }

    /**
     * Rewrites the whitespace between adjacent leaf blocks: the spacing their nearest common parent
     * asks for, the indent of a leaf that starts a line (one step per normal indent on its chain), and
     * the blocks of one alignment put in one column. Where the parent gives no spacing, the spacing is
     * read-only, or something else than whitespace lies between the leaves, the text stays as it is.
     */
    public static void format(FormattingModel model, int indentSize) {
        List<Leaf> leaves = new ArrayList<>();
        Map<Alignment, List<Integer>> aligned = new LinkedHashMap<>();
        collect(model.getRootBlock(), new ArrayList<>(), leaves, aligned);
        String text = model.getDocumentModel().getText().toString();
        int n = leaves.size();

        // the new whitespace before each leaf, null where it stays as it is
        String[] whiteSpace = new String[n];
        for (int i = 1; i < n; i++) {
            TextRange gap = gap(leaves.get(i - 1), leaves.get(i));
            if (gap == null || !gap.substring(text).isBlank()) continue;
            // Wraps are never applied here, unlike the platform's formatter, which breaks lines
            // where a block's wrap asks for it.
            whiteSpace[i] = whiteSpace(spacing(leaves.get(i - 1), leaves.get(i)), gap.substring(text), indentSize * indent(leaves.get(i)));
        }

        // alignment: the first block of an alignment on each line goes to the rightmost of their columns
        for (int round = 0; round < 100; round++) {
            boolean moved = false;
            for (List<Integer> group : aligned.values()) {
                int[][] position = positions(text, leaves, whiteSpace);
                Set<Integer> lines = new HashSet<>();
                List<Integer> firstOnLine = new ArrayList<>();
                for (int leaf : group) {
                    if (lines.add(position[leaf][0])) firstOnLine.add(leaf);
                }
                int column = 0;
                for (int leaf : firstOnLine) column = Math.max(column, position[leaf][1]);
                for (int leaf : firstOnLine) {
                    if (whiteSpace[leaf] != null && position[leaf][1] < column) {
                        whiteSpace[leaf] += " ".repeat(column - position[leaf][1]);
                        moved = true;
                    }
                }
            }
            if (!moved) break;
        }

        for (int i = n - 1; i > 0; i--) {
            TextRange gap = gap(leaves.get(i - 1), leaves.get(i));
            if (whiteSpace[i] != null && !whiteSpace[i].equals(gap.substring(text))) model.replaceWhiteSpace(gap, whiteSpace[i]);
        }
    }

    private static void collect(Block block, List<Block> chain, List<Leaf> leaves, Map<Alignment, List<Integer>> aligned) {
        List<Block> blocks = new ArrayList<>(chain);
        blocks.add(block);
        int first = leaves.size();
        if (block.getSubBlocks().isEmpty()) {
            if (block.getTextRange().getLength() > 0) leaves.add(new Leaf(block, blocks));
        } else {
            for (Block child : block.getSubBlocks()) collect(child, blocks, leaves, aligned);
        }
        if (block.getAlignment() != null && leaves.size() > first) {
            aligned.computeIfAbsent(block.getAlignment(), a -> new ArrayList<>()).add(first);
        }
    }

    /** The text between two leaves, or null if they touch the wrong way round. */
    private static TextRange gap(Leaf left, Leaf right) {
        int start = left.block().getTextRange().getEndOffset();
        int end = right.block().getTextRange().getStartOffset();
        return start <= end ? new TextRange(start, end) : null;
    }

    /** The spacing that the nearest common parent of two leaves asks for between its children holding them. */
    private static Spacing spacing(Leaf left, Leaf right) {
        int common = 0;
        while (left.chain().get(common + 1) == right.chain().get(common + 1)) common++;
        return left.chain().get(common).getSpacing(left.chain().get(common + 1), right.chain().get(common + 1));
    }

    private static int indent(Leaf leaf) {
        int steps = 0;
        for (Block block : leaf.chain()) {
            if (block.getIndent() == Indent.getNormalIndent()) steps++;
        }
        return steps;
    }

    /** The new whitespace for a gap, or null if it stays as it is. */
    private static String whiteSpace(Spacing spacing, String old, int indent) {
        if (spacing == null || spacing.myReadOnly) return null;
        int oldLineFeeds = (int) old.chars().filter(c -> c == '\n').count();
        int lineFeeds = spacing.myKeepLineBreaks ? Math.min(oldLineFeeds, spacing.myKeepBlankLines + 1) : 0;
        lineFeeds = Math.max(lineFeeds, spacing.myMinLineFeeds);
        // Indents with spaces only, whatever the settings say about tabs, unlike the platform's
        // formatter.
        if (lineFeeds > 0) return "\n".repeat(lineFeeds) + " ".repeat(indent);
        int spaces = oldLineFeeds == 0 ? old.length() : 0;
        return " ".repeat(Math.max(spacing.myMinSpaces, Math.min(spacing.myMaxSpaces, spaces)));
    }

    /** Line and column of each leaf's start in the text with the new whitespace. */
    private static int[][] positions(String text, List<Leaf> leaves, String[] whiteSpace) {
        int[][] position = new int[leaves.size()][];
        StringBuilder out = new StringBuilder(text.substring(0, leaves.get(0).block().getTextRange().getStartOffset()));
        int line = (int) out.chars().filter(c -> c == '\n').count();
        int lineStart = out.lastIndexOf("\n") + 1;
        for (int i = 0; i < leaves.size(); i++) {
            TextRange gap = i == 0 ? null : gap(leaves.get(i - 1), leaves.get(i));
            String before = whiteSpace[i] != null ? whiteSpace[i] : gap == null ? "" : gap.substring(text);
            String piece = before + leaves.get(i).block().getTextRange().substring(text);
            for (int j = 0; j < piece.length(); j++) {
                if (j == before.length()) position[i] = new int[] {line, out.length() - lineStart};
                out.append(piece.charAt(j));
                if (piece.charAt(j) == '\n') {
                    line++;
                    lineStart = out.length();
                }
            }
        }
        return position;
    }
}
