// Stand-in for the host IDE platform's state handed along a resolve.
package com.intellij.psi;

public class ResolveState {
}
