// Stand-in for the host IDE platform's editor of settings of type T: resetFrom, applyTo and
// getComponent go to the subclass's editor methods; the component is made once.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public abstract class SettingsEditor<T> implements Disposable {
    private JComponent myComponent;

    protected abstract void resetEditorFrom(T s);

    protected abstract void applyEditorTo(T s) throws ConfigurationException;

    protected abstract JComponent createEditor();

    protected abstract void disposeEditor();

    public final JComponent getComponent() {
        if (myComponent == null) myComponent = createEditor();
        return myComponent;
    }

    public final void resetFrom(T s) {
        getComponent();
        resetEditorFrom(s);
    }

    public final void applyTo(T s) throws ConfigurationException {
        getComponent();
        applyEditorTo(s);
    }

    @Override
    public void dispose() {
        disposeEditor();
    }
}
