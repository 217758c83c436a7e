// Stand-in for the host IDE platform's Chrome settings page: a custom profile with its folder, remote debugging with its port.
package com.intellij.ide.browsers.chrome;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;
import java.nio.file.Path;

public class ChromeSettingsConfigurable implements Configurable {
    /** The port and folder the recommended options fill in when none is set. */
    private static final int DEFAULT_PORT = 9222;
    private static final String DEFAULT_PROFILE = Path.of(System.getProperty("user.home"), ".chrome-debug-profile").toString();

    private final ChromeSettings mySettings;
    private final JCheckBox myUseCustomProfile = new JCheckBox("Use custom profile folder");
    private final JTextField myUserDataDirectoryPath = new JTextField(30);
    private final JCheckBox myEnableRemoteDebug = new JCheckBox("Enable remote debugging on port");
    private final JTextField myRemoteShellPort = new JTextField(6);
    private final JPanel myPanel = new JPanel(new GridLayout(2, 2));

    public ChromeSettingsConfigurable(ChromeSettings settings) {
        mySettings = settings;
        myPanel.add(myUseCustomProfile);
        myPanel.add(myUserDataDirectoryPath);
        myPanel.add(myEnableRemoteDebug);
        myPanel.add(myRemoteShellPort);
    }

    public String getDisplayName() {
        return "Chrome";
    }

    public JComponent createComponent() {
        return myPanel;
    }

    /**
     * Always true here, so apply runs every time; the platform compares the page with the
     * settings.
     */
    public boolean isModified() {
        return true;
    }

    /** Stores the page's options in the settings. */
    public void apply() throws ConfigurationException {
        try {
            mySettings.setRemoteShellPort(Integer.parseInt(myRemoteShellPort.getText().trim()));
        } catch (NumberFormatException e) {
            throw new ConfigurationException("The port is not a number: " + myRemoteShellPort.getText());
        }
        mySettings.setEnableRemoteDebug(myEnableRemoteDebug.isSelected());
        mySettings.setUseCustomProfile(myUseCustomProfile.isSelected());
        mySettings.setUserDataDirectoryPath(myUserDataDirectoryPath.getText());
    }

    /** Shows the settings' options. */
    public void reset() {
        myUseCustomProfile.setSelected(mySettings.isUseCustomProfile());
        myUserDataDirectoryPath.setText(mySettings.getUserDataDirectoryPath() == null ? "" : mySettings.getUserDataDirectoryPath());
        myEnableRemoteDebug.setSelected(mySettings.isEnableRemoteDebug());
        myRemoteShellPort.setText(String.valueOf(mySettings.getRemoteShellPort()));
    }

    public void disposeUIResources() {
    }

    /** Turns on a custom profile and remote debugging, with a folder and a port when none is set. */
    public void enableRecommendedOptions() {
        myUseCustomProfile.setSelected(true);
        if (myUserDataDirectoryPath.getText().isBlank()) myUserDataDirectoryPath.setText(DEFAULT_PROFILE);
        myEnableRemoteDebug.setSelected(true);
        if (myRemoteShellPort.getText().matches("\\s*0*\\s*")) myRemoteShellPort.setText(String.valueOf(DEFAULT_PORT));
    }
}
