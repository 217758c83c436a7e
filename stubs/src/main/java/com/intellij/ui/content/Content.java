// Stand-in for the host IDE platform's content of a tool window or layout: a component with a title.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Content implements Disposable {
    public static final String PROP_DISPLAY_NAME = "displayName";

    private final String myId;
    private final JComponent myComponent;
    private final Icon myIcon;
    private String myDisplayName;
    private final PropertyChangeSupport myChanges = new PropertyChangeSupport(this);

    public Content(String id, JComponent component, String displayName, Icon icon) {
        myId = id;
        myComponent = component;
        myDisplayName = displayName;
        myIcon = icon;
    }

    public String getId() {
        return myId;
    }

    public JComponent getComponent() {
        return myComponent;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    public void setDisplayName(String displayName) {
        String old = myDisplayName;
        myDisplayName = displayName;
        myChanges.firePropertyChange(PROP_DISPLAY_NAME, old, displayName);
    }


    /** The stand-in's layout offers no closing of single contents, so this changes nothing. */
    public void setCloseable(boolean closeable) {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        myChanges.addPropertyChangeListener(listener);
    }

    /** The content holds nothing of its own; what is registered with it is disposed with it. */
    @Override
    public void dispose() {
    }
}
