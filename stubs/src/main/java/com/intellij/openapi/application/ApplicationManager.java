// Stand-in for the host IDE platform's access to the running application.
package com.intellij.openapi.application;

public class ApplicationManager {
    private static final Application ourApplication = new Application();

    public static Application getApplication() {
        return ourApplication;
    }
}
