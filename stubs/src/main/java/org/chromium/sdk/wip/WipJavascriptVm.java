// Replacement for the browser debugging SDK's VM of a tab reached over the DevTools protocol.
package org.chromium.sdk.wip;

import org.chromium.sdk.JavascriptVm;

public interface WipJavascriptVm extends JavascriptVm {
    /** Values evaluated through it live until it is deleted. */
    PermanentRemoteValueMapping createPermanentValueMapping(String id);
}
