// Replacement for the browser debugging SDK's attached tab and its VM: one WebSocket to the tab's DevTools
// target; answers complete the waiting calls, events go to the listeners on the tab's own event thread.
package org.chromium.sdk.wip;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.chromium.sdk.Breakpoint;
import org.chromium.sdk.ConnectionLogger;
import org.chromium.sdk.DebugEventListener;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.Script;
import org.chromium.sdk.SyncCallback;
import org.chromium.sdk.TabDebugEventListener;
import org.chromium.sdk.util.GenericCallback;

import java.io.IOException;
import java.net.URI;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Attaches to one DevTools target over a WebSocket. It waits up to ten seconds to connect and then
 * enables the Page, Runtime and Debugger domains before the tab counts as attached. Each command
 * gets the next integer id, and its future is stored in the pending map before the text is sent,
 * with sends kept one at a time under a lock. The socket listener joins fragments into whole
 * messages: answers complete the pending future with that id, and events run one by one on a
 * single daemon thread. On close, which runs only once, every waiting call fails, an attached tab
 * reports closed and disconnected on that thread, and the executor shuts down. Breakpoints with
 * the same URL, line and column share one protocol id, and the VM breakpoint is removed only when
 * the last of them goes.
 */
final class WipTab implements WipBrowserTab, WipJavascriptVm {
    private static final long TIMEOUT_SECONDS = 10;

    private final TabDebugEventListener myTabListener;
    private final DebugEventListener myListener;
    private final ConnectionLogger myLogger;
    private final ExecutorService myEvents = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DevTools events");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger myNextId = new AtomicInteger();
    private final Map<Integer, CompletableFuture<JsonObject>> myPending = new ConcurrentHashMap<>();
    private final AtomicBoolean myClosed = new AtomicBoolean();
    private final StringBuilder myIncoming = new StringBuilder();
    private final Object mySendLock = new Object();
    /** Scripts by id, in load order. */
    final Map<String, WipScript> myScripts = new LinkedHashMap<>();
    /** The breakpoint objects that share each protocol breakpoint id. */
    private final Map<String, List<WipBreakpoint>> myBreakpoints = new LinkedHashMap<>();
    private volatile WebSocket mySocket;
    private volatile boolean myAttached;
    private volatile boolean myDetached;

    private WipTab(TabDebugEventListener tabListener, ConnectionLogger logger) {
        myTabListener = tabListener;
        myListener = tabListener.getDebugEventListener();
        myLogger = logger;
    }

    static WipTab attach(URI uri, TabDebugEventListener listener, ConnectionLogger logger) throws IOException {
        WipTab tab = new WipTab(listener, logger);
        logger.setConnectionCloser(tab::onClosed);
        try {
            tab.mySocket = WipBrowser.HTTP.newWebSocketBuilder().buildAsync(uri, tab.new SocketListener()).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            tab.onClosed();
            throw new IOException("Cannot open " + uri + ": " + e, e);
        }
        if (tab.myClosed.get()) tab.mySocket.abort();
        tab.call("Page.enable", null);
        tab.call("Runtime.enable", null);
        tab.call("Debugger.enable", null);
        tab.myAttached = true;
        return tab;
    }

    /** Sends a command; the future gets the answer's result, or fails with the protocol's error. */
    CompletableFuture<JsonObject> send(String method, JsonObject params) {
        int id = myNextId.incrementAndGet();
        CompletableFuture<JsonObject> answer = new CompletableFuture<>();
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("method", method);
        if (params != null) message.add("params", params);
        myPending.put(id, answer);
        if (myClosed.get()) {
            answer.completeExceptionally(new IOException("connection closed"));
        } else {
            myLogger.log("-> " + message);
            try {
                synchronized (mySendLock) {
                    mySocket.sendText(message.toString(), true).join();
                }
            } catch (RuntimeException e) {
                answer.completeExceptionally(new IOException("cannot send " + method, e));
            }
        }
        return answer;
    }

    /** Sends a command and waits for its result. */
    JsonObject call(String method, JsonObject params) throws IOException {
        try {
            return send(method, params).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause().getMessage(), e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        } catch (Exception e) {
            throw new IOException(method + ": " + e, e);
        }
    }

