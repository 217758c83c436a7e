// Stand-in for the host IDE platform's licence verifier that the host hands to licensed plug-in parts.
package com.intellij.ultimate;

public class UltimateVerifier {
}
