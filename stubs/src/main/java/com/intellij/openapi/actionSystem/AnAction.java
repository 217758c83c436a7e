// Stand-in for the host IDE platform's action a user performs (menu item, button, gutter click).
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent e);
}
