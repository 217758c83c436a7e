/*
 * Maps IDE line breakpoints onto breakpoints in a connected JavaScript VM, doing all VM work
 * inside requests queued on the browser connection. Registering sets a VM breakpoint for the
 * breakpoint's file URL and for each full script URL the nested listener has recorded under that
 * URL. Each successful set goes through MyBreakpointCallback, which records the VM breakpoint in a
 * shared multimap guarded by one lock. A temporary unregister disables the VM breakpoints and
 * keeps them, so a later register re-enables them instead of setting new ones. Run-to-cursor
 * breakpoints are kept in a separate set and cleared on demand.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.chromeConnector.connection.ChromeDebugEventAdapter;
import com.intellij.chromeConnector.connection.impl.ChromeRequest;
import com.intellij.javascript.debugger.breakpoints.JavaScriptBreakpointType;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.containers.BidirectionalMultiMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.ui.DebuggerIcons;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.sdk.Breakpoint;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.Script;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeLineBreakpointHandler extends XBreakpointHandler<XLineBreakpoint<XBreakpointProperties>> {
  private final static Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.debugger.ChromeLineBreakpointHandler");
  private final static int BREAKPOINT_COLUMN = 0;
  /**
   * One IDE breakpoint can own several VM breakpoints, one per script name it was set on; the
   * reverse direction lets findBreakpoint map a VM hit back to the IDE breakpoint.
   */
  private final BidirectionalMultiMap<XLineBreakpoint<?>, Breakpoint> myBreakpoints = new BidirectionalMultiMap<XLineBreakpoint<?>, Breakpoint>();
  /**
   * VM breakpoints disabled by a temporary unregister, kept so that re-registering re-enables them
   * rather than setting duplicates.
   */
  private final Map<XLineBreakpoint<?>, Breakpoint[]> myTemporaryDisabled = new HashMap<XLineBreakpoint<?>, Breakpoint[]>();
  /**
   * Parameter-trimmed URL of each registered breakpoint, looked up in reverse when a script with
   * that trimmed URL loads.
   */
  private final BidirectionalMap<XLineBreakpoint<?>, String> myBreakpoint2TrimmedUrl = new BidirectionalMap<XLineBreakpoint<?>, String>();
  /**
   * Filled only by setRunToPositionBreakpoint and never put into myBreakpoints, so findBreakpoint
   * does not report a run-to-cursor hit as a user breakpoint.
   */
  private final Set<Breakpoint> myRunToCursorBreakpoints = new HashSet<Breakpoint>();
  private final V8DebugProcess myDebugProcess;
  private final boolean myConvertUrlsForBrowser;
  /**
   * Guards the handler's maps and set; every VM call is made after the lock is released.
   */
  private final Object myLock = new Object();

  private final ChromeScriptsRegisteringListener myScriptsRegisteringListener;

  ChromeLineBreakpointHandler(V8DebugProcess debugProcess, boolean convertUrlsForBrowser) {
    super(JavaScriptBreakpointType.class);
    myDebugProcess = debugProcess;
    myConvertUrlsForBrowser = convertUrlsForBrowser;

    myScriptsRegisteringListener = new ChromeScriptsRegisteringListener();

    // The initial script list is fed through the same listener as later load events, so scripts
    // already in the VM also get their full URLs recorded.
    myDebugProcess.getBrowserConnection().queueRequest(new LoadScriptsRequest(myScriptsRegisteringListener));
    myDebugProcess.getBrowserConnection().addDebugListener(myScriptsRegisteringListener, debugProcess);
  }

  @Override
  public void registerBreakpoint(@NotNull final XLineBreakpoint<XBreakpointProperties> breakpoint) {
    // Validation runs at once on the caller's thread, while the VM work waits in the connection
    // queue.
    myDebugProcess.validateBreakpoint(breakpoint);
    myDebugProcess.getBrowserConnection().queueRequest(new ChromeRequest() {
      @Override
      public void process(@NotNull JavascriptVm vm) {
        doRegisterBreakpoint(vm, breakpoint);
      }
    });
  }
  
  private void doRegisterBreakpoint(JavascriptVm vm, XLineBreakpoint<XBreakpointProperties> breakpoint) {
    String url = myDebugProcess.getBreakpointFileUrl(breakpoint);
    
    Breakpoint[] targets;
    synchronized (myLock) {
      // Recorded before the set completes, so a script that loads meanwhile can still find this
      // breakpoint and get a target of its own.
      myBreakpoint2TrimmedUrl.put(breakpoint, JsFileUtil.trimUrlParameters(url));
      targets = myTemporaryDisabled.remove(breakpoint);
    }

    // Re-enabled targets report back through MyBreakpointCallback, which puts them back into
    // myBreakpoints, since the unregister removed them.
    if (targets != null) {
      for (Breakpoint target : targets) {
        target.setEnabled(true);
        target.flush(new MyBreakpointCallback(breakpoint), null);
      }
    } else {
      doSetBreakpoint(vm, url, breakpoint.getLine(), breakpoint.getCondition(), new MyBreakpointCallback(breakpoint));
    }
  }

  public void updateAllBreakpoints() {
    processAllBreakpoints(true, true);
  }

  /**
   * Only keys of myBreakpoints are processed, so a breakpoint whose set is still pending or that
   * is only temporarily disabled is skipped.
   */
  private void processAllBreakpoints(final boolean unregister, final boolean register) {
    myDebugProcess.getBrowserConnection().queueRequest(new ChromeRequest() {
      @Override
      public void process(@NotNull JavascriptVm vm) {
        final XLineBreakpoint<?>[] array;
        synchronized (myLock) {
          final Set<XLineBreakpoint<?>> breakpoints = myBreakpoints.getKeys();
          // Snapshot taken under the lock; the loop below runs outside it because the un- and
          // re-register steps take the lock themselves.
          array = breakpoints.toArray(new XLineBreakpoint[breakpoints.size()]);
        }
        for (XLineBreakpoint breakpoint : array) {
          if (unregister) {
            // The unregister here is permanent, so with both flags set the re-register finds
            // nothing in myTemporaryDisabled and sets fresh breakpoints.
            doUnregisterBreakpoint(breakpoint, false);
          }
          if (register) {
            doRegisterBreakpoint(vm, breakpoint);
          }
        }
        // Run-to-cursor breakpoints are cleared only by a full removal, not by an update.
        if (unregister && !register) {
          clearRunToCursorBreakpoints();
        }
      }
    });
  }

  public void removeAllBreakpoints() {
    processAllBreakpoints(true, false);
  }

  private void doSetBreakpoint(JavascriptVm vm, String url, int line, String condition, final JavascriptVm.BreakpointCallback callback) {
    // The plain URL is always set; any full URLs are set in addition. Example: if two loaded
    // scripts are recorded under url, three set calls are made and up to three targets end up in
    // myBreakpoints for one IDE breakpoint.
    vm.setBreakpoint(getScriptName(url), line, BREAKPOINT_COLUMN, true, condition, callback, null);

    final String[] fullUrls = myScriptsRegisteringListener.getFullUrls(url);
    if (fullUrls.length > 0) {
      LOG.debug(fullUrls.length + " full urls found for " + url);
      for (String fullUrl : fullUrls) {
        LOG.debug("breakpoint set in " + fullUrl);
        vm.setBreakpoint(getScriptName(fullUrl), line, BREAKPOINT_COLUMN, true, condition, callback, null);
      }
    }
  }

  private Breakpoint.Target.ScriptName getScriptName(String url) {
    // The browser form of the URL is used only when the handler was created for a browser
    // connection.
    return new Breakpoint.Target.ScriptName(myConvertUrlsForBrowser ? JsFileUtil.convertToBrowserUrl(url) : url);
  }

  @Override
  public void unregisterBreakpoint(@NotNull final XLineBreakpoint<XBreakpointProperties> breakpoint, final boolean temporary) {
    myDebugProcess.getBrowserConnection().queueRequest(new ChromeRequest() {
      @Override
      public void process(@NotNull JavascriptVm vm) {
        doUnregisterBreakpoint(breakpoint, temporary);
      }
    });
  }
  
  private void doUnregisterBreakpoint(XLineBreakpoint<XBreakpointProperties> breakpoint, boolean temporary) {
    Breakpoint[] targets;
    synchronized (myLock) {
      Set<Breakpoint> values = myBreakpoints.getValues(breakpoint);
      // If nothing was registered with the VM, for example because the set failed or is still
      // pending, there is nothing to remove but the set a temporary unregister disabled, which a
      // permanent one clears.
      boolean registered = values != null && !values.isEmpty();
      if (!registered && (temporary || !myTemporaryDisabled.containsKey(breakpoint))) {
        return;
      }

      // When targets are registered, a temporary unregister replaces any older disabled set with
      // them; when nothing is registered, the targets are the earlier disabled set, which the
      // permanent branch removes.
      targets = registered ? values.toArray(new Breakpoint[values.size()]) : myTemporaryDisabled.get(breakpoint);
      if (temporary) {
        myTemporaryDisabled.put(breakpoint, targets);
      } else {
        myTemporaryDisabled.remove(breakpoint);
      }
      // Dropping both entries stops findBreakpoint from matching hits and stops the script
      // listener from adding targets for this breakpoint.
      myBreakpoints.removeKey(breakpoint);
      myBreakpoint2TrimmedUrl.remove(breakpoint);
    }

    // Disable plus flush keeps the VM breakpoint for reuse; clear deletes it from the VM.
    for (Breakpoint target : targets) {
      if (temporary) {
        target.setEnabled(false);
        target.flush(null, null);
      } else {
        target.clear(null, null);
      }
    }
  }

  /**
   * Returns a copy so the caller can iterate without the lock; no match gives the empty array.
   */
  private XLineBreakpoint<?>[] getBreakpointByTrimmedUrl(@NotNull String url) {
    synchronized (myLock) {
      final List<XLineBreakpoint<?>> breakpoints = myBreakpoint2TrimmedUrl.getKeysByValue(url);
      if (breakpoints == null || breakpoints.isEmpty()) {
        return XLineBreakpoint.EMPTY_ARRAY;
      }
      return breakpoints.toArray(new XLineBreakpoint[breakpoints.size()]);
    }
  }

  @Nullable
  public XLineBreakpoint<?> findBreakpoint(final Collection<? extends Breakpoint> breakpoints) {
    synchronized (myLock) {
      for (Breakpoint breakpoint : breakpoints) {
        final XLineBreakpoint<?> item = ContainerUtil.getFirstItem(myBreakpoints.getKeys(breakpoint), null);
        if (item != null) {
          return item;
        }
      }
      return null;
    }
  }

  public void setRunToPositionBreakpoint(final XSourcePosition position) {
    myDebugProcess.getBrowserConnection().queueRequest(new ChromeRequest() {
      @Override
      public void process(@NotNull JavascriptVm vm) {
        // Resolved inside the request; the plain callback leaves the breakpoint out of
        // myBreakpoints and leaves breakpoint presentations unchanged.
        final String url = myDebugProcess.getFinder().getRemoteUrl(position.getFile());
        doSetBreakpoint(vm, url, position.getLine(), null,
            new JavascriptVm.BreakpointCallback() {
              public void success(Breakpoint breakpoint) {
                synchronized (myLock) {
                  myRunToCursorBreakpoints.add(breakpoint);
                }
              }

              public void failure(String errorMessage) {
                myDebugProcess.getSession().reportError("Cannot run to cursor: " + errorMessage);
              }
            });
      }
    });
  }

  public void clearRunToCursorBreakpoints() {
    final Breakpoint[] breakpoints;
    synchronized (myLock) {
      // Copied and emptied under the lock so each run-to-cursor breakpoint is cleared once,
      // outside it.
      breakpoints = myRunToCursorBreakpoints.toArray(new Breakpoint[myRunToCursorBreakpoints.size()]);
      myRunToCursorBreakpoints.clear();
    }

    for (Breakpoint breakpoint : breakpoints) {
      breakpoint.clear(null, null);
    }
  }

  /**
   * Ties a VM set result to one IDE breakpoint; used for fresh sets, re-enabling flushes and sets
   * triggered by script loading.
   */
  private class MyBreakpointCallback implements JavascriptVm.BreakpointCallback {
    private final XLineBreakpoint<?> myBreakpoint;

    public MyBreakpointCallback(XLineBreakpoint<?> breakpoint) {
      myBreakpoint = breakpoint;
    }

    public void success(Breakpoint targetBreakpoint) {
      synchronized (myLock) {
        myBreakpoints.put(myBreakpoint, targetBreakpoint);
      }
      // A file with no remote URL keeps its invalid presentation: the browser never runs it.
      XSourcePosition position = myBreakpoint.getSourcePosition();
      if (position == null || myDebugProcess.isDebuggable(position.getFile())) {
        myDebugProcess.getSession().updateBreakpointPresentation(myBreakpoint, DebuggerIcons.VERIFIED_BREAKPOINT_ICON, null);
      }
    }

    public void failure(String errorMessage) {
      myDebugProcess.getSession().updateBreakpointPresentation(myBreakpoint, DebuggerIcons.INVALID_BREAKPOINT_ICON, errorMessage);
    }
  }

  /**
   * For each trimmed URL, keeps the full converted URLs of loaded scripts whose URL trimming
   * changed.
   */
  private class ChromeScriptsRegisteringListener extends ChromeDebugEventAdapter {
    private final MultiMap<String, String> myTrimmedUrlsToFull = new MultiMap<String, String>();
    /**
     * Separate from the handler's lock; processScript releases it before calling
     * getBreakpointByTrimmedUrl, so the two locks are never held together.
     */
    private final Object myLock = new Object();

    @Override
    public void scriptLoaded(Script newScript) {
      processScript(newScript, true);
    }

    @Override
    public void scriptCollected(Script script) {
      processScript(script, false);
    }

    public String[] getFullUrls(@NotNull String trimmedUrl) {
      synchronized (myLock) {
        final Collection<String> urls = myTrimmedUrlsToFull.get(trimmedUrl);
        // Returns a copy; a trimmed URL with no recorded scripts gives an empty array.
        return ArrayUtil.toStringArray(urls);
      }
    }

    private void processScript(Script newScript, boolean add) {
      final String name = newScript.getName();
      if (name == null) {
        return;
      }

      String url = JsFileUtil.convertToIdeaUrl(name);

      String trimmedUrl = JsFileUtil.trimUrlParameters(url);
      // A script whose URL trimming leaves unchanged is already covered by the plain-URL set in
      // doSetBreakpoint, so it is not recorded.
      if (!trimmedUrl.equals(url)) {
        synchronized (myLock) {
          if (add) {
            myTrimmedUrlsToFull.putValue(trimmedUrl, url);
          }
          else {
            myTrimmedUrlsToFull.removeValue(trimmedUrl, url);
          }
        }
        if (add) {
          // Only loading adds targets; a collected script is just removed from the map, and its VM
          // breakpoints stay in myBreakpoints.
          final XLineBreakpoint<?>[] breakpoints = getBreakpointByTrimmedUrl(trimmedUrl);
          if (breakpoints.length > 0) {
            LOG.debug(breakpoints.length + " breakpoints found for loaded script: " + trimmedUrl);
            myDebugProcess.getBrowserConnection().queueRequest(new ChromeRequest() {
              @Override
              public void process(@NotNull JavascriptVm vm) {
                for (XLineBreakpoint<?> breakpoint : breakpoints) {
                  LOG.debug("setting breakpoint for script " + url);

                  // Uses the script's raw name rather than the converted URL, so the target
                  // matches the name the VM reported.
                  vm.setBreakpoint(new Breakpoint.Target.ScriptName(name), breakpoint.getLine(), BREAKPOINT_COLUMN, true,
                      breakpoint.getCondition(), new MyBreakpointCallback(breakpoint), null);
                }
              }
            });
          }
        }
      }
    }
  }
}
