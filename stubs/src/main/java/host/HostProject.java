// Stand-in for the host IDE platform's open project: the one project the launcher works in.
package host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public final class HostProject extends UserDataHolderBase implements Project {
    public static final HostProject INSTANCE = new HostProject();

    private HostProject() {
    }

    @Override
    public String toString() {
        return "project";
    }
}
