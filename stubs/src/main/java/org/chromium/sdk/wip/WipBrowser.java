// Replacement for the browser debugging SDK's browser: its tabs, listed by the DevTools endpoint over HTTP.
package org.chromium.sdk.wip;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.chromium.sdk.ConnectionLogger;
import org.chromium.sdk.TabDebugEventListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each getTabs call fetches /json/list afresh through get, keeps only the targets of type "page",
 * and wraps each one in a connector. A page without webSocketDebuggerUrl counts as already
 * attached, and attaching to it gives null. Once the logger runs its closer, every later get
 * throws IOException. The backend argument goes unused here.
 */
public final class WipBrowser {
    /** HTTP/1.1: some DevTools endpoints refuse the upgrade to h2c. */
    static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(2)).build();

    private final InetSocketAddress myAddress;
    private final WipBrowserFactory.LoggerFactory myLoggerFactory;
    private final ConnectionLogger myLogger;
    private volatile boolean myClosed;

    WipBrowser(InetSocketAddress address, WipBrowserFactory.LoggerFactory loggerFactory) {
        myAddress = address;
        myLoggerFactory = loggerFactory;
        myLogger = loggerFactory.newConnectionLogger();
        myLogger.setConnectionCloser(() -> myClosed = true);
    }

    public interface WipTabConnector {
        String getUrl();

        boolean isAlreadyAttached();

        /** Blocks until attached; null when the tab offers no debugger connection. */
        WipBrowserTab attach(TabDebugEventListener listener) throws IOException;
    }

    /** The browser's pages. */
    public List<? extends WipTabConnector> getTabs(WipBackend backend) throws IOException {
        List<WipTabConnector> tabs = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(get("/json/list")).getAsJsonArray()) {
            JsonObject target = e.getAsJsonObject();
            if (!"page".equals(target.get("type").getAsString())) continue;
            String url = target.get("url").getAsString();
            JsonElement socketUrl = target.get("webSocketDebuggerUrl");
            tabs.add(new WipTabConnector() {
                public String getUrl() {
                    return url;
                }

                public boolean isAlreadyAttached() {
                    return socketUrl == null;
                }

                public WipBrowserTab attach(TabDebugEventListener listener) throws IOException {
                    if (socketUrl == null) return null;
                    return WipTab.attach(URI.create(socketUrl.getAsString()), listener, myLoggerFactory.newConnectionLogger());
                }
            });
        }
        return tabs;
    }

    String get(String path) throws IOException {
        if (myClosed) throw new IOException("connection closed");
        myLogger.log("GET " + path);
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://" + myAddress.getHostString() + ":" + myAddress.getPort() + path))
            .timeout(Duration.ofSeconds(2)).build();
        try {
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) throw new IOException(path + ": HTTP " + response.statusCode());
            return response.body();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }
}
