// Stand-in for the host IDE platform's receiver of the file types a factory makes.
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
    /** Registers the file type for the ';'-separated extensions. */
    void consume(FileType fileType, String extensions);
}
