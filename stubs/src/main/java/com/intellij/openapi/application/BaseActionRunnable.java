// Stand-in for the host IDE platform's code run as an action: here it just runs and hands back the result.
package com.intellij.openapi.application;

public abstract class BaseActionRunnable<T> {
    protected abstract void run(Result<T> result) throws Throwable;

    public final Result<T> execute() {
        Result<T> result = new Result<>();
        try {
            run(result);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
