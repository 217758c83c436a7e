// Stand-in for the host IDE platform's debugger helpers: positions, the elements of a line, grouping rules.
package com.intellij.xdebugger;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Processor;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;

public class XDebuggerUtil {
    private static final XDebuggerUtil INSTANCE = new XDebuggerUtil();

    public static XDebuggerUtil getInstance() {
        return INSTANCE;
    }

    public XSourcePosition createPosition(VirtualFile file, int line) {
        return new XSourcePosition() {
            public int getLine() {
                return line;
            }

            public VirtualFile getFile() {
                return file;
            }

            @Override
            public String toString() {
                return file.getName() + ":" + (line + 1);
            }
        };
    }

    /** Hands each leaf element of the line, from its start, to the processor until it says stop. */
    public void iterateLine(Project project, Document document, int line, Processor<PsiElement> processor) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        PsiFile psiFile = file == null ? null : PsiManager.getInstance(project).findFile(file);
        if (psiFile == null || line >= document.getLineCount()) return;
        int end = document.getLineEndOffset(line);
        for (int offset = document.getLineStartOffset(line); offset < end; ) {
            PsiElement element = psiFile.findElementAt(offset);
            if (element == null || !processor.process(element)) return;
            offset = element.getTextRange().getEndOffset();
        }
    }

    /** Groups breakpoints by the file they are in. */
    public <B extends XBreakpoint<?>> XBreakpointGroupingRule<B, ?> getGroupingByFileRule() {
        // In this stub the rule has no grouping logic, unlike the platform's, which puts each
        // breakpoint under its file.
        return new XBreakpointGroupingRule<B, String>("by-file", "Group by File") {
        };
    }
}
