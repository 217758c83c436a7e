// Stand-in for the host IDE platform's running application.
package com.intellij.openapi.application;

public class Application {
    /** The stand-in host always runs as a normal application. */
    public boolean isUnitTestMode() {
        return false;
    }
}
