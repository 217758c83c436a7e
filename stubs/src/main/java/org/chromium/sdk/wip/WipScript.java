// Replacement for the browser debugging SDK's script, as the DevTools protocol reports it parsed; its source is read once, when asked.
package org.chromium.sdk.wip;

import com.google.gson.JsonObject;
import org.chromium.sdk.Script;

import java.io.IOException;

/**
 * getSource asks the tab once and caches the text; a failure gives null and is retried on the next
 * call. The type is always NORMAL.
 */
final class WipScript implements Script {
    private final WipTab myTab;
    final String myId;
    private final String myName;
    private final int myStartLine;
    private final int myEndLine;
    private String mySource;

    WipScript(WipTab tab, JsonObject parsed) {
        myTab = tab;
        myId = parsed.get("scriptId").getAsString();
        String url = WipTab.text(parsed, "url");
        myName = url == null || url.isEmpty() ? null : url;
        myStartLine = parsed.get("startLine").getAsInt();
        myEndLine = parsed.get("endLine").getAsInt();
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public Object getId() {
        return myId;
    }

    @Override
    public int getStartLine() {
        return myStartLine;
    }

    @Override
    public int getEndLine() {
        return myEndLine;
    }

    @Override
    public synchronized String getSource() {
        if (mySource == null) {
            try {
                mySource = myTab.call("Debugger.getScriptSource", WipTab.params("scriptId", myId)).get("scriptSource").getAsString();
            } catch (IOException e) {
                return null;
            }
        }
        return mySource;
    }

    @Override
    public Type getType() {
        return Type.NORMAL;
    }
}
