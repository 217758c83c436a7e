/*
 * Translates between URLs seen by the debugger and project files: findFile resolves a URL or
 * returns null, and getRemoteUrl gives a file's URL. isDebuggable decides whether breakpoints in
 * that file are accepted.
 */
package com.intellij.javascript.debugger.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DebuggableFileFinder {
  @Nullable
  public abstract VirtualFile findFile(@NotNull String url, Project project);

  public abstract boolean isDebuggable(@NotNull VirtualFile file);

  /**
   * False by default; finders that let the user assign URLs override it.
   */
  @SuppressWarnings({"MethodMayBeStatic", "UnusedParameters"})
  public boolean canSetRemoteUrl(@NotNull VirtualFile file) {
    return false;
  }

  @NotNull
  public abstract String getRemoteUrl(@NotNull VirtualFile file);
}
