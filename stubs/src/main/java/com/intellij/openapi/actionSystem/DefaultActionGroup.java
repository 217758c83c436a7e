// Stand-in for the host IDE platform's group of actions that code fills in.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> myActions = new ArrayList<>();

    public void add(AnAction action) {
        myActions.add(action);
    }

    public void addSeparator() {
        myActions.add(Separator.getInstance());
    }

    @Override
    public AnAction[] getChildren(AnActionEvent e) {
        return myActions.toArray(new AnAction[0]);
    }
}
