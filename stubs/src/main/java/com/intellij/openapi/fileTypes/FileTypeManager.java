// Stand-in for the host IDE platform's file type registry: the file types registered in
// plugin.xml and those its registered file type factories give, found by their extensions. A
// factory that cannot be made is reported on standard error and left out.
package com.intellij.openapi.fileTypes;

import host.Registry;

import javax.swing.Icon;
import java.util.HashMap;
import java.util.Map;

public class FileTypeManager implements FileTypeConsumer {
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

    private final Map<String, FileType> myFactoryTypes = new HashMap<>();

    private FileTypeManager() {
        for (Object factory : Registry.loadableExtensions("com.intellij.fileTypeFactory")) {
            ((FileTypeFactory) factory).createFileTypes(this);
        }
    }

    /** Takes a file type a factory gives. */
    @Override
    public void consume(FileType fileType, String extensions) {
        for (String extension : extensions.split(";")) myFactoryTypes.put(extension, fileType);
    }

    public static FileTypeManager getInstance() {
        return INSTANCE;
    }

    public FileType getFileTypeByFileName(String name) {
        int dot = name.lastIndexOf('.');
        return getFileTypeByExtension(dot < 0 ? "" : name.substring(dot + 1));
    }

    public FileType getFileTypeByExtension(String extension) {
        Object type = Registry.extensionWithListedValue("com.intellij.fileType", "extensions", extension.toLowerCase());
        if (type == null) type = myFactoryTypes.get(extension.toLowerCase());
        return type == null ? UNKNOWN : (FileType) type;
    }
}
