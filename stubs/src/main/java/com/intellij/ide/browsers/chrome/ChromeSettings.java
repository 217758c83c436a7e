// Stand-in for the host IDE platform's Chrome settings: remote debugging off, the default profile.
package com.intellij.ide.browsers.chrome;

import com.intellij.ide.browsers.BrowserSpecificSettings;

public class ChromeSettings extends BrowserSpecificSettings {
    private boolean myEnableRemoteDebug;
    private int myRemoteShellPort;
    private boolean myUseCustomProfile;
    private String myUserDataDirectoryPath;

    public boolean isEnableRemoteDebug() {
        return myEnableRemoteDebug;
    }

    public int getRemoteShellPort() {
        return myRemoteShellPort;
    }

    public boolean isUseCustomProfile() {
        return myUseCustomProfile;
    }

    public String getUserDataDirectoryPath() {
        return myUserDataDirectoryPath;
    }

    public ChromeSettingsConfigurable createConfigurable() {
        return new ChromeSettingsConfigurable();
    }
}
