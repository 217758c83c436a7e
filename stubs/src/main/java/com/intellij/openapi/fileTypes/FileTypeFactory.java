// Stand-in for the host IDE platform's source of file types: registered as <fileTypeFactory implementation=".."/>.
package com.intellij.openapi.fileTypes;

public abstract class FileTypeFactory {
    public abstract void createFileTypes(FileTypeConsumer consumer);
}
