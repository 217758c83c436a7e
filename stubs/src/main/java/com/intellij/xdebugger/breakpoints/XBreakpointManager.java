// Stand-in for the host IDE platform's breakpoints of a project: it adds and removes them, makes
// each registered type's default breakpoint (disabled until enabled), tells the listeners of
// every change and keeps the presentation given to each.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class XBreakpointManager {
    private final List<XBreakpoint<?>> myBreakpoints = new CopyOnWriteArrayList<>();
    private final Map<XBreakpointType<?, ?>, XBreakpoint<?>> myDefaults = new HashMap<>();
    private final List<Listener> myListeners = new CopyOnWriteArrayList<>();

    private record Listener(XBreakpointType<?, ?> type, XBreakpointListener<XBreakpoint<?>> listener) {
    }

    /** Every breakpoint, the registered types' default ones first. */
    public List<XBreakpoint<?>> getAllBreakpoints() {
        for (XBreakpointType<?, ?> type : XBreakpointType.EXTENSION_POINT_NAME.getExtensions()) getDefaultBreakpoint(type);
        return new ArrayList<>(myBreakpoints);
    }

    public synchronized <B extends XBreakpoint<?>> B getDefaultBreakpoint(XBreakpointType<B, ?> type) {
        if (!myDefaults.containsKey(type)) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            B breakpoint = (B) ((XBreakpointType) type).createDefaultBreakpoint(p -> new XBreakpointBase(this, type, (XBreakpointProperties) p, false));
            myDefaults.put(type, breakpoint);
            if (breakpoint != null) myBreakpoints.add(0, breakpoint);
        }
        @SuppressWarnings("unchecked") B result = (B) myDefaults.get(type);
        return result;
    }

    @SuppressWarnings("unchecked")
    public <B extends XBreakpoint<P>, P extends XBreakpointProperties> B addBreakpoint(XBreakpointType<B, P> type, P properties) {
        return (B) add(new XBreakpointBase<>(this, type, properties, true));
    }

    public <P extends XBreakpointProperties> XLineBreakpoint<P> addLineBreakpoint(XLineBreakpointType<P> type, String fileUrl, int line, P properties) {
        return add(new XLineBreakpointImpl<>(this, type, fileUrl, line, properties));
    }

    private <B extends XBreakpoint<?>> B add(B breakpoint) {
        myBreakpoints.add(breakpoint);
        fire(breakpoint, XBreakpointListener::breakpointAdded);
        return breakpoint;
    }

    public void removeBreakpoint(XBreakpoint<?> breakpoint) {
        if (myBreakpoints.remove(breakpoint)) fire(breakpoint, XBreakpointListener::breakpointRemoved);
    }

    /** The listener hears of the breakpoints of the type until the parent is disposed. */
    @SuppressWarnings("unchecked")
    public <B extends XBreakpoint<P>, P extends XBreakpointProperties> void addBreakpointListener(XBreakpointType<B, P> type, XBreakpointListener<B> listener, Disposable parentDisposable) {
        Listener entry = new Listener(type, (XBreakpointListener<XBreakpoint<?>>) listener);
        myListeners.add(entry);
        Disposer.register(parentDisposable, () -> myListeners.remove(entry));
    }

    /** The listener hears of the breakpoints of every type until the parent is disposed. */
    public void addBreakpointListener(XBreakpointListener<XBreakpoint<?>> listener, Disposable parentDisposable) {
        Listener entry = new Listener(null, listener);
        myListeners.add(entry);
        Disposer.register(parentDisposable, () -> myListeners.remove(entry));
    }

    public void fireBreakpointChanged(XBreakpoint<?> breakpoint) {
        if (myBreakpoints.contains(breakpoint)) fire(breakpoint, XBreakpointListener::breakpointChanged);
    }

    private void fire(XBreakpoint<?> breakpoint, BiConsumer<XBreakpointListener<XBreakpoint<?>>, XBreakpoint<?>> event) {
        for (Listener l : myListeners) {
            if (l.type() == null || l.type() == breakpoint.getType()) event.accept(l.listener(), breakpoint);
        }
    }

    /** Keeps the icon and the error message for the breakpoint (null, null: the type's own look). */
    public void updateBreakpointPresentation(XLineBreakpoint<?> breakpoint, Icon icon, String errorMessage) {
        ((XBreakpointBase<?>) breakpoint).setPresentation(icon, errorMessage);
    }
}
