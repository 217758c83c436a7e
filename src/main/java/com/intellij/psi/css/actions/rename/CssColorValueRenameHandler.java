/*
 * Renames a CSS color value at the caret across the whole project. The handler applies only when
 * the element under the caret yields a color. invoke then opens a dialog seeded with the hex form
 * of that color, minus its first character, around a fake renameable element that stands for the
 * enclosing term. On confirm, the dialog builds one rename refactoring with its own wrapper as the
 * primary target. It adds a wrapper for every other term the CSS index records under the same
 * color or RGB key, then runs it. Each wrapper's setName reparses the new text as a declaration
 * value and swaps the parsed term in for the original.
 */
package com.intellij.psi.css.actions.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.index.CssIndex;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.refactoring.RefactoringFactory;
import com.intellij.refactoring.RenameRefactoring;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.indexing.FileBasedIndex;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntProcedure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssColorValueRenameHandler implements RenameHandler {
    private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.actions.rename.CssColorValueRenameHandler");

    @Override
    public boolean isAvailableOnDataContext(DataContext dataContext) {
        // check only if current element is color inside css declaration expression
        // search for places to rename is performed after proxy PsiElement has been created
        final PsiElement element = getCssElement(dataContext);
        // getCssElement prefers the leaf at the editor caret, so the color test runs on that leaf
        // whenever an editor and file are in the context.
        return element != null && CssUtil.getColor(element) != null;
    }

    @Override
    public boolean isRenaming(DataContext dataContext) {
        // Rename and availability use the same test, so the handler claims every rename request it
        // is available for.
        return isAvailableOnDataContext(dataContext);
    }

    @Override
    public void invoke(@NotNull final Project project, final Editor editor, PsiFile file, DataContext dataContext) {
        if (!isRenaming(dataContext)) return;
        // Brings the caret into view before the modal dialog opens.
        editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
        final PsiElement element = getCssElement(dataContext);
        if (element != null) {
            final Color color = CssUtil.getColor(element);
            if (color != null) {
                // The color was read from a leaf, but the dialog needs the whole enclosing term;
                // the assertion requires that term to exist once a color was found.
                final CssTerm colorTerm = CssUtil.getEnclosingTerm(element);
                LOG.assertTrue(colorTerm != null);
                final CssColorValueRenameDialog dialog =
                        new CssColorValueRenameDialog(project, colorTerm, editor, CssUtil.toHexColor(color).substring(1));
                dialog.show();
            }
        }
    }

    @Override
    public void invoke(@NotNull final Project project, @NotNull final PsiElement[] elements, DataContext dataContext) {
    }

    /**
     * Collects a wrapper for each indexed occurrence of stringColor, except the term being
     * renamed. The COLOR and COLOR_RGB keys go through the same processor, so hits from either
     * lookup land in one list. renamedElement must be a CssColorValueFakeRenameElement or the cast
     * in the processor fails. With no hits the list is empty and only the primary term is renamed.
     */
    private static List<PsiElement> gatherElementsToRename(final Project project,
                                                           final PsiElement renamedElement,
                                                           final String stringColor) {
        final List<PsiElement> result = new ArrayList<PsiElement>();
        final PsiManager manager = PsiManager.getInstance(project);

        final FileBasedIndex index = FileBasedIndex.getInstance();
        final FileBasedIndex.ValueProcessor<TIntArrayList> processor = new FileBasedIndex.ValueProcessor<TIntArrayList>() {
            @Override
            public boolean process(VirtualFile file, TIntArrayList value) {
                final PsiFile psiFile = manager.findFile(file);
                if (psiFile != null) {
                    value.forEach(new TIntProcedure() {
                        @Override
                        public boolean execute(int offset) {
                            // Each indexed value is an offset into the file; the leaf found there
                            // is widened to its enclosing term, which the assertion below requires
                            // to exist.
                            PsiElement element = psiFile.findElementAt(offset);
                            final CssTerm term = CssUtil.getEnclosingTerm(element);
                            // Skips the renamed term itself, because the dialog's own element is
                            // already the primary rename target.
                            if (term != ((CssColorValueFakeRenameElement)renamedElement).myElement) {
                                LOG.assertTrue(term != null);
                                result.add(new CssColorValueFakeRenameElement(term));
                            }
                            // Returning true keeps the iteration going over the remaining offsets
                            // in this file.
                            return true;
                        }
                    });
                }
                // Returning true lets the index continue with the remaining files.
                return true;
            }
        };
        final GlobalSearchScope scope = GlobalSearchScope.allScope(project);
        index.processValues(CssIndex.CSS_INDEX, CssIndex.IndexValue.COLOR.indexKey(stringColor), null, processor, scope);
        index.processValues(CssIndex.CSS_INDEX, CssIndex.IndexValue.COLOR_RGB.indexKey(stringColor), null, processor, scope);
        return result;
    }
  
    /**
     * Stands in for a single CSS term in the rename machinery: its name is the term's text, its
     * parent is the term's parent, and it belongs to the term's file.
     */
    private static class CssColorValueFakeRenameElement extends RenameableFakePsiElement {
        private final PsiElement myElement;

        protected CssColorValueFakeRenameElement(PsiElement element) {
            super(element.getContainingFile());
            myElement = element;
        }

        @Override
        public String getName() {
            return myElement.getText();
        }

        @Override
        public PsiElement getParent() {
            return myElement.getParent();
        }

        @Override
        public String getTypeName() {
            return "color";
        }

        @Override
        public Icon getIcon() {
            return null;
        }
        
        @Override
        public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
            // Returns null without changing anything when the term was invalidated or is not a
            // CssTerm.
            if (!myElement.isValid()) return null;
            if (myElement instanceof CssTerm) {
                final PsiFileFactory factory = PsiFileFactory.getInstance(getProject());
                // Parsing newName as a declaration value yields a real term node that replace can
                // accept; e.g. newName "red" gives ".dummy { dummy-property: red; }", whose value
                // list's first child is taken as the replacement.
                final CssFile dummyFile = (CssFile)factory.createFileFromText("dummy.css", ".dummy { dummy-property: " + newName + "; }"); 
                final CssRuleset ruleSet = dummyFile.getStylesheet().getRulesets()[0];
                final CssDeclaration declaration = ruleSet.getBlock().getDeclarations()[0];
                final CssTermList list = declaration.getValue();
                final PsiElement term = list.getFirstChild();
                LOG.assertTrue(term != null);
                // The element returned is the copy inserted into the real file, not the dummy one.
                return myElement.replace(term);
            }
            return null;
        }
    }
  
    /**
     * Takes the new color text and runs the project-wide rename; myColorString holds the original
     * hex text used as the index key.
     */
    private static class CssColorValueRenameDialog extends RenameDialog {
        private final String myColorString;
        private final PsiElement myElement;

        private CssColorValueRenameDialog(@NotNull Project project, @NotNull PsiElement element, Editor editor, String stringColor) {
            // super gets one wrapper and myElement keeps a second wrapper of the same term as the
            // rename's primary target; gatherElementsToRename compares only the wrapped term, so
            // that term is skipped either way.
            super(project, new CssColorValueFakeRenameElement(element), element, editor);
            myColorString = stringColor;
            myElement = new CssColorValueFakeRenameElement(element);
        }

        @Override
        protected boolean areButtonsValid() {
            // The confirm buttons stay disabled until the typed text parses as a color.
            final String newName = getNewName();
            return isValidColorValue(newName);
        }

        private boolean isValidColorValue(String newName) {
            PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(myProject);
            // The text is parsed as the value of a color property and accepted only when the
            // value's first child is a CssTerm whose term type is COLOR.
            CssFile dummyFile = (CssFile)psiFileFactory.createFileFromText("dummy.css", ".dymmy { color: " + newName + ";}");
            CssRuleset ruleSet = dummyFile.getStylesheet().getRulesets()[0];
            CssDeclaration declaration = ruleSet.getBlock().getDeclarations()[0];
            CssTermList termList = declaration.getValue();
            PsiElement firstChild = termList.getFirstChild();
            return firstChild != null && firstChild instanceof CssTerm && CssTermTypes.COLOR == ((CssTerm)firstChild).getTermType();
        }

        @Override
        protected void doAction() {
            // The dialog is closed before the refactoring starts, so the rename and its preview
            // run after the modal dialog is gone.
            close(0);

            final String newName = getNewName();
            final RenameRefactoring rename = RefactoringFactory.getInstance(myProject).createRename(myElement, newName);
            // The dialog's search and preview options are passed to the refactoring unchanged.
            rename.setSearchInComments(isSearchInComments());
            rename.setSearchInNonJavaFiles(isSearchInNonJavaFiles());
            rename.setPreviewUsages(isPreviewUsages());
            // Every other occurrence of the old color joins the same refactoring under the same
            // new name, so all of them are renamed in one run.
            final List<PsiElement> els = gatherElementsToRename(getProject(), myElement, myColorString);
            for (PsiElement e : els) {
                rename.addElement(e, newName);
            }
            rename.run();
        }
    }
  
    @Nullable
    static PsiElement getCssElement(@Nullable final DataContext dataContext) {
        if (dataContext == null) return null;
        final Editor editor = PlatformDataKeys.EDITOR.getData(dataContext);
        if (editor != null) {
            final PsiFile file = LangDataKeys.PSI_FILE.getData(dataContext);
            if (file != null) {
                return file.findElementAt(editor.getCaretModel().getOffset());
            }
        }
        return LangDataKeys.PSI_ELEMENT.getData(dataContext);
    }
}
