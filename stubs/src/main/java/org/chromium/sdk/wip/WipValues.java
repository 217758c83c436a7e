// Replacement for the browser debugging SDK's suspended state and values: a pause, its frames and scopes,
// evaluation, and the remote objects of the DevTools protocol with their properties read once per group.
package org.chromium.sdk.wip;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.chromium.sdk.Breakpoint;
import org.chromium.sdk.CallFrame;
import org.chromium.sdk.DebugContext;
import org.chromium.sdk.ExceptionData;
import org.chromium.sdk.JsArray;
import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.JsFunction;
import org.chromium.sdk.JsObject;
import org.chromium.sdk.JsScope;
import org.chromium.sdk.JsValue;
import org.chromium.sdk.JsVariable;
import org.chromium.sdk.RemoteValueMapping;
import org.chromium.sdk.Script;
import org.chromium.sdk.SyncCallback;
import org.chromium.sdk.TextStreamPosition;
import org.chromium.sdk.util.GenericCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

/**
 * Builds the SDK's pause, frame, scope and value objects from DevTools protocol JSON. A pause
 * becomes a Context whose frames come from its callFrames. Each Mapping asks Runtime.getProperties
 * at most once per object id until clearCaches, and names each child as a readable expression:
 * under "obj", property x gives obj.x, element 2 of an array gives obj[2], and key "a-b" gives
 * obj["a-b"]. Evaluation uses Runtime.evaluate without a frame and Debugger.evaluateOnCallFrame
 * with one, and a thrown exception reaches the callback as a failure carrying the first line of
 * its description. One Value class serves as the object, array and function views.
 */
final class WipValues {
    private WipValues() {
    }

    /** Values read together; their properties are cached until cleared. */
    static class Mapping implements RemoteValueMapping {
        final WipTab myTab;
        final String myGroup;
        private final Map<String, Properties> myCache = new HashMap<>();

        Mapping(WipTab tab, String group) {
            myTab = tab;
            myGroup = group;
        }

        @Override
        public synchronized void clearCaches() {
            myCache.clear();
        }

        synchronized Properties properties(Value value) throws IOException {
            Properties properties = myCache.get(value.myObjectId);
            if (properties == null) {
                JsonObject params = WipTab.params("objectId", value.myObjectId, "ownProperties", true);
                JsonObject result = myTab.call("Runtime.getProperties", params);
                properties = new Properties();
                for (JsonElement e : WipTab.array(result, "result")) {
                    JsonObject descriptor = e.getAsJsonObject();
                    String name = descriptor.get("name").getAsString();
                    JsonObject remote = descriptor.getAsJsonObject("value");
                    boolean readable = remote != null && !descriptor.has("wasThrown");
                    properties.myVariables.add(new Variable(name, new Value(this, remote != null ? remote : undefined()), readable,
                                                                                                    childName(value.myName, name, value.getType() == JsValue.Type.TYPE_ARRAY)));
                }
                for (JsonElement e : WipTab.array(result, "internalProperties")) {
                    JsonObject descriptor = e.getAsJsonObject();
                    if (descriptor.has("value")) properties.myInternal.put(descriptor.get("name").getAsString(), descriptor.getAsJsonObject("value"));
                }
                myCache.put(value.myObjectId, properties);
            }
            return properties;
        }

        private static String childName(String parent, String name, boolean inArray) {
            if (parent == null) return null;
            if (inArray && name.matches("\\d+")) return parent + "[" + name + "]";
            return name.matches("[A-Za-z_$][\\w$]*") ? parent + "." + name : parent + "[\"" + name.replace("\"", "\\\"") + "\"]";
        }
    }

    static final class Properties {
        final List<Variable> myVariables = new ArrayList<>();
        final Map<String, JsonObject> myInternal = new HashMap<>();
    }

    static JsonObject undefined() {
        return WipTab.params("type", "undefined");
    }

