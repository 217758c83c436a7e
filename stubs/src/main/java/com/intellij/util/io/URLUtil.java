// Stand-in for the host IDE platform's helpers on URLs.
package com.intellij.util.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class URLUtil {
    /** Decodes each %XX sequence (UTF-8); a '%' not followed by two hex digits stays as it is. */
    public static String unescapePercentSequences(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
