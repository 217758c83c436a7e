// Stand-in for the host IDE platform's context shared by the patterns and the provider of one
// reference search.
package com.intellij.util;

public class ProcessingContext {
}