    /** A named group that lives until deleted. */
    static final class Group extends Mapping implements org.chromium.sdk.wip.PermanentRemoteValueMapping {
        Group(WipTab tab, String group) {
            super(tab, group);
        }

        @Override
        public JsEvaluateContext getEvaluateContext() {
            return new EvaluateContext(this, null);
        }

        @Override
        public void delete(GenericCallback<Void> callback, SyncCallback syncCallback) {
            try {
                myTab.call("Runtime.releaseObjectGroup", WipTab.params("objectGroup", myGroup));
                if (callback != null) callback.success(null);
            } catch (IOException e) {
                if (callback != null) callback.failure(e);
            }
            if (syncCallback != null) syncCallback.callbackDone(null);
        }
    }

    /** One pause of the VM. */
    static final class Context extends Mapping implements DebugContext {
        private final JsonObject myPaused;
        private final List<Frame> myFrames = new ArrayList<>();

        Context(WipTab tab, JsonObject paused) {
            super(tab, null);
            myPaused = paused;
            for (JsonElement e : WipTab.array(paused, "callFrames")) myFrames.add(new Frame(this, e.getAsJsonObject()));
        }

        @Override
        public State getState() {
            String reason = WipTab.text(myPaused, "reason");
            return "exception".equals(reason) || "promiseRejection".equals(reason) ? State.EXCEPTION : State.NORMAL;
        }

        @Override
        public ExceptionData getExceptionData() {
            if (getState() != State.EXCEPTION) return null;
            Value value = new Value(this, myPaused.has("data") ? myPaused.getAsJsonObject("data") : undefined());
            return () -> value;
        }

        @Override
        public Collection<? extends Breakpoint> getBreakpointsHit() {
            List<Breakpoint> hit = new ArrayList<>();
            for (JsonElement id : WipTab.array(myPaused, "hitBreakpoints")) hit.addAll(myTab.breakpointsWithId(id.getAsString()));
            return hit;
        }

        @Override
        public List<? extends CallFrame> getCallFrames() {
            return myFrames;
        }

        @Override
        public JsEvaluateContext getGlobalEvaluateContext() {
            return new EvaluateContext(this, null);
        }

        @Override
        public RemoteValueMapping getDefaultRemoteValueMapping() {
            return this;
        }

        @Override
        public void continueVm(StepAction stepAction, int stepCount, ContinueCallback callback) {
            String method = switch (stepAction) {
                case IN -> "Debugger.stepInto";
                case OUT -> "Debugger.stepOut";
                case OVER -> "Debugger.stepOver";
                case CONTINUE -> "Debugger.resume";
            };
            try {
                myTab.call(method, null);
                if (callback != null) callback.success();
            } catch (IOException e) {
                if (callback != null) callback.failure(e.getMessage());
            }
        }
    }

    static final class Frame implements CallFrame {
        private final Context myContext;
        private final JsonObject myFrame;

        Frame(Context context, JsonObject frame) {
            myContext = context;
            myFrame = frame;
        }

        @Override
        public String getFunctionName() {
            return myFrame.get("functionName").getAsString();
        }

        @Override
        public Script getScript() {
            return myContext.myTab.script(myFrame.getAsJsonObject("location"));
        }

        @Override
        public TextStreamPosition getStatementStartPosition() {
            JsonObject location = myFrame.getAsJsonObject("location");
            return () -> location.get("lineNumber").getAsInt();
        }

        @Override
        public JsEvaluateContext getEvaluateContext() {
            return new EvaluateContext(myContext, myFrame.get("callFrameId").getAsString());
        }

