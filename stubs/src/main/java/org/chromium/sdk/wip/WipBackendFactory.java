// Replacement for the browser debugging SDK's choice of protocol backend.
package org.chromium.sdk.wip;

public class WipBackendFactory {
    public WipBackend create() {
        return new WipBackend();
    }
}
