// Stand-in for the host IDE platform's read action: its code runs at once.
package com.intellij.openapi.application;

public abstract class ReadAction<T> extends BaseActionRunnable<T> {
}
