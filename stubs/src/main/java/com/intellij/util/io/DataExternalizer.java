// Stand-in for the host IDE platform's writer and reader of index values.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface DataExternalizer<T> {
    void save(DataOutput out, T value) throws IOException;

    T read(DataInput in) throws IOException;
}
