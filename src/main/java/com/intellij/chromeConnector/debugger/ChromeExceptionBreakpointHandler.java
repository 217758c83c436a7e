/*
 * Handles JavaScript exception breakpoints by keeping a set of active breakpoints and switching
 * the VM's break-on-exception mode on or off as that set becomes non-empty or empty. Registration
 * and removal are queued as requests on the browser connection, so they run in order on its worker
 * thread. findBreakpoint maps the data of a thrown exception to one of the active breakpoints by
 * the exception's type. Access to the set is guarded by myLock.
 */
package com.intellij.chromeConnector.debugger;

import com.intellij.chromeConnector.connection.impl.ChromeRequest;
import com.intellij.javascript.debugger.breakpoints.JavaScriptExceptionBreakpointProperties;
import com.intellij.javascript.debugger.breakpoints.JavaScriptExceptionBreakpointType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;

import java.util.HashSet;
import java.util.Set;

import org.chromium.sdk.ExceptionData;
import org.chromium.sdk.JavascriptVm;
import org.chromium.sdk.JsObject;
import org.chromium.sdk.JsValue;
import org.chromium.sdk.JsVariable;
import org.chromium.sdk.util.GenericCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChromeExceptionBreakpointHandler extends XBreakpointHandler<XBreakpoint<JavaScriptExceptionBreakpointProperties>> {
  private static final Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.debugger.ChromeExceptionBreakpointHandler");

  private final V8DebugProcess myDebugProcess;
  private final Object myLock = new Object();
  private final Set<XBreakpoint<JavaScriptExceptionBreakpointProperties>> myActiveBreakpoints =
    new HashSet<XBreakpoint<JavaScriptExceptionBreakpointProperties>>();

  public ChromeExceptionBreakpointHandler(V8DebugProcess debugProcess) {
    super(JavaScriptExceptionBreakpointType.class);
    myDebugProcess = debugProcess;
  }

  @Override
  public void registerBreakpoint(@NotNull final XBreakpoint<JavaScriptExceptionBreakpointProperties> breakpoint) {
    myDebugProcess.getBrowserConnection().queueRequest(new ChromeRequest() {
      public void process(@NotNull JavascriptVm vm) {
        boolean activate;
        synchronized (myLock) {
          // Only the first breakpoint turns break-on-exception on. The VM is always set to break
          // on all exceptions, and filtering by name happens later in findActiveBreakpoint.
          activate = myActiveBreakpoints.isEmpty();
          myActiveBreakpoints.add(breakpoint);
        }
        if (activate) {
          final GenericCallback<JavascriptVm.ExceptionCatchMode> callback = new GenericCallback<JavascriptVm.ExceptionCatchMode>() {
            @Override
            public void success(JavascriptVm.ExceptionCatchMode value) {
            }

            @Override
            public void failure(Exception exception) {
              // A failure is logged and reported to the session, but the breakpoint stays in the
              // set.
              LOG.info(exception);
              myDebugProcess.getSession().reportError("Cannot set exception breakpoint: " + exception.getMessage());
            }
          };
          vm.setBreakOnException(JavascriptVm.ExceptionCatchMode.ALL, callback, null);
        }
      }
    });
  }

  @Override
  public void unregisterBreakpoint(@NotNull final XBreakpoint<JavaScriptExceptionBreakpointProperties> breakpoint, boolean temporary) {
    myDebugProcess.getBrowserConnection().queueRequest(new ChromeRequest() {
      @Override
      public void process(@NotNull JavascriptVm vm) {
        boolean deactivate;
        synchronized (myLock) {
          myActiveBreakpoints.remove(breakpoint);
          // Break-on-exception is switched off only after the last breakpoint has been removed.
          deactivate = myActiveBreakpoints.isEmpty();
        }
        if (deactivate) {
          vm.setBreakOnException(JavascriptVm.ExceptionCatchMode.NONE, null, null);
        }
      }
    });
  }

  @Nullable
  public XBreakpoint<?> findBreakpoint(@Nullable ExceptionData exceptionData) {
    if (exceptionData == null) {
      return null;
    }

    String name = null;
    JsObject exceptionObject = exceptionData.getExceptionValue().asObject();
    if (exceptionObject != null) {
      try {
        JsVariable type = exceptionObject.getProperty("type");
        if (type != null) {
          JsValue typeValue = type.getValue();
          if (typeValue != null) {
            name = typeValue.getValueString();
          }
        }
      }
      catch (Exception e) {
        LOG.info(e);
      }
    }

    return findActiveBreakpoint(name);
  }

  @Nullable
  private XBreakpoint<?> findActiveBreakpoint(@Nullable String name) {
    synchronized (myLock) {
      XBreakpoint<?> catchAll = null;
      for (XBreakpoint<JavaScriptExceptionBreakpointProperties> breakpoint : myActiveBreakpoints) {
        String exceptionName = breakpoint.getProperties().getExceptionName();
        if (exceptionName == null) {
          catchAll = breakpoint;
        }
        else if (exceptionName.equals(name)) {
          return breakpoint;
        }
      }
      return catchAll;
    }
  }
}
