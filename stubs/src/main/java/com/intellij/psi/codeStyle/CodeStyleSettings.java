// Stand-in for the host IDE platform's code style settings: an indent size and the plug-ins' own
// settings registered as customCodeStyleSettings in plugin.xml.
package com.intellij.psi.codeStyle;

import host.Registry;

public class CodeStyleSettings {
    /** Columns per indent step. */
    public int getIndentSize() {
        // Fixed here; the platform reads settings.
        return 4;
    }

    /** The registered settings object of the class, or null. */
    public <T> T getCustomSettings(Class<T> settingsClass) {
        for (Object settings : Registry.extensions("com.intellij.customCodeStyleSettings")) {
            if (settingsClass.isInstance(settings)) return settingsClass.cast(settings);
        }
        return null;
    }
}
