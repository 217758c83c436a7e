// Replacement for the browser debugging SDK's named group of values that lives until deleted.
package org.chromium.sdk.wip;

import org.chromium.sdk.JsEvaluateContext;
import org.chromium.sdk.RemoteValueMapping;
import org.chromium.sdk.SyncCallback;
import org.chromium.sdk.util.GenericCallback;

public interface PermanentRemoteValueMapping extends RemoteValueMapping {
    JsEvaluateContext getEvaluateContext();

    /** Releases the group's values in the VM. */
    void delete(GenericCallback<Void> callback, SyncCallback syncCallback);
}
