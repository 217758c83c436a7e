// Replacement for the browser debugging SDK's protocol backend: the one it has speaks the current DevTools protocol.
package org.chromium.sdk.wip;

public final class WipBackend {
    WipBackend() {
    }
}
