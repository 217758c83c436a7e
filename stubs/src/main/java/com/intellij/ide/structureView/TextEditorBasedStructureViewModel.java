// Stand-in for the host IDE platform's structure view model over a file shown in a text editor.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public abstract class TextEditorBasedStructureViewModel implements StructureViewModel {
    /**
     * Both constructors ignore their argument, unlike the platform, which keeps the file or
     * editor.
     */
    protected TextEditorBasedStructureViewModel(PsiFile file) {
    }

    protected TextEditorBasedStructureViewModel(Editor editor) {
    }

    protected abstract PsiFile getPsiFile();

    /** The classes of the elements the view shows as nodes. */
    protected abstract Class[] getSuitableClasses();
}
