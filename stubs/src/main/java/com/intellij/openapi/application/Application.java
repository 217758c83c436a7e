// Stand-in for the host IDE platform's running application.
package com.intellij.openapi.application;

public class Application {
    /** The stand-in host always runs as a normal application. */
    public boolean isUnitTestMode() {
        return false;
    }

    /** The stand-in host runs everything on one thread, which may always write. */
    public boolean isWriteAccessAllowed() {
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
