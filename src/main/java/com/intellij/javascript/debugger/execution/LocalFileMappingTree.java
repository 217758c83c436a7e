package com.intellij.javascript.debugger.execution;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The project's files and folders as a tree, one row each, indented by depth under the content
 * root, with an editable remote URL column; an empty URL means unmapped.
 */
public class LocalFileMappingTree extends JTable {
  private final Project myProject;
  /**
   * myFiles and myDepths are parallel lists: index i of each describes row i.
   */
  private final List<VirtualFile> myFiles = new ArrayList<VirtualFile>();
  private final List<Integer> myDepths = new ArrayList<Integer>();
  private final Map<VirtualFile, String> myUrls = new THashMap<VirtualFile, String>();

  public LocalFileMappingTree(Project project) {
    myProject = project;
    for (VirtualFile root : ProjectRootManager.getInstance(project).getContentRoots()) {
      addRows(root, 0);
    }
    setModel(new MappingModel());
    // Widths are set after setModel, which rebuilds the columns from the model.
    getColumnModel().getColumn(0).setPreferredWidth(300);
    getColumnModel().getColumn(1).setPreferredWidth(400);
  }

  private void addRows(VirtualFile file, int depth) {
    // A name starting with '.' is skipped together with everything under it.
    if (file.getName().startsWith(".")) {
      return;
    }
    // Rows are added parent first and depth first, so each folder's contents directly follow it.
    myFiles.add(file);
    myDepths.add(depth);
    for (VirtualFile child : file.getChildren()) {
      addRows(child, depth + 1);
    }
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * Shows the URLs of the map; every other row is unmapped. A mapped file outside the project's
   * content gets a row of its own.
   */
  public void reset(Map<VirtualFile, String> mapping) {
    myUrls.clear();
    for (Map.Entry<VirtualFile, String> entry : mapping.entrySet()) {
      // A file that is not yet a row is appended at depth 0, after the content rows.
      if (!myFiles.contains(entry.getKey())) {
        myFiles.add(entry.getKey());
        myDepths.add(0);
      }
      myUrls.put(entry.getKey(), entry.getValue());
    }
    ((AbstractTableModel)getModel()).fireTableDataChanged();
  }

  /**
   * Every row's file with its URL, "" for an unmapped one; a cell being edited is taken as typed.
   */
  public Map<VirtualFile, String> getValues() {
    if (isEditing()) {
      // Stopping the edit commits the typed text through setValueAt, so it is in the result.
      getCellEditor().stopCellEditing();
    }
    Map<VirtualFile, String> values = new THashMap<VirtualFile, String>();
    for (VirtualFile file : myFiles) {
      String url = myUrls.get(file);
      values.put(file, url != null ? url : "");
    }
    return values;
  }

  private class MappingModel extends AbstractTableModel {
    public int getRowCount() {
      return myFiles.size();
    }

    public int getColumnCount() {
      return 2;
    }

    @Override
    public String getColumnName(int column) {
      return column == 0 ? "File/Directory" : "Remote URL";
    }

    public Object getValueAt(int row, int column) {
      VirtualFile file = myFiles.get(row);
      if (column == 0) {
        StringBuilder indent = new StringBuilder();
        // Four spaces per level: a folder js at depth 2 shows as eight spaces followed by js/.
        for (int i = 0; i < myDepths.get(row); i++) {
          indent.append("    ");
        }
        return indent + file.getName() + (file.isDirectory() ? "/" : "");
      }
      String url = myUrls.get(file);
      return url != null ? url : "";
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      // Trimmed, so a blank entry becomes "", the unmapped value.
      myUrls.put(myFiles.get(row), String.valueOf(value).trim());
    }
  }
}
