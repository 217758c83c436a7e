/*
 * Builds the structure view for a JSP file through the template-language builder. The main tab
 * shows an XML tree model of the main file, titled with a bundled message and the main file type's
 * icon.
 */
package com.intellij.lang.jsp;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.structureView.StructureView;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.structureView.impl.StructureViewComposite;
import com.intellij.ide.structureView.impl.TemplateLanguageStructureViewBuilder;
import com.intellij.ide.structureView.impl.xml.XmlStructureViewTreeModel;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspStructureViewBuilderFactory implements PsiStructureViewFactory {
  @Nullable
  public StructureViewBuilder getStructureViewBuilder(final PsiFile psiFile) {
    return new TemplateLanguageStructureViewBuilder(psiFile) {
      // Only the main view is supplied here. The template-language base class combines it into a
      // StructureViewComposite.
      protected StructureViewComposite.StructureViewDescriptor createMainView(final FileEditor fileEditor, final PsiFile mainFile) {
        final StructureView mainView = new TreeBasedStructureViewBuilder(){
          @NotNull
          public StructureViewModel createStructureViewModel() {
            // The main file must be an XmlFile, or this cast throws ClassCastException when the
            // model is created.
            return new XmlStructureViewTreeModel((XmlFile)mainFile);
          }
        }.createStructureView(fileEditor, mainFile.getProject());

        return new StructureViewComposite.StructureViewDescriptor(IdeBundle.message("tab.structureview.jsp.view"),
                                                                  mainView,
                                                                  mainFile.getFileType().getIcon());
      }
    };
  }
}
