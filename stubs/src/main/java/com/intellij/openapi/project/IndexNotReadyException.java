// Stand-in for the host IDE platform's failure of an index asked while it is being built.
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
}
