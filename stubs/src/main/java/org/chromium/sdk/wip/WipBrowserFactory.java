// Replacement for the browser debugging SDK's entry point: a handle on a browser's DevTools endpoint.
package org.chromium.sdk.wip;

import org.chromium.sdk.ConnectionLogger;

import java.io.IOException;
import java.net.InetSocketAddress;

public class WipBrowserFactory {
    public static final WipBrowserFactory INSTANCE = new WipBrowserFactory();

    /** Gives each protocol connection (the browser's, each tab's) its logger. */
    public interface LoggerFactory {
        ConnectionLogger newConnectionLogger();
    }

    /** The browser at the address, or null when no DevTools endpoint answers there. */
    public WipBrowser createBrowser(InetSocketAddress address, LoggerFactory loggerFactory) {
        WipBrowser browser = new WipBrowser(address, loggerFactory);
        try {
            browser.get("/json/version");
            return browser;
        } catch (IOException e) {
            return null;
        }
    }
}
