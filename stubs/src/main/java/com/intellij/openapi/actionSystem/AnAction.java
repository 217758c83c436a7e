// Stand-in for the host IDE platform's action a user performs (menu item, button, gutter click).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public abstract class AnAction {
    private final Presentation myTemplatePresentation = new Presentation();

    public AnAction() {
    }

    public AnAction(String text) {
        myTemplatePresentation.setText(text);
    }

    /** An action with the text, description and icon a menu or toolbar shows. */
    public AnAction(String text, String description, javax.swing.Icon icon) {
        myTemplatePresentation.setText(text);
        myTemplatePresentation.setDescription(description);
        myTemplatePresentation.setIcon(icon);
    }

    /** The text, description, icon and enabled state the action starts with. */
    public Presentation getTemplatePresentation() {
        return myTemplatePresentation;
    }

    /** Brings the event's presentation up to date before the action is shown; by default it stays as it is. */
    public void update(AnActionEvent e) {
    }

    public abstract void actionPerformed(AnActionEvent e);

    /** The project the event happens in, or null. */
    public static Project getEventProject(AnActionEvent e) {
        return e == null ? null : e.getData(PlatformDataKeys.PROJECT);
    }
}
