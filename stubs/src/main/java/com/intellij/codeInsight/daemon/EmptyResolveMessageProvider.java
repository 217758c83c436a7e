// Stand-in for the host IDE platform's reference that gives its own unresolved message.
package com.intellij.codeInsight.daemon;

public interface EmptyResolveMessageProvider {
    String getUnresolvedMessagePattern();
}
