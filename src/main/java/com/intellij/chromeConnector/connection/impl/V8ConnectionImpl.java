/*
 * Maintains a debugger connection to a V8 VM and runs all work on one pooled worker thread.
 * startProcessing runs the subclass's connect and then takes requests from a blocking queue,
 * passing each the current JavascriptVm. The loop stops when the connection is closed, the VM is
 * null or the thread is interrupted. Debug events go to all registered listeners, and an internal
 * listener tracks the current suspended DebugContext, so a request queued for one pause is dropped
 * if the VM has resumed or paused again. Status, status message and debug context are shared
 * across threads under myLock, and close does its work at most once.
 */
package com.intellij.chromeConnector.connection.impl;

import com.intellij.chromeConnector.connection.ChromeDebugEventAdapter;
import com.intellij.chromeConnector.connection.ChromeDebugEventListener;
import com.intellij.chromeConnector.connection.V8Connection;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.EventDispatcher;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import com.intellij.util.io.socketConnection.SocketConnectionListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.sdk.DebugContext;
import org.chromium.sdk.DebugEventListener;
import org.chromium.sdk.JavascriptVm;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class V8ConnectionImpl implements V8Connection {
  private final static Logger LOG = Logger.getInstance("#com.intellij.chromeConnector.connection.impl.V8ConnectionImpl");

  /**
   * Guards the status, the status message and the debug context; it is protected so subclasses can
   * use the same monitor.
   */
  protected final Object myLock = new Object();

  private String myStatusMessage;
  private ConnectionStatus myStatus = ConnectionStatus.NOT_CONNECTED;
  private final EventDispatcher<ChromeDebugEventListener> myDispatcher = EventDispatcher.create(ChromeDebugEventListener.class);
  private final EventDispatcher<SocketConnectionListener> myConnectionDispatcher = EventDispatcher.create(SocketConnectionListener.class);

  private DebugContext myDebugContext;

  /**
   * Unbounded FIFO consumed only by processRequests on the worker thread, so requests run one at a
   * time in the order they were queued.
   */
  private final BlockingQueue<ChromeRequest> myRequests = new LinkedBlockingQueue<ChromeRequest>();
  /**
   * Records the pooled thread while it runs, so close can interrupt a take that is blocked
   * waiting.
   */
  private Thread myProcessingThread;
  /**
   * Set only by close; its compareAndSet turns every later close call into a no-op.
   */
  protected final AtomicBoolean myClosed = new AtomicBoolean();

  public V8ConnectionImpl() {
    // Always registered, so every connection keeps its debug context in step with suspend and
    // resume and forwards disconnect to onDisconnected.
    myDispatcher.addListener(new ChromeConnectionDebugEventAdapter());
  }

  public void addDebugListener(@NotNull ChromeDebugEventListener listener, @NotNull Disposable parentDisposable) {
    myDispatcher.addListener(listener, parentDisposable);
  }

  @NotNull
  public ConnectionStatus getStatus() {
    synchronized (myLock) {
      return myStatus;
    }
  }

  public void queueRequest(@NotNull ChromeRequest request) {
    // Never blocks the caller; the request runs later on the worker thread.
    myRequests.add(request);
  }

  public void queueSuspendedRequest(@NotNull SuspendedChromeRequest request) {
    DebugContext debugContext = getDebugContext();
    // The request is silently dropped when the VM is not suspended; otherwise it is bound to the
    // current context and runs only if that same pause is still current when it is dequeued.
    if (debugContext != null) {
      myRequests.add(new SuspendedChromeRequestWrapper(debugContext, request));
    }
  }

  protected DebugContext getDebugContext() {
    synchronized (myLock) {
      return myDebugContext;
    }
  }

  protected void setDebugContext(DebugContext context) {
    synchronized (myLock) {
      myDebugContext = context;
    }
  }

  @Nullable
  protected abstract JavascriptVm getJavascriptVm();

  /**
   * Runs on the worker thread after connect succeeded. A null VM ends the loop without changing
   * status, while an interrupt (sent by close) marks the connection DISCONNECTED.
   */
  private void processRequests() {
    try {
      while (!myClosed.get()) {
        // The closed flag is rechecked only after take returns, so close depends on interrupting
        // the thread to wake a take that is waiting.
        ChromeRequest request = myRequests.take();
        JavascriptVm vm = getJavascriptVm();
        if (vm == null) {
          return;
        }
        request.process(vm);
      }
    }
    catch (InterruptedException e) {
      setStatus(ConnectionStatus.DISCONNECTED, null);
    }
  }

  protected void setStatus(@NotNull ConnectionStatus status, @Nullable String statusMessage) {
    synchronized (myLock) {
      myStatusMessage = statusMessage;
      myStatus = status;
    }
    // Listeners are notified outside the lock, after the status and message have both been
    // updated.
    myConnectionDispatcher.getMulticaster().statusChanged(status);
  }

  @NotNull
  public String getStatusMessage() {
    synchronized (myLock) {
      // Falls back to the status's own text when no explicit message was set, for example after
      // setStatus(DISCONNECTED, null).
      return myStatusMessage != null ? myStatusMessage : myStatus.getStatusText();
    }
  }

  public void addListener(@NotNull SocketConnectionListener listener, @NotNull Disposable parentDisposable) {
    myConnectionDispatcher.addListener(listener, parentDisposable);
  }

  /**
   * Returns one listener that forwards each event to all registered listeners, including the
   * internal adapter.
   */
  protected DebugEventListener getDebugEventListener() {
    return myDispatcher.getMulticaster();
  }

  /**
   * Keeps myDebugContext equal to the context of the current pause: it is set on suspend and
   * cleared on resume.
   */
  private class ChromeConnectionDebugEventAdapter extends ChromeDebugEventAdapter {
    @Override
    public void suspended(DebugContext context) {
      setDebugContext(context);
    }

    @Override
    public void resumed() {
      setDebugContext(null);
    }

    @Override
    public void disconnected() {
      onDisconnected();
    }
  }

  protected abstract void onDisconnected();

  protected void startProcessing() {
    // The runnable records its thread, connects, processes requests until stopped and clears the
    // thread reference in finally; if connect returns false, no request is ever processed.
    ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
      public void run() {
        myProcessingThread = Thread.currentThread();
        try {
          if (connect()) {
            processRequests();
          }
        }
        catch (InterruptedException ignored) {
        }
        finally {
          myProcessingThread = null;
        }
      }
    });
  }

  /**
   * May block; an InterruptedException thrown here ends the worker quietly.
   */
  protected abstract boolean connect() throws InterruptedException;

  protected final void close() {
    if (!myClosed.compareAndSet(false, true)) return;

    if (myProcessingThread != null) {
      // Wakes the worker if it is blocked in take, which ends processRequests.
      myProcessingThread.interrupt();
    }
    setStatus(ConnectionStatus.DISCONNECTED, null);

    onClosed();
    LOG.debug("closed");
  }

  protected abstract void onClosed();

  /**
   * When connected, the detach is queued behind earlier requests so they run first, and detach,
   * close and the callback then run on the worker thread. Otherwise close and the callback run at
   * once on the caller's thread.
   */
  public void detachAndClose(final Runnable onClosed) {
    if (getStatus() == ConnectionStatus.CONNECTED) {
      queueRequest(new ChromeRequest() {
        public void process(@NotNull JavascriptVm vm) {
          try {
            if (vm.isAttached()) {
              vm.detach();
            }
          }
          catch (Exception e) {
            // A failed detach is logged and does not stop the close.
            LOG.info(e);
          }
          close();
          onClosed.run();
        }
      });
    }
    else {
      close();
      onClosed.run();
    }
  }

  /**
   * Binds a suspended-state request to the DebugContext that was current when it was queued.
   */
  private class SuspendedChromeRequestWrapper implements ChromeRequest {
    private final DebugContext myExpectedContext;
    private final SuspendedChromeRequest myRequest;

    public SuspendedChromeRequestWrapper(@NotNull DebugContext expectedContext, SuspendedChromeRequest request) {
      myExpectedContext = expectedContext;
      myRequest = request;
    }

    public void process(@NotNull JavascriptVm vm) {
      DebugContext context = getDebugContext();
      // If the VM resumed (context null) or paused again (a different context) in the meantime,
      // the request is skipped.
      if (!myExpectedContext.equals(context)) {
        return;
      }
      myRequest.process(context, vm);
    }
  }
}
