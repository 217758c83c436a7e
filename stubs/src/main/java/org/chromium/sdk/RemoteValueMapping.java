// Replacement for the browser debugging SDK's group of values read from the VM, with their cached properties.
package org.chromium.sdk;

public interface RemoteValueMapping {
    void clearCaches();
}
