// Stand-in for the host IDE platform's debugger icons: distinct blank icons, each described by its name.
package com.intellij.xdebugger.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public interface DebuggerIcons {
    Icon ENABLED_BREAKPOINT_ICON = Named.icon("breakpoint");
    Icon DISABLED_BREAKPOINT_ICON = Named.icon("disabled breakpoint");
    Icon VERIFIED_BREAKPOINT_ICON = Named.icon("verified breakpoint");
    Icon INVALID_BREAKPOINT_ICON = Named.icon("invalid breakpoint");
    Icon ENABLED_EXCEPTION_BREAKPOINT_ICON = Named.icon("exception breakpoint");
    Icon DISABLED_EXCEPTION_BREAKPOINT_ICON = Named.icon("disabled exception breakpoint");
    Icon DISABLED_DEPENDENT_EXCEPTION_BREAKPOINT_ICON = Named.icon("disabled dependent exception breakpoint");
    Icon STACK_FRAME_ICON = Named.icon("stack frame");
    Icon ARRAY_VALUE_ICON = Named.icon("array value");
    Icon PRIMITIVE_VALUE_ICON = Named.icon("primitive value");
    Icon VALUE_ICON = Named.icon("value");

    final class Named {
        private Named() {
        }

        static Icon icon(String name) {
            // Unlike the platform's icons, which load drawn images, each icon here is a fully
            // transparent 12 by 12 image.
            return new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB), name);
        }
    }
}
