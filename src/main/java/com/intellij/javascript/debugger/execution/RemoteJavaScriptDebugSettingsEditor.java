/*
 * Swing editor for the remote configuration: a URL to open, a browser choice and, outside the
 * default project, a tree that maps local files to remote URLs. resetEditorFrom turns the stored
 * path and URL beans into a map keyed by VirtualFile for the tree. applyEditorTo writes the URL
 * and non-empty mappings back, then pushes the new list to each running JSDebugProcess started
 * from this same configuration object. The constructor builds the components in createPanel,
 * because reset, apply and createEditor all use them.
 */
package com.intellij.javascript.debugger.execution;

import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.xdebugger.XDebuggerManager;

import gnu.trove.THashMap;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteJavaScriptDebugSettingsEditor extends JavaScriptDebugSettingsEditorBase<RemoteJavaScriptDebugConfiguration> {
  private JPanel myMainPanel;
  private JTextField myUrlTextField;
  private JPanel myMappingTreePanel;
  private JLabel myBrowserLabel;
  private JComboBox myBrowserCombobox;
  private JPanel myLocalFilesMappingPanel;
  /**
   * Null for the default project; there the mapping panel is hidden and reset and apply leave the
   * stored mappings alone.
   */
  @Nullable
  private final LocalFileMappingTree myMappingTree;

  public RemoteJavaScriptDebugSettingsEditor(Project project) {
    super();
    createPanel();
    if (project.isDefault()) {
      myMappingTree = null;
    }
    else {
      myMappingTree = new LocalFileMappingTree(project);
    }
  }

  /**
   * The panel in the plainest layout: the URL and the browser, each under its label, above the
   * mapping panel that holds the tree.
   */
  private void createPanel() {
    myUrlTextField = new JTextField();
    myBrowserLabel = new JLabel("Browser:");
    myBrowserCombobox = new JComboBox();
    myMappingTreePanel = new JPanel(new BorderLayout());
    myLocalFilesMappingPanel = new JPanel(new BorderLayout());
    myLocalFilesMappingPanel.add(new JLabel("Remote URLs of local files and directories:"), BorderLayout.NORTH);
    myLocalFilesMappingPanel.add(myMappingTreePanel, BorderLayout.CENTER);
    JPanel fields = new JPanel(new GridLayout(0, 1));
    JLabel urlLabel = new JLabel("URL to open:");
    urlLabel.setLabelFor(myUrlTextField);
    fields.add(urlLabel);
    fields.add(myUrlTextField);
    fields.add(myBrowserLabel);
    fields.add(myBrowserCombobox);
    myMainPanel = new JPanel(new BorderLayout());
    myMainPanel.add(fields, BorderLayout.NORTH);
    myMainPanel.add(myLocalFilesMappingPanel, BorderLayout.CENTER);
  }

  @Override
  protected void resetEditorFrom(RemoteJavaScriptDebugConfiguration s) {
    super.resetEditorFrom(s);
    myUrlTextField.setText(s.getSettings().getFileUrl());
    if (myMappingTree != null) {
      Map<VirtualFile,String> mapping = new THashMap<VirtualFile, String>();
      LocalFileSystem fileSystem = LocalFileSystem.getInstance();
      for (RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean mappingBean : s.getSettings().getMappings()) {
        // Paths that no longer resolve are dropped without notice, and if two beans resolve to one
        // file, the later bean's URL replaces the earlier one in the map.
        final VirtualFile file = fileSystem.findFileByPath(mappingBean.getLocalFilePath());
        if (file != null) {
          mapping.put(file, mappingBean.getRemoteUrl());
        }
      }
      myMappingTree.reset(mapping);
    }
  }

  @Override
  protected void applyEditorTo(RemoteJavaScriptDebugConfiguration s) throws ConfigurationException {
    super.applyEditorTo(s);
    s.getSettings().setFileUrl(myUrlTextField.getText());
    if (myMappingTree != null) {
      final List<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> mappings = s.getSettings().getMappings();
      // The settings' own list is cleared and refilled in place, so no setter call is needed; the
      // new order follows the iteration order of the tree's map.
      mappings.clear();
      for (Map.Entry<VirtualFile, String> entry : myMappingTree.getValues().entrySet()) {
        final String remoteUrl = entry.getValue();
        // A file whose URL was cleared in the tree yields no bean, so an empty URL removes that
        // mapping.
        if (remoteUrl.length() > 0) {
          final String path = entry.getKey().getPath();
          mappings.add(new RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean(path, remoteUrl));
        }
      }

      Collection<? extends JSDebugProcess> processes = XDebuggerManager.getInstance(myMappingTree.getProject()).getDebugProcesses(JSDebugProcess.class);
      for (JSDebugProcess process : processes) {
        // Compared by identity: only sessions whose run profile is this exact configuration
        // instance get the new list, which lets a running session pick up edits without a restart.
        if (process.getSession().getRunProfile() == s) {
          process.updateRemoteUrlMappings(mappings);
        }
      }
    }
  }

  @Override
  protected JComboBox getBrowserCombobox() {
    return myBrowserCombobox;
  }

  @Override
  protected JLabel getBrowserLabel() {
    return myBrowserLabel;
  }

  @NotNull
  protected JComponent createEditor() {
    setupBrowserCombobox();
    if (myMappingTree != null) {
      myMappingTreePanel.add(ScrollPaneFactory.createScrollPane(myMappingTree), BorderLayout.CENTER);
    }
    else {
      // With no tree there is nothing to map, so the label and the empty panel are hidden too.
      myLocalFilesMappingPanel.setVisible(false);
    }
    return myMainPanel;
  }

  /**
   * Nothing to release; the editor holds only Swing components and the tree.
   */
  protected void disposeEditor() {
  }
}
