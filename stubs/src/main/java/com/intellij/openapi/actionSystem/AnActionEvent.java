// Stand-in for the host IDE platform's event of an action being performed, with its context.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
    private final DataContext myDataContext;

    public AnActionEvent(DataContext dataContext) {
        myDataContext = dataContext;
    }

    private Presentation myPresentation;

    /** An event for the action shown with the presentation. */
    public AnActionEvent(DataContext dataContext, Presentation presentation) {
        myDataContext = dataContext;
        myPresentation = presentation;
    }

    public Presentation getPresentation() {
        if (myPresentation == null) myPresentation = new Presentation();
        return myPresentation;
    }

    public DataContext getDataContext() {
        return myDataContext;
    }

    public <T> T getData(DataKey<T> key) {
        return key.getData(myDataContext);
    }
}