        @Override
        public List<? extends JsScope> getVariableScopes() {
            List<JsScope> scopes = new ArrayList<>();
            for (JsonElement e : WipTab.array(myFrame, "scopeChain")) {
                JsonObject scope = e.getAsJsonObject();
                Value object = new Value(myContext, scope.getAsJsonObject("object"), "");
                JsScope.Type type = switch (scope.get("type").getAsString()) {
                    case "global" -> JsScope.Type.GLOBAL;
                    case "local" -> JsScope.Type.LOCAL;
                    case "closure" -> JsScope.Type.CLOSURE;
                    case "catch" -> JsScope.Type.CATCH;
                    case "with" -> JsScope.Type.WITH;
                    default -> JsScope.Type.UNKNOWN;
                };
                scopes.add(new JsScope() {
                    public Type getType() {
                        return type;
                    }

                    public List<? extends JsVariable> getVariables() {
                        try {
                            List<JsVariable> variables = new ArrayList<>();
                            for (Variable v : myContext.properties(object).myVariables) {
                                variables.add(new Variable(v.myName, (Value) v.myValue, v.myReadable, v.myName));
                            }
                            return variables;
                        } catch (IOException ex) {
                            throw new IllegalStateException(ex.getMessage(), ex);
                        }
                    }
                });
            }
            return scopes;
        }
    }

    /** Evaluates in a frame, or in the page when the frame id is null. */
    static final class EvaluateContext implements JsEvaluateContext {
        private final Mapping myMapping;
        private final String myFrameId;

        EvaluateContext(Mapping mapping, String frameId) {
            myMapping = mapping;
            myFrameId = frameId;
        }

        private CompletableFuture<JsonObject> send(String expression) {
            JsonObject params = WipTab.params("expression", expression, "objectGroup", myMapping.myGroup);
            if (myFrameId == null) return myMapping.myTab.send("Runtime.evaluate", params);
            params.addProperty("callFrameId", myFrameId);
            return myMapping.myTab.send("Debugger.evaluateOnCallFrame", params);
        }

        /** The answer to the callback: the result, or the message of what was thrown. */
        private void answer(String expression, JsonObject result, Throwable error, EvaluateCallback callback) {
            if (callback == null) return;
            if (error != null) {
                callback.failure(error instanceof java.util.concurrent.CompletionException ? error.getCause().getMessage() : error.getMessage());
            } else if (result.has("exceptionDetails")) {
                JsonObject details = result.getAsJsonObject("exceptionDetails");
                JsonObject thrown = details.getAsJsonObject("exception");
                String message = thrown != null && thrown.has("description") ? thrown.get("description").getAsString() : WipTab.text(details, "text");
                callback.failure(message.lines().findFirst().orElse(message));
            } else {
                callback.success(new Variable(expression, new Value(myMapping, result.getAsJsonObject("result")), true, null));
            }
        }

        @Override
        public void evaluateSync(String expression, Map<String, String> additionalContext, EvaluateCallback callback) {
            try {
                answer(expression, send(expression).get(), null, callback);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                answer(expression, null, e, callback);
            } catch (java.util.concurrent.ExecutionException e) {
                answer(expression, null, e.getCause(), callback);
            }
        }

        @Override
        public void evaluateAsync(String expression, Map<String, String> additionalContext, EvaluateCallback callback, SyncCallback syncCallback) {
            myMapping.myTab.whenDone(send(expression), (result, error) -> {
                answer(expression, result, error, callback);
                if (syncCallback != null) syncCallback.callbackDone(null);
            });
        }
    }

    static final class Variable implements JsVariable {
        private final String myName;
        private final JsValue myValue;
        private final boolean myReadable;
        private final String myQualifiedName;

        Variable(String name, Value value, boolean readable, String qualifiedName) {
            myName = name;
            myValue = value.withName(qualifiedName);
            myReadable = readable;
            myQualifiedName = qualifiedName;
        }

        @Override
        public String getName() {
            return myName;
        }

        @Override
        public JsValue getValue() {
            return myValue;
        }

        @Override
        public boolean isReadable() {
            return myReadable;
        }

        @Override
        public String getFullyQualifiedName() {
            return myQualifiedName;
        }
    }

