// Stand-in for the host IDE platform's yes/no question of a refactoring: asks on the console; an
// answer starting with 'y' is OK, anything else or the end of input is not.
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;
import host.Console;

public class RefactoringMessageDialog {
    private final String myTitle;
    private final String myMessage;
    private boolean myOK;

    public RefactoringMessageDialog(String title, String message, String helpTopic, String iconId, boolean showCancelButton, Project project) {
        myTitle = title;
        myMessage = message;
    }

    public void show() {
        System.out.println(myTitle + ": " + myMessage + " [y/n]");
        String answer = Console.readLine();
        myOK = answer != null && answer.trim().toLowerCase().startsWith("y");
    }

    public boolean isOK() {
        return myOK;
    }
}
