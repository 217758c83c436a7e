// Stand-in for the host IDE platform's reading and writing of index numbers.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Always four bytes here; the platform writes a variable-length form, so the two cannot read each
 * other's data.
 */
public class DataInputOutputUtil {
    public static int readINT(DataInput in) throws IOException {
        return in.readInt();
    }

    public static void writeINT(DataOutput out, int value) throws IOException {
        out.writeInt(value);
    }
}
