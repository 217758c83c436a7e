// Stand-in for the host IDE platform's dialogs' input: the launcher's console, where dialogs, choosers and popups ask.
package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Console {
    private Console() {
    }

    /** One line of standard input, read byte by byte so that no later answer is buffered away; null at its end. */
    public static String readLine() {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int c;
            while ((c = System.in.read()) != -1 && c != '\n') line.write(c);
            if (c == -1 && line.size() == 0) return null;
        } catch (IOException e) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
