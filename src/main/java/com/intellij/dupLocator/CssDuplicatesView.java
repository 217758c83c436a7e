/*
 * Shows two code fragments from a duplicate search side by side, each in a read-only
 * CSS-highlighted editor under a toolbar with the Find and Copy actions. setContent hands each
 * CodeNode to one MySide, which looks up the node's PSI file under a read action, builds an editor
 * over the node's diff document, swaps it into its labeled panel and highlights the fragment.
 * Every editor is registered with Disposer as a child of the view, so disposing the view releases
 * any editor still shown, while each side disposes its previous editor itself when a new one
 * replaces it.
 */
package com.intellij.dupLocator;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesForm;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.dupLocator.resultUI.InvalidatedException;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diff.DiffContent;
import com.intellij.openapi.diff.impl.util.LabeledEditor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssFileType;
import com.intellij.usageView.UsageInfo;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class CssDuplicatesView extends DuplicatesView {
  private final Project myProject;
  private final JPanel  myPanel = new JPanel( new BorderLayout() );
  /**
   * Left and right panes; each holds at most one live editor at a time.
   */
  private final MySide myLeft = new MySide();
  private final MySide myRight = new MySide();


  public CssDuplicatesView(@NotNull Project project) {
    myProject = project;
    final DefaultActionGroup actionGroup = new DefaultActionGroup();
    ActionManager actionManager = ActionManager.getInstance();
    actionGroup.add( actionManager.getAction( IdeActions.ACTION_FIND ) );
    actionGroup.add( actionManager.getAction( IdeActions.ACTION_COPY ) );

    // The true flag makes the toolbar horizontal, so it sits as a strip above the splitter.
    final ActionToolbar toolBar = actionManager.createActionToolbar( ActionPlaces.UNKNOWN, actionGroup, true );
    myPanel.add( toolBar.getComponent(), BorderLayout.NORTH );

    // Passing false gives a horizontal split, putting the two fragments next to each other rather
    // than stacked.
    final Splitter splitter = new Splitter(false);
    splitter.setFirstComponent( myLeft.getComponent() );
    splitter.setSecondComponent(myRight.getComponent());

    myPanel.add(splitter, BorderLayout.CENTER);
  }

  @NotNull
  public JComponent getComponent() {
    return myPanel; 
  }

  /**
   * Each side updates on its own: if one node is invalidated or has no document, that side keeps
   * its old editor while the other still switches.
   */
  public void setContent(@NotNull final CodeNode left,@NotNull final CodeNode right )
  {
      myLeft.setCodeNode( left );
      myRight.setCodeNode( right );
  }

  /**
   * One pane of the comparison, owning the editor it currently shows and the Disposable that
   * releases it.
   */
  private class MySide {
      private final LabeledEditor myEditorPanel = new LabeledEditor();
      private Disposable myEditorDisposable;
      public void setCodeNode( @NotNull final CodeNode duplicatesNode )
      {
          final EditorFactory factory = EditorFactory.getInstance();
          
          final VirtualFile finalVirtualFile;
          // An invalidated node leaves this pane unchanged, still showing its previous editor.
          try {
              finalVirtualFile = duplicatesNode.getVirtualFile();
          } catch (InvalidatedException e) {
              return ;
          }

          // PSI lookups need read access, hence the read action; the result is null when the
          // virtual file has no PSI file.
          final PsiFile file = ApplicationManager.getApplication().runReadAction(new Computable<PsiFile>() {
            public PsiFile compute() {
              return PsiManager.getInstance(myProject).findFile(finalVirtualFile);
            }
          });
          // The found PsiFile only gates the update; with no PSI file nothing on this side
          // changes.
          if(file!=null) {
              final DiffContent     diffContent = duplicatesNode.getDiffContentIfValid();
              if( diffContent == null )
                  return ;
              
              final Document document = diffContent.getDocument();
              if( document == null )
                  return ;
              
              // Each call creates a new editor; it is released when the next node replaces it, or
              // when the view is disposed.
              final EditorEx editorEx = (EditorEx)factory.createEditor(document, myProject, CssFileType.INSTANCE,true);
              final Disposable editorDisposable = new Disposable() {
                  public void dispose() {
                      factory.releaseEditor(editorEx);
                  }
              };
              // Registering under the view ties the editor's lifetime to the view even if no later
              // node ever replaces it.
              Disposer.register(CssDuplicatesView.this, editorDisposable);

              myEditorPanel.setComponent( editorEx.getComponent(), duplicatesNode.getTitle( false ).getText() );
              // The old editor is released only after the new one has been placed in the panel and
              // registered, so the pane is never left pointing at a released editor.
              if (myEditorDisposable != null) Disposer.dispose(myEditorDisposable);
              myEditorDisposable = editorDisposable;
              // Highlighting runs last, on the editor that is now shown.
              highlightDuplicate(editorEx,duplicatesNode);
          }
      }

      /**
       * Marks the duplicated fragment in the editor; does nothing if the fragment has no usage
       * info or its element is gone.
       */
      private void highlightDuplicate(EditorEx editorEx, CodeNode node) {
        HighlightManager highlightManager = HighlightManager.getInstance(myProject);
        final PsiFragment fragment = node.getFragment();

        UsageInfo usageInfo = fragment.getUsageInfo();
        if (usageInfo != null ) {
          PsiElement element = usageInfo.getElement();
          if( element == null )
            return;

          // The element's text offset is the start offset that highlightPsiFragment works from.
          int startOffset = element.getTextOffset();
          DuplicatesForm.highlightPsiFragment(editorEx, fragment, highlightManager, startOffset);
        }
      }

      public JComponent getComponent() {
          return myEditorPanel;
      }
  }

}
