// Stand-in for the host IDE platform's group of actions that a toolbar or menu shows together.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
    /** The actions of the group, in order. */
    public abstract AnAction[] getChildren(AnActionEvent e);

    /** A group is shown, not performed. */
    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
