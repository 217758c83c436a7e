// Stand-in for the host IDE platform's rename dialog: asks the new name on the console.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.RefactoringFactory;
import host.Console;

public class RenameDialog {
    protected final Project myProject;
    private final PsiElement myPsiElement;
    private String myNewName;

    public RenameDialog(Project project, PsiElement psiElement, PsiElement nameSuggestionContext, Editor editor) {
        myProject = project;
        myPsiElement = psiElement;
    }

    public Project getProject() {
        return myProject;
    }

    /**
     * Prints the element's name and reads the new name, one line; OK runs doAction(). While the
     * buttons are not valid for the name read, OK stays disabled and another line is read. End of
     * input is Cancel.
     */
    public void show() {
        String oldName = myPsiElement instanceof PsiNamedElement ? ((PsiNamedElement) myPsiElement).getName() : myPsiElement.getText();
        System.out.println("Rename '" + oldName + "' to:");
        for (String line = Console.readLine(); line != null; line = Console.readLine()) {
            myNewName = line.trim();
            if (areButtonsValid()) {
                doAction();
                return;
            }
            System.out.println("'" + myNewName + "' is not a valid name; rename '" + oldName + "' to:");
        }
    }

    public String getNewName() {
        return myNewName;
    }

    protected boolean areButtonsValid() {
        // Any non-empty name passes; the platform's dialog also checks that the name is valid for
        // the element.
        return !myNewName.isEmpty();
    }

    /** The OK button: renames the element. */
    protected void doAction() {
        close(0);
        RefactoringFactory.getInstance(myProject).createRename(myPsiElement, getNewName()).run();
    }

    /** Closes the dialog with the exit code; the console dialog has nothing left to close. */
    public void close(int exitCode) {
    }

    /** The console dialog has no check boxes: nothing is searched in comments or other files, no preview. */
    public boolean isSearchInComments() {
        return false;
    }

    public boolean isSearchInNonJavaFiles() {
        return false;
    }

    public boolean isPreviewUsages() {
        return false;
    }
}
