package com.intellij.javascript.debugger.impl;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * In-memory JavaScript file holding the source of a script that has no URL, such as evaluated
 * code. It is always debuggable, but no breakpoint can be put in it.
 */
public class EvalScriptVirtualFile extends LightVirtualFile {
  public EvalScriptVirtualFile(@NotNull String name, @NotNull String source) {
    // The JavaScript file type gives the in-memory file JavaScript highlighting. Its content is
    // the given source.
    super(name, JavaScriptSupportLoader.JAVASCRIPT, source);
  }
}
