// Stand-in for the host IDE platform's toolbar that shows a group of actions as buttons.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
    JComponent getComponent();
}
