// Stand-in for the host IDE platform's view of two duplicates side by side; a language's view is
// registered in plugin.xml as <duplicatesView language="..." implementationClass="..."/> and made with
// the project.
package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import host.Registry;

import javax.swing.JComponent;

public abstract class DuplicatesView implements Disposable {
    public abstract JComponent getComponent();

    /** Shows the two duplicates. */
    public abstract void setContent(CodeNode left, CodeNode right);

    /** The view holds nothing of its own; what is registered with it is disposed with it. */
    @Override
    public void dispose() {
    }

    /** The view registered for the language, or null when there is none. */
    public static DuplicatesView create(String languageId, Project project) {
        String name = Registry.attributeOf("com.intellij.duplicatesView", "language", languageId, "implementationClass");
        if (name == null) return null;
        try {
            return (DuplicatesView) Class.forName(name).getConstructor(Project.class).newInstance(project);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + name, e);
        }
    }
}
