// Stand-in for the host IDE platform's image file types (of its images plug-in): one file type for
// image files, registered with their extensions in the host's registrations.
package org.intellij.images.fileTypes;

import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

public class ImageFileTypeManager {
    private static final ImageFileTypeManager INSTANCE = new ImageFileTypeManager();

    public static final FileType IMAGE_FILE_TYPE = new FileType() {
        public String getName() {
            return "Image";
        }

        public String getDescription() {
            return "Image files";
        }

        public String getDefaultExtension() {
            return "png";
        }

        // Gives no icon, unlike the platform's image file type.
        public Icon getIcon() {
            return null;
        }
    };

    public static ImageFileTypeManager getInstance() {
        return INSTANCE;
    }

    public FileType getImageFileType() {
        return IMAGE_FILE_TYPE;
    }
}
