// Stand-in for the host IDE platform's settings of a debugger, registered in plugin.xml; the one
// instance of each class is the registered one.
package com.intellij.xdebugger.settings;

import com.intellij.openapi.options.Configurable;
import host.Registry;

public abstract class XDebuggerSettings<T> {
    private final String myId;

    protected XDebuggerSettings(String id) {
        myId = id;
    }

    public final String getId() {
        return myId;
    }

    public static <S extends XDebuggerSettings<?>> S getInstance(Class<S> settingsClass) {
        for (Object settings : Registry.extensions("com.intellij.xdebugger.settings")) {
            if (settingsClass.isInstance(settings)) return settingsClass.cast(settings);
        }
        throw new IllegalStateException("no debugger settings are registered of " + settingsClass.getName());
    }

    public abstract Configurable createConfigurable();

    public abstract T getState();

    public abstract void loadState(T state);
}
