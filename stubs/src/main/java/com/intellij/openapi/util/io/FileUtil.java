// Stand-in for the host IDE platform's file helpers.
package com.intellij.openapi.util.io;

import java.io.IOException;
import java.io.Reader;

public class FileUtil {
    /** A new empty file in the temporary folder. */
    public static java.io.File createTempFile(String prefix, String suffix) throws IOException {
        // Unlike the platform, prefixes under three characters throw.
        return java.io.File.createTempFile(prefix, suffix);
    }

    public static String toSystemIndependentName(String path) {
        return path.replace('\\', '/');
    }

    /** Reads the reader to its end, then closes it. */
    public static String loadTextAndClose(Reader reader) throws IOException {
        try (Reader r = reader) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n; (n = r.read(buffer)) > 0; ) text.append(buffer, 0, n);
            return text.toString();
        }
    }
}
