// Stand-in for the host IDE platform's holder of what a command action produced.
package com.intellij.openapi.application;

public class Result<T> {
    private T myResult;

    public void setResult(T result) {
        myResult = result;
    }

    public T getResultObject() {
        return myResult;
    }
}
