// Replacement for the browser debugging SDK's attached browser tab.
package org.chromium.sdk.wip;

public interface WipBrowserTab {
    WipJavascriptVm getJavascriptVm();
}
