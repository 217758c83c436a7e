// Stand-in for the host IDE platform's highlighting pass over a file: hands every element to the
// visitors of the registered inspections and to the registered annotators of the element's
// language, and keeps the problems and annotations they make.
package host;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Highlighting {
    private final PsiFile myFile;
    private final Map<String, List<PsiElementVisitor>> myVisitors = new HashMap<>();
    private final List<ProblemsHolder> myHolders = new ArrayList<>();
    private final List<ProblemDescriptor> myProblems = new ArrayList<>();
    private final AnnotationHolder myAnnotations = new AnnotationHolder();

    private Highlighting(PsiFile file) {
        myFile = file;
    }

    /** Runs the pass; the problems come in the order of their start offsets. */
    public static Highlighting run(PsiFile file) {
        Highlighting result = new Highlighting(file);
        result.visit(file);
        for (ProblemsHolder holder : result.myHolders) result.myProblems.addAll(holder.getResults());
        result.myProblems.sort(Comparator.comparingInt(p -> p.getTextRange().getStartOffset()));
        return result;
    }

    private void visit(PsiElement element) {
        Language language = element.getLanguage();
        String id = language == null ? "" : language.getID();
        for (PsiElementVisitor visitor : myVisitors.computeIfAbsent(id, this::createVisitors)) element.accept(visitor);
        for (Object annotator : Registry.extensions("com.intellij.annotator", "language", id)) {
            ((Annotator) annotator).annotate(element, myAnnotations);
        }
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) visit(child);
    }

    /** The visitors of the inspections registered for the language and enabled, each reporting into a holder of its own. */
    private List<PsiElementVisitor> createVisitors(String languageId) {
        List<PsiElementVisitor> visitors = new ArrayList<>();
        for (Object tool : Registry.extensions("com.intellij.localInspection", "language", languageId)) {
            // Only tools enabled by default run here; the platform instead follows the project's
            // inspection profile, where a user may switch a tool on or off.
            if (!((LocalInspectionTool) tool).isEnabledByDefault()) continue;
            ProblemsHolder holder = new ProblemsHolder(myFile, true);
            myHolders.add(holder);
            visitors.add(((LocalInspectionTool) tool).buildVisitor(holder, true));
        }
        return visitors;
    }

    public List<ProblemDescriptor> getProblems() {
        return myProblems;
    }

    public List<Annotation> getAnnotations() {
        return myAnnotations.getAnnotations();
    }
}
