// Stand-in for the host IDE platform's file system of the local disk.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class LocalFileSystem extends VirtualFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();
    private final Map<Path, VirtualFile> myFiles = new HashMap<>();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized VirtualFile findFileByPath(String path) {
        Path p = Path.of(path).toAbsolutePath().normalize();
        return Files.exists(p) ? myFiles.computeIfAbsent(p, LocalFile::new) : null;
    }

    private final class LocalFile extends VirtualFile {
        private final Path myPath;

        private LocalFile(Path path) {
            myPath = path;
        }

        @Override
        public String getName() {
            return myPath.getFileName() == null ? myPath.toString() : myPath.getFileName().toString();
        }

        @Override
        public String getPath() {
            return myPath.toString().replace('\\', '/');
        }

        @Override
        public VirtualFile getParent() {
            return myPath.getParent() == null ? null : findFileByPath(myPath.getParent().toString());
        }

        @Override
        public VirtualFile[] getChildren() {
            if (!isDirectory()) return EMPTY_ARRAY;
            try (Stream<Path> children = Files.list(myPath)) {
                return children.sorted().map(c -> findFileByPath(c.toString())).toArray(VirtualFile[]::new);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public boolean isDirectory() {
            return Files.isDirectory(myPath);
        }

        @Override
        public boolean isValid() {
            return Files.exists(myPath);
        }

        @Override
        public VirtualFileSystem getFileSystem() {
            return LocalFileSystem.this;
        }

        @Override
        public CharSequence getContent() {
            try {
                return Files.readString(myPath);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
