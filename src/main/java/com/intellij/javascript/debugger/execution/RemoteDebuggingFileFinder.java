package com.intellij.javascript.debugger.execution;

import com.intellij.javascript.debugger.impl.DebuggableFileFinder;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finder over a configuration's mappings of local files and folders to remote URLs. A folder's
 * mapping covers the files below it: their URL is the folder's URL followed by the relative path.
 * Only mapped files are debuggable.
 */
public class RemoteDebuggingFileFinder extends DebuggableFileFinder {
  /**
   * Local path to URL, a copy of the mappings, so a change to the configuration's list shows as a
   * change on the next update.
   */
  private volatile Map<String, String> myMappings;

  public RemoteDebuggingFileFinder(@NotNull List<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> mappings) {
    myMappings = toMap(mappings);
  }

  private static Map<String, String> toMap(List<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> mappings) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    for (RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean mapping : mappings) {
      // For a repeated local path, the later URL wins, and the entry keeps the position of its
      // first appearance.
      map.put(mapping.getLocalFilePath(), mapping.getRemoteUrl());
    }
    return map;
  }

  /**
   * Takes the new mappings; true if they differ from the ones held.
   */
  public boolean updateRemoteUrlMapping(@NotNull List<RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean> mappings) {
    Map<String, String> newMappings = toMap(mappings);
    // Map.equals ignores insertion order, so reordering the same mappings reports no change.
    boolean changed = !newMappings.equals(myMappings);
    // The whole map is replaced, never edited, so a reader on another thread sees either the old
    // mappings or the new ones.
    myMappings = newMappings;
    return changed;
  }

  /**
   * The local file of the URL, its parameters trimmed: a mapped file, or a file below a mapped
   * folder.
   */
  @Nullable
  @Override
  public VirtualFile findFile(@NotNull String url, Project project) {
    String trimmed = JsFileUtil.trimUrlParameters(url);
    // Mappings are tried in insertion order, and the first one that matches wins.
    for (Map.Entry<String, String> mapping : myMappings.entrySet()) {
      String mappedUrl = stripSlash(mapping.getValue());
      // A mapping whose local path does not exist is skipped.
      VirtualFile local = LocalFileSystem.getInstance().findFileByPath(mapping.getKey());
      if (local == null) {
        continue;
      }
      if (trimmed.equals(mappedUrl)) {
        return local;
      }
      if (local.isDirectory() && trimmed.startsWith(mappedUrl + "/")) {
        VirtualFile file = local.findFileByRelativePath(trimmed.substring(mappedUrl.length() + 1));
        if (file != null) {
          return file;
        }
      }
    }
    return null;
  }

  @Override
  public boolean isDebuggable(@NotNull VirtualFile file) {
    return findMappedUrl(file) != null;
  }

  @Override
  public boolean canSetRemoteUrl(@NotNull VirtualFile file) {
    return file.getFileSystem() instanceof LocalFileSystem;
  }

  /**
   * The mapped URL, or the file's own URL when neither it nor a folder above it is mapped.
   */
  @NotNull
  @Override
  public String getRemoteUrl(@NotNull VirtualFile file) {
    String url = findMappedUrl(file);
    return url != null ? url : file.getUrl();
  }

  @Nullable
  private String findMappedUrl(@NotNull VirtualFile file) {
    String relativePath = "";
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      String url = myMappings.get(f.getPath());
      if (url != null) {
        // A directly mapped file gets its URL unchanged, including any trailing slash.
        return relativePath.isEmpty() ? url : stripSlash(url) + "/" + relativePath;
      }
      relativePath = relativePath.isEmpty() ? f.getName() : f.getName() + "/" + relativePath;
    }
    return null;
  }

  private static String stripSlash(String url) {
    return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
  }

  @Override
  public String toString() {
    return "RemoteDebuggingFileFinder" + myMappings;
  }
}