    /** Runs on the event thread once the future is done. */
    <T> void whenDone(CompletableFuture<T> future, java.util.function.BiConsumer<T, Throwable> action) {
        future.whenCompleteAsync(action, r -> {
            if (!myEvents.isShutdown()) myEvents.execute(r); else r.run();
        });
    }

    static JsonObject params(Object... namesAndValues) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value instanceof String) params.addProperty((String) namesAndValues[i], (String) value);
            else if (value instanceof Number) params.addProperty((String) namesAndValues[i], (Number) value);
            else if (value instanceof Boolean) params.addProperty((String) namesAndValues[i], (Boolean) value);
        }
        return params;
    }

    private void onMessage(String text) {
        myLogger.log("<- " + text);
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        if (message.has("id")) {
            CompletableFuture<JsonObject> answer = myPending.remove(message.get("id").getAsInt());
            if (answer == null) return;
            if (message.has("error")) answer.completeExceptionally(new IOException(message.getAsJsonObject("error").get("message").getAsString()));
            else answer.complete(message.getAsJsonObject("result"));
        } else {
            String method = message.get("method").getAsString();
            JsonObject params = message.has("params") ? message.getAsJsonObject("params") : new JsonObject();
            if (method.equals("Inspector.detached")) onClosed();
            else if (!myEvents.isShutdown()) myEvents.execute(() -> onEvent(method, params));
        }
    }

    /** On the event thread. */
    private void onEvent(String method, JsonObject params) {
        switch (method) {
            case "Debugger.scriptParsed" -> {
                WipScript script = new WipScript(this, params);
                synchronized (myScripts) {
                    myScripts.put(script.myId, script);
                }
                myListener.scriptLoaded(script);
            }
            case "Runtime.executionContextsCleared" -> {
                List<WipScript> scripts;
                synchronized (myScripts) {
                    scripts = new ArrayList<>(myScripts.values());
                    myScripts.clear();
                }
                for (WipScript script : scripts) myListener.scriptCollected(script);
            }
            case "Debugger.paused" -> myListener.suspended(new WipValues.Context(this, params));
            case "Debugger.resumed" -> myListener.resumed();
            case "Page.frameNavigated" -> {
                JsonObject frame = params.getAsJsonObject("frame");
                if (!frame.has("parentId")) myTabListener.navigated(frame.get("url").getAsString());
            }
            default -> {
            }
        }
    }

    /** The socket is gone: waiting calls fail; an attached tab reports that it closed and its VM is disconnected. */
    private void onClosed() {
        if (!myClosed.compareAndSet(false, true)) return;
        WebSocket socket = mySocket;
        if (socket != null) socket.abort();
        for (CompletableFuture<JsonObject> answer : myPending.values()) answer.completeExceptionally(new IOException("connection closed"));
        myPending.clear();
        if (myAttached) {
            myEvents.execute(() -> {
                if (!myDetached) myTabListener.closed();
                myListener.disconnected();
            });
        }
        myEvents.shutdown();
    }

    Collection<WipBreakpoint> breakpointsWithId(String id) {
        synchronized (myBreakpoints) {
            List<WipBreakpoint> list = myBreakpoints.get(id);
            return list == null ? List.of() : new ArrayList<>(list);
        }
    }

    @Override
    public WipJavascriptVm getJavascriptVm() {
        return this;
    }

    @Override
    public boolean isAttached() {
        return myAttached && !myClosed.get();
    }

    @Override
    public void detach() {
        myDetached = true;
        try {
            call("Debugger.disable", null);
        } catch (IOException ignored) {
            // closing anyway
        }
        onClosed();
    }

    @Override
    public void getScripts(ScriptsCallback callback) {
        List<Script> scripts;
        synchronized (myScripts) {
            scripts = new ArrayList<>(myScripts.values());
        }
        callback.success(scripts);
    }

    @Override
    public void setBreakpoint(Breakpoint.Target target, int line, int column, boolean enabled, String condition,
                                                        BreakpointCallback callback, SyncCallback syncCallback) {
        // In this stub only script-name targets are accepted, and any other target kind fails this
        // cast with a ClassCastException, whereas the SDK's breakpoint API also takes other target
        // kinds such as script ids.
        WipBreakpoint breakpoint = new WipBreakpoint(((Breakpoint.Target.ScriptName) target).getName(), line, column, condition);
        breakpoint.myEnabled = enabled;
        breakpoint.flush(callback, syncCallback);
    }

    @Override
    public void setBreakOnException(ExceptionCatchMode mode, GenericCallback<ExceptionCatchMode> callback, SyncCallback syncCallback) {
        try {
            call("Debugger.setPauseOnExceptions", params("state", mode.name().toLowerCase()));
            if (callback != null) callback.success(mode);
        } catch (IOException e) {
            if (callback != null) callback.failure(e);
        }
        if (syncCallback != null) syncCallback.callbackDone(null);
    }

    @Override
    public void suspend(SuspendCallback callback) {
        try {
            call("Debugger.pause", null);
            callback.success();
        } catch (IOException e) {
            callback.failure(e);
        }
    }

    @Override
    public PermanentRemoteValueMapping createPermanentValueMapping(String id) {
        return new WipValues.Group(this, id);
    }

    /** A breakpoint set by URL; objects set on the same URL and line share one protocol breakpoint. */
    final class WipBreakpoint implements Breakpoint {
        private final String myUrl;
        private final int myLine;
        private final int myColumn;
        private final String myCondition;
        private volatile boolean myEnabled = true;
        private volatile String myId;

        WipBreakpoint(String url, int line, int column, String condition) {
            myUrl = url;
            myLine = line;
            myColumn = column;
            myCondition = condition;
        }

        @Override
        public void setEnabled(boolean enabled) {
            myEnabled = enabled;
        }

        @Override
        public void flush(BreakpointCallback callback, SyncCallback syncCallback) {
            try {
                if (myEnabled && myId == null) set();
                else if (!myEnabled && myId != null) remove();
                if (callback != null) callback.success(this);
            } catch (IOException e) {
                if (callback != null) callback.failure(e.getMessage());
            }
            if (syncCallback != null) syncCallback.callbackDone(null);
        }

        @Override
        public void clear(BreakpointCallback callback, SyncCallback syncCallback) {
            setEnabled(false);
            flush(callback, syncCallback);
        }

        /** Sets it in the VM; a breakpoint already there on this URL and line is shared. */
        private void set() throws IOException {
            JsonObject params = params("url", myUrl, "lineNumber", myLine, "columnNumber", myColumn);
            if (myCondition != null && !myCondition.isEmpty()) params.addProperty("condition", myCondition);
            String id;
            try {
                id = call("Debugger.setBreakpointByUrl", params).get("breakpointId").getAsString();
            } catch (IOException e) {
                id = sameLine();
                if (id == null) throw e;
            }
            synchronized (myBreakpoints) {
                myBreakpoints.computeIfAbsent(id, k -> new ArrayList<>()).add(this);
            }
            myId = id;
        }

        private String sameLine() {
            synchronized (myBreakpoints) {
                for (List<WipBreakpoint> list : myBreakpoints.values()) {
                    WipBreakpoint other = list.get(0);
                    if (other.myUrl.equals(myUrl) && other.myLine == myLine && other.myColumn == myColumn) return other.myId;
                }
            }
            return null;
        }

        /** Drops it from the VM once no other object shares it. */
        private void remove() throws IOException {
            String id = myId;
            myId = null;
            boolean last;
            synchronized (myBreakpoints) {
                List<WipBreakpoint> list = myBreakpoints.get(id);
                list.remove(this);
                last = list.isEmpty();
                if (last) myBreakpoints.remove(id);
            }
            if (last) call("Debugger.removeBreakpoint", params("breakpointId", id));
        }
    }

    private final class SocketListener implements WebSocket.Listener {
        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            myIncoming.append(data);
            if (last) {
                String text = myIncoming.toString();
                myIncoming.setLength(0);
                onMessage(text);
            }
            webSocket.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
            onClosed();
            return null;
        }

        @Override
        public void onError(WebSocket webSocket, Throwable error) {
            onClosed();
        }
    }

    /** The script of a location. */
    WipScript script(JsonObject location) {
        synchronized (myScripts) {
            return myScripts.get(location.get("scriptId").getAsString());
        }
    }

    /** Helpers for the value classes. */
    static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

}
