/*
 * Finder that looks URLs up through the VirtualFileManager, accepts every file as debuggable, and
 * uses a file's own URL as its remote URL, so local and remote URLs coincide.
 */
package com.intellij.javascript.debugger.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;

public class DefaultDebuggableFileFinder extends DebuggableFileFinder {
  /**
   * Holds no state, so one shared instance serves all processes.
   */
  public static final DebuggableFileFinder INSTANCE = new DefaultDebuggableFileFinder();

  @Override
  public VirtualFile findFile(@NotNull String url, Project project) {
    // Only file URLs have their parameters trimmed before the lookup; URLs with other protocols
    // are looked up unchanged.
    if ("file".equals(VirtualFileManager.extractProtocol(url))) {
      url = JsFileUtil.trimUrlParameters(url);
    }
    return VirtualFileManager.getInstance().findFileByUrl(url);
  }

  @Override
  public boolean isDebuggable(@NotNull VirtualFile file) {
    return true;
  }

  @NotNull
  @Override
  public String getRemoteUrl(@NotNull VirtualFile file) {
    //noinspection ConstantConditions
    return file.getUrl();
  }

  @Override
  public String toString() {
    return "DefaultFileFinder";
  }
}
