// Stand-in for the host IDE platform's Chrome settings: remote debugging off, the default profile.
package com.intellij.ide.browsers.chrome;

import com.intellij.ide.browsers.BrowserSpecificSettings;

/**
 * Holds the profile and remote debugging options as plain fields, which start as false, zero and
 * null until set.
 */
public class ChromeSettings extends BrowserSpecificSettings {
    private boolean myEnableRemoteDebug;
    private int myRemoteShellPort;
    private boolean myUseCustomProfile;
    private String myUserDataDirectoryPath;

    public boolean isEnableRemoteDebug() {
        return myEnableRemoteDebug;
    }

    public void setEnableRemoteDebug(boolean enableRemoteDebug) {
        myEnableRemoteDebug = enableRemoteDebug;
    }

    public int getRemoteShellPort() {
        return myRemoteShellPort;
    }

    public void setRemoteShellPort(int remoteShellPort) {
        myRemoteShellPort = remoteShellPort;
    }

    public boolean isUseCustomProfile() {
        return myUseCustomProfile;
    }

    public void setUseCustomProfile(boolean useCustomProfile) {
        myUseCustomProfile = useCustomProfile;
    }

    public String getUserDataDirectoryPath() {
        return myUserDataDirectoryPath;
    }

    public void setUserDataDirectoryPath(String userDataDirectoryPath) {
        myUserDataDirectoryPath = userDataDirectoryPath;
    }

    public ChromeSettingsConfigurable createConfigurable() {
        return new ChromeSettingsConfigurable(this);
    }
}
