// Stand-in for the host IDE platform's event dispatcher: one multicaster calls each listener in the order added.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher<T extends EventListener> {
    private final List<T> myListeners = new CopyOnWriteArrayList<>();
    private final T myMulticaster;

    private EventDispatcher(Class<T> listenerClass) {
        myMulticaster = listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            for (T listener : myListeners) {
                try {
                    method.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    // Stops at the first listener that throws; the platform calls every listener
                    // first, then rethrows.
                    throw e.getCause();
                }
            }
            Class<?> type = method.getReturnType();
            return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
        }));
    }

    public static <T extends EventListener> EventDispatcher<T> create(Class<T> listenerClass) {
        return new EventDispatcher<>(listenerClass);
    }

    public T getMulticaster() {
        return myMulticaster;
    }

    public void addListener(T listener) {
        myListeners.add(listener);
    }

    /** The listener is removed when the parent is disposed. */
    public void addListener(T listener, Disposable parentDisposable) {
        addListener(listener);
        Disposer.register(parentDisposable, () -> myListeners.remove(listener));
    }
}
