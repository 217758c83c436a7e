// Stand-in for the host IDE platform's names of the running product.
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
    private static final ApplicationNamesInfo INSTANCE = new ApplicationNamesInfo();

    public static ApplicationNamesInfo getInstance() {
        return INSTANCE;
    }

    public String getFullProductName() {
        // A fixed name here; the platform gives the running product's full name.
        return "the IDE";
    }
}
