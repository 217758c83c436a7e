// Stand-in for the host IDE platform's settings dialog: it asks on the console whether to apply the page.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import host.Console;

public class ShowSettingsUtil {
    private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

    public static ShowSettingsUtil getInstance() {
        return ourInstance;
    }

    /** Opens the page, runs the initializer, and applies it when the answer is not empty (OK); end of input is Cancel. */
    public boolean editConfigurable(Project project, Configurable configurable, Runnable advancedInitialization) {
        configurable.reset();
        advancedInitialization.run();
        System.out.println(configurable.getDisplayName() + " settings: apply? (y, or empty to cancel)");
        String answer = Console.readLine();
        if (answer == null || answer.isEmpty()) return false;
        try {
            configurable.apply();
        } catch (ConfigurationException e) {
            return false;
        }
        return true;
    }
}
