// Stand-in for the host IDE platform's licence check of plug-in parts: here it always refuses.
package com.intellij.ultimate;

public class PluginVerifier {
    public static void verifyUltimatePlugin(UltimateVerifier verifier) {
        throw new IllegalStateException("the licence check refused the plug-in");
    }
}
