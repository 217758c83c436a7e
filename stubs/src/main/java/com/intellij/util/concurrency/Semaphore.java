// Stand-in for the host IDE platform's semaphore: waiters wait until every down has been matched by an up.
package com.intellij.util.concurrency;

public class Semaphore {
    private int myDowns;

    public synchronized void down() {
        myDowns++;
    }

    public synchronized void up() {
        if (myDowns > 0 && --myDowns == 0) notifyAll();
    }

    /** True when released within the time, false when the time ran out. */
    public synchronized boolean waitFor(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            for (long left = timeoutMillis; myDowns > 0 && left > 0; left = end - System.currentTimeMillis()) wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return myDowns == 0;
    }
}
