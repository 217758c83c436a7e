// Stand-in for the host IDE platform's object that holds resources until it is disposed.
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
