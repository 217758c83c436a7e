// Stand-in for the host IDE platform's live template service.
package com.intellij.codeInsight.template;

import com.intellij.openapi.project.Project;

public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance(Project project) {
        return INSTANCE;
    }

    public Template createTemplate(String key, String group) {
        return new Template();
    }
}
