// Stand-in for the host IDE platform's holder of the project's code style settings.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;

public final class CodeStyleSettingsManager {
    private static final CodeStyleSettings SETTINGS = new CodeStyleSettings();

    private CodeStyleSettingsManager() {
    }

    /** The settings of the one project. */
    public static CodeStyleSettings getSettings(Project project) {
        // One shared instance; the platform keeps settings per project.
        return SETTINGS;
    }
}
