// Stand-in for the host IDE platform's message dialogs: they ask on the console.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import host.Console;

import javax.swing.Icon;
import java.awt.Component;

public class Messages {
    /** Prints the title, the message and the numbered choices and reads the number chosen; end of input is the last (Cancel). */
    public static int showYesNoCancelDialog(Project project, String message, String title, String yes, String no, String cancel, Icon icon) {
        System.out.println(title + ": " + message + "\n0 " + yes + "\n1 " + no + "\n2 " + cancel);
        String answer = Console.readLine();
        return answer != null && answer.trim().matches("[01]") ? Integer.parseInt(answer.trim()) : 2;
    }

    /** Prints the title and the message and reads one line: the text entered, or null at end of input (Cancel). */
    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        System.out.println((title == null ? "" : title + ": ") + message);
        return Console.readLine();
    }

    public static String showInputDialog(Component parent, String message, String title, Icon icon) {
        return showInputDialog((Project) null, message, title, icon);
    }

    /** As above, with the initial value shown; an empty line takes it. */
    public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue, InputValidator validator) {
        String line = showInputDialog(project, message + (initialValue == null ? "" : " [" + initialValue + "]"), title, icon);
        return line != null && line.isEmpty() && initialValue != null ? initialValue : line;
    }

    /** Prints the title and the error message. */
    public static void showErrorDialog(Project project, String message, String title) {
        System.out.println((title == null ? "" : title + ": ") + message);
    }
}
