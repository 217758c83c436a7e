// Stand-in for the host IDE platform's settings dialog: it shows the page's options on the console and asks whether to apply it.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import host.Console;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;

public class ShowSettingsUtil {
    private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

    public static ShowSettingsUtil getInstance() {
        return ourInstance;
    }

    /** Opens the page, runs the initializer, prints its options, and applies it when the answer is not empty (OK); end of input is Cancel. */
    public boolean editConfigurable(Project project, Configurable configurable, Runnable advancedInitialization) {
        // Never calls disposeUIResources, which the platform's dialog calls when it closes.
        Component page = configurable.createComponent();
        configurable.reset();
        advancedInitialization.run();
        System.out.println(configurable.getDisplayName() + " settings:" + options(page) + "\napply? (y, or empty to cancel)");
        String answer = Console.readLine();
        if (answer == null || answer.isEmpty()) return false;
        try {
            configurable.apply();
        } catch (ConfigurationException e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    /** Each check box on a line of its own, "[x]" when selected, followed by the text fields after it. */
    private static String options(Component component) {
        if (component instanceof JCheckBox box) return "\n  [" + (box.isSelected() ? "x" : " ") + "] " + box.getText();
        if (component instanceof JTextField field) return ": " + field.getText();
        StringBuilder options = new StringBuilder();
        for (Component child : component instanceof Container container ? container.getComponents() : new Component[0]) options.append(options(child));
        return options.toString();
    }
}
