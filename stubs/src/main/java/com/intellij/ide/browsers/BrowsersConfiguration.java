// Stand-in for the host IDE platform's web browsers settings.
package com.intellij.ide.browsers;

public class BrowsersConfiguration {
    public enum BrowserFamily {
        CHROME("Chrome");

        private final String myName;

        BrowserFamily(String name) {
            myName = name;
        }

        public String getName() {
            return myName;
        }
    }
}
