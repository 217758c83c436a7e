// Stand-in for the host IDE platform's write action: its code runs at once.
package com.intellij.openapi.application;

public abstract class WriteAction<T> extends BaseActionRunnable<T> {
}
