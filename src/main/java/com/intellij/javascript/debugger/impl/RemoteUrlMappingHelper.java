/*
 * Maintains the mapping between local files and remote URLs for one JavaScript debug process. Both
 * dialogs, a remote URL for a local file or a local file for a URL, end in addUrlMapping. That
 * method replaces any mapping for the same local path in a remote debug configuration and passes
 * the list to the debug process. Files reported as not debuggable are gathered in a lock-guarded
 * set. A merging queue turns bursts of reports into one warning notification, whose link leads
 * back to these dialogs or to the run configuration editor.
 */
package com.intellij.javascript.debugger.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.impl.RunDialog;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.javascript.debugger.JSDebuggerBundle;
import com.intellij.javascript.debugger.execution.RemoteJavaScriptDebugConfiguration;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileEditor.impl.http.JumpFromRemoteFileToLocalAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowId;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public class RemoteUrlMappingHelper {
  private final JSDebugProcess myDebugProcess;
  private final MergingUpdateQueue myUndebuggableFilesNotificationQueue;
  /**
   * Accessed only while holding its own lock, since reporting adds to it and the queued update
   * drains it.
   */
  private final Set<VirtualFile> myUndebuggableFiles = new THashSet<VirtualFile>();

  public RemoteUrlMappingHelper(JSDebugProcess debugProcess) {
    myDebugProcess = debugProcess;
    // Updates queued within 300 ms are merged; the queue is active immediately and is disposed
    // together with the debug process, its parent.
    myUndebuggableFilesNotificationQueue = new MergingUpdateQueue("Remote JavaScript debugger notifications",
                                                                  300, true, null, debugProcess);
  }

  public void showSetRemoteUrlDialog(@NotNull VirtualFile virtualFile) {
    final Project project = myDebugProcess.getSession().getProject();
    // The input is prefilled with the debug process's current location URL; cancelling returns
    // null, and then no mapping is added.
    final String url = Messages.showInputDialog(project,
                                                JSDebuggerBundle.message("label.text.input.remote.url.for.0", virtualFile.getName()),
                                                JSDebuggerBundle.message("dialog.title.remote.url"), null,
                                                myDebugProcess.getCurrentLocationUrl(), null);
    if (url != null) {
      addUrlMapping(virtualFile, url);
    }
  }

  private void addUrlMapping(VirtualFile virtualFile, String url) {
    final RunProfile runProfile = myDebugProcess.getSession().getRunProfile();
    // Mappings live only in remote JavaScript debug configurations; for any other run profile the
    // call does nothing.
    if (runProfile instanceof RemoteJavaScriptDebugConfiguration) {
      final RemoteJavaScriptDebugConfiguration jsDebugConfiguration = (RemoteJavaScriptDebugConfiguration)runProfile;
      final List<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> mappings = jsDebugConfiguration.getSettings().getMappings();
      final String localFilePath = virtualFile.getPath();
      // Every existing entry for the same local path is removed first, so after the add that file
      // has exactly one mapping, e.g. two old entries for "/p/a.js" are both replaced by the new
      // one.
      for (Iterator<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> iterator = mappings.iterator(); iterator.hasNext(); ) {
        final RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean mapping = iterator.next();
        if (localFilePath.equals(mapping.getLocalFilePath())) {
          iterator.remove();
        }
      }
      mappings.add(new RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean(localFilePath, url));
      myDebugProcess.updateRemoteUrlMappings(mappings);
    }
  }

  public void showSetLocalPathDialog(@NotNull final String url, boolean allowFiles) {
    final Project project = myDebugProcess.getSession().getProject();
    // Folders can always be chosen; files only when allowFiles is true, and only one item at a
    // time.
    final FileChooserDescriptor descriptor = new FileChooserDescriptor(allowFiles, true, false, false, false, false) {
      @Override
      public boolean isFileVisible(VirtualFile file, boolean showHiddenFiles) {
        // Visible directories are those not ignored by the project index; visible files must also
        // be HTML, XHTML or JavaScript.
        if (super.isFileVisible(file, showHiddenFiles)) {
          if (file.isDirectory()) {
            return !ProjectRootManager.getInstance(project).getFileIndex().isIgnored(file);
          }
          if (!JsFileUtil.isHtmlOrJavaScript(file)) {
            return false;
          }

          return !ProjectRootManager.getInstance(project).getFileIndex().isIgnored(file);
        }
        return false;
      }
    };
    descriptor.setTitle("Choose Local Path");
    descriptor.setDescription("Specify local path for '" + url + "'");
    descriptor.setRoots(ProjectRootManager.getInstance(project).getContentRoots());

    final String fileName = PathUtil.getFileName(JsFileUtil.trimUrlParameters(url));
    final Collection<VirtualFile> files = JumpFromRemoteFileToLocalAction.findLocalFiles(project, url, fileName);
    final VirtualFile virtualFile = FileChooser.chooseFile(project, descriptor, ContainerUtil.getFirstItem(files, null));
    if (virtualFile != null) {
      addUrlMapping(virtualFile, url);
    }
  }

  public void fireNondebuggableFileNotification(VirtualFile file) {
    final Project project = myDebugProcess.getSession().getProject();

    synchronized (myUndebuggableFiles) {
      // The set collapses repeated reports of the same file within one batch.
      myUndebuggableFiles.add(file);
    }
    // Every report queues an update with the same identity, and canEat accepts any other update,
    // so reports within the merge window lead to a single run.
    myUndebuggableFilesNotificationQueue.queue(new MyShowNotificationUpdate(project));
  }

  private class MyShowNotificationUpdate extends Update {
    private final Project myProject;

    public MyShowNotificationUpdate(Project project) {
      super(RemoteUrlMappingHelper.this);
      myProject = project;
    }

    public boolean canEat(final Update update) {
      return true;
    }

    public void run() {
      final List<VirtualFile> files;
      // Taking a snapshot and clearing under the lock means files reported while this runs go into
      // the next batch instead of being lost or shown twice.
      synchronized (myUndebuggableFiles) {
        files = new ArrayList<VirtualFile>(myUndebuggableFiles);
        myUndebuggableFiles.clear();
      }

      for (Iterator<VirtualFile> iterator = files.iterator(); iterator.hasNext(); ) {
        // Files that became debuggable before the update ran, e.g. after a mapping was added, are
        // dropped; if none remain, no notification is shown.
        if (myDebugProcess.isDebuggable(iterator.next())) {
          iterator.remove();
        }
      }

      if (files.isEmpty()) {
        return;
      }
      final String message;
      if (files.size() == 1) {
        message = JSDebuggerBundle.message("warning.text.remote.url.isnt.specified", files.get(0).getName());
      }
      else {
        message = JSDebuggerBundle.message("warning.text.remote.several.urls.isnt.specified");
      }

      // The listener reacts only to activated links, and it captures this batch's list: one file
      // opens the remote URL dialog, several open the run configuration editor, but only when the
      // run profile is a run configuration.
      Notification notification = GROUP.createNotification("", message, NotificationType.WARNING, new NotificationListener() {
        public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
          if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (files.size() == 1) {
              showSetRemoteUrlDialog(files.get(0));
            }
            else {
              final RunProfile runProfile = myDebugProcess.getSession().getRunProfile();
              if (runProfile instanceof RunConfiguration) {
                final RunnerAndConfigurationSettings configurationSettings = RunManagerImpl
                  .getInstanceImpl(myProject).getSettings(((RunConfiguration)runProfile));
                RunDialog.editConfiguration(myProject, configurationSettings,
                                            JSDebuggerBundle.message("dialog.title.edit.configuration.settings"));
              }
            }
          }
        }
      });

      notification.notify(myProject);
    }
  }

  /**
   * Notifications go to the Debug tool window and are not logged by default.
   */
  private static final NotificationGroup GROUP = NotificationGroup.toolWindowGroup("JavaScript debugger", ToolWindowId.DEBUG, false);
}
