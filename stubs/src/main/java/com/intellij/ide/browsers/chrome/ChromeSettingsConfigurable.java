// Stand-in for the host IDE platform's Chrome settings page: an empty page.
package com.intellij.ide.browsers.chrome;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ChromeSettingsConfigurable implements Configurable {
    public String getDisplayName() {
        return "Chrome";
    }

    public JComponent createComponent() {
        return new JPanel();
    }

    public boolean isModified() {
        return false;
    }

    public void apply() {
    }

    public void reset() {
    }

    public void disposeUIResources() {
    }

    /** The page has no options to preset. */
    public void enableRecommendedOptions() {
    }
}
