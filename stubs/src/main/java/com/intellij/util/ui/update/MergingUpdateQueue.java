// Stand-in for the host IDE platform's queue that runs the updates queued within a time span
// together, once it has passed: an update that a queued one with the same identity can eat is
// dropped. It stops with its parent disposable.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MergingUpdateQueue implements Disposable {
    private static final ScheduledExecutorService ourTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "merging update queue");
        thread.setDaemon(true);
        return thread;
    });
    private final int myMergingTimeSpan;
    private final boolean myActive;
    private final List<Update> myPending = new ArrayList<>();
    private boolean myDisposed;

    public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent, Disposable parent) {
        myMergingTimeSpan = mergingTimeSpan;
        myActive = isActive;
        Disposer.register(parent, this);
    }

    public synchronized void queue(Update update) {
        if (myDisposed || !myActive) return;
        for (Update pending : myPending) {
            if (pending.getIdentity().equals(update.getIdentity()) && pending.canEat(update)) return;
        }
        myPending.add(update);
        if (myPending.size() == 1) ourTimer.schedule(this::flush, myMergingTimeSpan, TimeUnit.MILLISECONDS);
    }

    private void flush() {
        List<Update> updates;
        synchronized (this) {
            updates = new ArrayList<>(myPending);
            myPending.clear();
            if (myDisposed) return;
        }
        // Updates run on the timer thread here; the platform's queue runs them on the event
        // dispatch thread by default.
        updates.forEach(Update::run);
    }

    @Override
    public synchronized void dispose() {
        myDisposed = true;
        myPending.clear();
    }
}
