// Stand-in for the host IDE platform's file type registry: the file types registered in
// plugin.xml, found by their extensions.
package com.intellij.openapi.fileTypes;

import host.Registry;

import javax.swing.Icon;

public class FileTypeManager {
    private static final FileTypeManager INSTANCE = new FileTypeManager();
    private static final FileType UNKNOWN = new FileType() {
        public String getName() {
            return "UNKNOWN";
        }

        public String getDescription() {
            return "Unknown";
        }

        public String getDefaultExtension() {
            return "";
        }

        public Icon getIcon() {
            return null;
        }
    };

    public static FileTypeManager getInstance() {
        return INSTANCE;
    }

    public FileType getFileTypeByFileName(String name) {
        int dot = name.lastIndexOf('.');
        return getFileTypeByExtension(dot < 0 ? "" : name.substring(dot + 1));
    }

    public FileType getFileTypeByExtension(String extension) {
        Object type = Registry.extensionWithListedValue("com.intellij.fileType", "extensions", extension.toLowerCase());
        return type == null ? UNKNOWN : (FileType) type;
    }
}
