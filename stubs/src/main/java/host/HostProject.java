// Stand-in for the host IDE platform's open project: the one project the launcher works in.
package host;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

public final class HostProject extends UserDataHolderBase implements Project {
    public static final HostProject INSTANCE = new HostProject();
    private VirtualFile myBaseDir;
    private boolean myComponentsStarted;

    private HostProject() {
    }

    /** The project's content folder: the files under it are the project's files. Null: no files. */
    public VirtualFile getBaseDir() {
        return myBaseDir;
    }

    public void setBaseDir(VirtualFile baseDir) {
        myBaseDir = baseDir;
    }

    /** Opens the project once: makes its registered components and starts each. */
    public synchronized void startComponents() {
        if (myComponentsStarted) return;
        myComponentsStarted = true;
        for (Object component : Registry.createProjectComponents(this)) {
            ((ProjectComponent) component).initComponent();
            ((ProjectComponent) component).projectOpened();
        }
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    /** The stand-in's one project stays open as long as the host runs. */
    @Override
    public void dispose() {
    }

    @Override
    public String toString() {
        return "project";
    }
}
