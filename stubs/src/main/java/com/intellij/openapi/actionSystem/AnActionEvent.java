// Stand-in for the host IDE platform's event of an action being performed, with its context.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
    private final DataContext myDataContext;

    public AnActionEvent(DataContext dataContext) {
        myDataContext = dataContext;
    }

    public DataContext getDataContext() {
        return myDataContext;
    }

    public <T> T getData(DataKey<T> key) {
        return key.getData(myDataContext);
    }
}