    /** A remote object of the protocol; also the object, array and function views of it. */
    static final class Value implements JsArray, JsFunction {
        private final Mapping myMapping;
        private final JsonObject myRemote;
        private final String myObjectId;
        /** The expression that reads it, for its properties' names. */
        private final String myName;

        Value(Mapping mapping, JsonObject remote) {
            this(mapping, remote, null);
        }

        Value(Mapping mapping, JsonObject remote, String name) {
            myMapping = mapping;
            myRemote = remote;
            myObjectId = WipTab.text(remote, "objectId");
            myName = name;
        }

        Value withName(String name) {
            return new Value(myMapping, myRemote, name);
        }

        @Override
        public Type getType() {
            String subtype = WipTab.text(myRemote, "subtype");
            return switch (myRemote.get("type").getAsString()) {
                case "object" -> "null".equals(subtype) ? Type.TYPE_NULL : "array".equals(subtype) ? Type.TYPE_ARRAY : Type.TYPE_OBJECT;
                case "function" -> Type.TYPE_FUNCTION;
                case "string" -> Type.TYPE_STRING;
                case "number", "bigint" -> Type.TYPE_NUMBER;
                case "boolean" -> Type.TYPE_BOOLEAN;
                case "undefined" -> Type.TYPE_UNDEFINED;
                default -> Type.TYPE_OBJECT;
            };
        }

        @Override
        public String getValueString() {
            Type type = getType();
            if (type == Type.TYPE_UNDEFINED) return "undefined";
            if (type == Type.TYPE_NULL) return "null";
            if (type == Type.TYPE_ARRAY) return WipTab.text(myRemote, "className");
            if (myRemote.has("description")) return myRemote.get("description").getAsString();
            return WipTab.text(myRemote, "value");
        }

        @Override
        public JsObject asObject() {
            return myObjectId != null ? this : null;
        }

        /**
         * In this stub a value is never reported as truncated, whereas in the SDK a value cut
         * short, such as a long string, answers true.
         */
        @Override
        public boolean isTruncated() {
            return false;
        }

        /**
         * In this stub no fuller value is loaded: the callback is told it is done at once, whereas
         * the SDK reloads the value with a larger size limit before calling back.
         */
        @Override
        public void reloadHeavyValue(ReloadBiggerCallback callback, SyncCallback syncCallback) {
            callback.done();
            if (syncCallback != null) syncCallback.callbackDone(null);
        }

        @Override
        public String getRefId() {
            return myObjectId;
        }

        private Properties properties() {
            try {
                return myMapping.properties(this);
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        @Override
        public JsVariable getProperty(String name) {
            for (Variable variable : properties().myVariables) {
                if (variable.getName().equals(name)) return variable;
            }
            return null;
        }

        @Override
        public Collection<? extends JsVariable> getProperties() {
            return properties().myVariables;
        }

        @Override
        public JsArray asArray() {
            return getType() == Type.TYPE_ARRAY ? this : null;
        }

        @Override
        public JsFunction asFunction() {
            return getType() == Type.TYPE_FUNCTION ? this : null;
        }

        @Override
        public int length() {
            return Integer.parseInt(getProperty("length").getValue().getValueString());
        }

        @Override
        public SortedMap<Integer, ? extends JsVariable> toSparseArray() {
            SortedMap<Integer, JsVariable> elements = new TreeMap<>();
            for (Variable variable : properties().myVariables) {
                if (variable.getName().matches("\\d+")) elements.put(Integer.valueOf(variable.getName()), variable);
            }
            return elements;
        }

        private JsonObject location() {
            JsonObject location = properties().myInternal.get("[[FunctionLocation]]");
            return location == null ? null : location.getAsJsonObject("value");
        }

        @Override
        public Script getScript() {
            JsonObject location = location();
            return location == null ? null : myMapping.myTab.script(location);
        }

        @Override
        public TextStreamPosition getOpenParenPosition() {
            JsonObject location = location();
            return location == null ? null : () -> location.get("lineNumber").getAsInt();
        }
    }
}
