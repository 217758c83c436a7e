// Stand-in for the host IDE platform's look of an action: its text, description, icon and enabled state.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
    private String myText;
    private String myDescription;
    private Icon myIcon;
    private boolean myEnabled = true;

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    public String getDescription() {
        return myDescription;
    }

    public void setDescription(String description) {
        myDescription = description;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public void setIcon(Icon icon) {
        myIcon = icon;
    }

    public boolean isEnabled() {
        return myEnabled;
    }

    public void setEnabled(boolean enabled) {
        myEnabled = enabled;
    }
}
