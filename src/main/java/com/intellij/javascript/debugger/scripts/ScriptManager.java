package com.intellij.javascript.debugger.scripts;

import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.util.PathUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The scripts the debuggee has loaded, by URL (IDE form, null for a script without one) and numeric
 * id, with their lines and source. Listeners hear of every script added or removed.
 */
public class ScriptManager {
  private final JSDebugProcess myDebugProcess;
  /**
   * Scripts are keyed by id and kept in the order they were added. Adding a known id replaces its
   * script but keeps its place.
   */
  private final Map<Long, Script> myScripts = new LinkedHashMap<Long, Script>();
  /**
   * Listeners can be added while an event is being fired, and firing needs no lock.
   */
  private final List<Runnable> myListeners = new CopyOnWriteArrayList<Runnable>();

  public ScriptManager(@NotNull JSDebugProcess debugProcess) {
    myDebugProcess = debugProcess;
  }

  @NotNull
  public JSDebugProcess getDebugProcess() {
    return myDebugProcess;
  }

  /**
   * The parent is not kept: scripts are listed flat.
   */
  public void addScript(@Nullable String url, @Nullable Object parent, long id, int startLine, int endLine, @Nullable String source) {
    synchronized (myScripts) {
      myScripts.put(id, new Script(url, id, startLine, endLine, source));
    }
    // Listeners run after the lock is released, on the caller's thread.
    fireChanged();
  }

  public void removeScript(@Nullable String url, long id) {
    synchronized (myScripts) {
      // The URL is not used. Removing an unknown id still notifies the listeners.
      myScripts.remove(id);
    }
    fireChanged();
  }

  /**
   * The scripts in the order they were added.
   */
  @NotNull
  public List<Script> getScripts() {
    synchronized (myScripts) {
      // A copy is taken under the lock, so callers can iterate over it without holding the lock.
      return new ArrayList<Script>(myScripts.values());
    }
  }

  public void addListener(@NotNull Runnable listener) {
    myListeners.add(listener);
  }

  private void fireChanged() {
    for (Runnable listener : myListeners) {
      listener.run();
    }
  }

  public static class Script {
    private final String myUrl;
    private final long myId;
    private final int myStartLine;
    private final int myEndLine;
    private final String mySource;

    public Script(@Nullable String url, long id, int startLine, int endLine, @Nullable String source) {
      myUrl = url;
      myId = id;
      myStartLine = startLine;
      myEndLine = endLine;
      mySource = source;
    }

    @Nullable
    public String getUrl() {
      return myUrl;
    }

    public long getId() {
      return myId;
    }

    public int getStartLine() {
      return myStartLine;
    }

    public int getEndLine() {
      return myEndLine;
    }

    @Nullable
    public String getSource() {
      return mySource;
    }

    /**
     * The file name of the URL, or "script N" for a script without a URL.
     */
    @NotNull
    public String getName() {
      return myUrl != null ? PathUtil.getFileName(myUrl) : "script " + myId;
    }

    /**
     * Name, lines (1-based) and URL, as the scripts view lists it.
     */
    @Override
    public String toString() {
      return getName() + " (lines " + (myStartLine + 1) + "-" + (myEndLine + 1) + ")" + (myUrl != null ? " " + myUrl : "");
    }
  }
}
