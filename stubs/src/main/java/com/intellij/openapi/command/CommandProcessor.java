// Stand-in for the host IDE platform's runner of undoable commands: runs them.
package com.intellij.openapi.command;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class CommandProcessor {
    private static final CommandProcessor INSTANCE = new CommandProcessor();

    public static CommandProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * The name, group and document are ignored, so nothing is grouped for undo as the platform
     * does.
     */
    public void executeCommand(Project project, Runnable command, String name, Object groupId) {
        command.run();
    }

    public void executeCommand(Project project, Runnable command, String name, Object groupId, Document document) {
        command.run();
    }
}
