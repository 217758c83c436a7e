/*
 * Shows the script manager's scripts as flat leaf nodes under one "Scripts" root, and registers
 * that tree as a tab of the run layout. The constructor subscribes to the manager, whose listeners
 * run on whatever thread added or removed a script, so each change schedules a full rebuild on the
 * Swing event thread. A double click or Enter opens the selected script: one with a URL is handed
 * to the debug process, and one without opens as an in-memory JavaScript file.
 */
package com.intellij.javascript.debugger.scripts;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.javascript.debugger.impl.EvalScriptVirtualFile;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.content.Content;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

/**
 * The "Scripts" tab of a debug session: the scripts the debuggee loaded, one node each, kept up to
 * date; choosing one (double click or Enter) opens its source.
 */
public class ScriptsTreeComponent extends JPanel {
  private final ScriptManager myScriptManager;
  private final DefaultMutableTreeNode myRoot = new DefaultMutableTreeNode("Scripts");
  private final DefaultTreeModel myModel = new DefaultTreeModel(myRoot);
  private final JTree myTree = new JTree(myModel);

  /**
   * Private, so instances come only from registerScriptsComponent.
   */
  private ScriptsTreeComponent(@NotNull ScriptManager scriptManager) {
    super(new BorderLayout());
    myScriptManager = scriptManager;
    add(ScrollPaneFactory.createScrollPane(myTree), BorderLayout.CENTER);
    myTree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          openSelectedScript();
        }
      }
    });
    myTree.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          openSelectedScript();
        }
      }
    });
    scriptManager.addListener(new Runnable() {
      public void run() {
        // Swing tree models must be changed only on the event thread, and the manager may notify
        // from any thread, so the rebuild is queued with invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            rebuild();
          }
        });
      }
    });
    // Fills the tree with the scripts loaded before the listener was added.
    rebuild();
  }

  public static void registerScriptsComponent(@NotNull RunnerLayoutUi ui, @NotNull ScriptManager scriptManager) {
    ScriptsTreeComponent component = new ScriptsTreeComponent(scriptManager);
    Content content = ui.createContent("Scripts", component, "Scripts", null, component.myTree);
    ui.addContent(content, 0, PlaceInGrid.right, false);
  }

  /**
   * Each rebuild replaces every node from a fresh copy of the script list, in the order the
   * scripts were added, and none of the new nodes allows children.
   */
  private void rebuild() {
    myRoot.removeAllChildren();
    for (ScriptManager.Script script : myScriptManager.getScripts()) {
      myRoot.add(new DefaultMutableTreeNode(script, false));
    }
    myModel.reload();
  }

  /**
   * A script with a URL opens its file; one without opens its source in memory.
   */
  private void openSelectedScript() {
    Object selected = myTree.getLastSelectedPathComponent();
    Object value = selected instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)selected).getUserObject() : null;
    if (value instanceof ScriptManager.Script) {
      ScriptManager.Script script = (ScriptManager.Script)value;
      if (script.getUrl() != null) {
        myScriptManager.getDebugProcess().openSourceFile(script.getUrl());
      }
      else {
        // A script with neither a URL nor source opens as an empty file named after its id, e.g.
        // id 7 gives "script 7.js".
        EvalScriptVirtualFile file = new EvalScriptVirtualFile(script.getName() + ".js", script.getSource() != null ? script.getSource() : "");
        FileEditorManager.getInstance(myScriptManager.getDebugProcess().getSession().getProject()).openFile(file, true);
      }
    }
  }
}
