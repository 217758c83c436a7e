// Stand-in for the host IDE platform's component of a project, registered in plugin.xml and
// started when the project opens.
package com.intellij.openapi.components;

public interface ProjectComponent {
    void initComponent();

    void disposeComponent();

    void projectOpened();

    void projectClosed();

    String getComponentName();
}
