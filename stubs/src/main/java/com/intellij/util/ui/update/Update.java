// Stand-in for the host IDE platform's unit of work for a merging queue, known by its identity.
package com.intellij.util.ui.update;

public abstract class Update implements Runnable {
    private final Object myIdentity;

    public Update(Object identity) {
        myIdentity = identity;
    }

    public Object getIdentity() {
        return myIdentity;
    }

    /** Whether this update, already queued, makes the newer one needless. */
    public boolean canEat(Update update) {
        return false;
    }
}
