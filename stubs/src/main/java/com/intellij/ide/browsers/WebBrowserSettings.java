// Stand-in for the host IDE platform's settings of one browser: its path and its specific settings.
package com.intellij.ide.browsers;

public class WebBrowserSettings {
    private String myPath;
    private final BrowserSpecificSettings mySpecificSettings;

    public WebBrowserSettings(String path, BrowserSpecificSettings specificSettings) {
        myPath = path;
        mySpecificSettings = specificSettings;
    }

    public String getPath() {
        return myPath;
    }

    /** The path setting, as the browsers settings page sets it. */
    public void setPath(String path) {
        myPath = path;
    }

    public BrowserSpecificSettings getBrowserSpecificSettings() {
        return mySpecificSettings;
    }
}
