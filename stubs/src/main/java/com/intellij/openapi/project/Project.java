// Stand-in for the host IDE platform's project.
package com.intellij.openapi.project;

public interface Project {
}
