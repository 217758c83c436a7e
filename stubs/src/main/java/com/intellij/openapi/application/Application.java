// Stand-in for the host IDE platform's running application.
package com.intellij.openapi.application;

public class Application {
    private final java.util.concurrent.ExecutorService myPool = java.util.concurrent.Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "pooled");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs the task on a thread of the application's pool. */
    public java.util.concurrent.Future<?> executeOnPooledThread(Runnable task) {
        return myPool.submit(task);
    }

    /** The stand-in host always runs as a normal application. */
    public boolean isUnitTestMode() {
        return false;
    }

    /** The stand-in host runs everything on one thread, which may always write. */
    public boolean isWriteAccessAllowed() {
        // Always true here; the platform allows writing only inside a write action.
        return true;
    }

    /** Runs the action under write access, which the stand-in host's one thread always has. */
    public void runWriteAction(Runnable action) {
        action.run();
    }

    /** Runs the computation under read access, which the stand-in host's one thread always has. */
    public <T> T runReadAction(com.intellij.openapi.util.Computable<T> computation) {
        return computation.compute();
    }
}
