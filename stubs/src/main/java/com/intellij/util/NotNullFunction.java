// Stand-in for the host IDE platform's function that never answers null.
package com.intellij.util;

public interface NotNullFunction<Param, Result> {
    Result fun(Param param);
}
