// Stand-in for the host IDE platform's web browsers settings and launcher: each browser's path (Chrome's
// is Debian's chromium) and its specific settings, Chrome's kept between runs in a file; a launch starts the
// browser as a desktop does, with no display.
package com.intellij.ide.browsers;

import com.intellij.ide.browsers.chrome.ChromeSettings;
import com.intellij.openapi.util.Condition;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BrowsersConfiguration {
    public enum BrowserFamily {
        CHROME("Chrome");

        private final String myName;

        BrowserFamily(String name) {
            myName = name;
        }

        public String getName() {
            return myName;
        }
    }

    /**
     * The flags every launch gets: no display (not --headless, so a launch on a profile whose browser runs
     * opens the URL in that browser), no sandbox (root), nothing fetched from the network.
     */
    private static final List<String> FLAGS = List.of("--ozone-platform=headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
            "--disable-background-networking", "--disable-component-update", "--disable-sync");
    /** Where Chrome's settings are kept: the folder the host.config property names, else ~/.config/web-support. */
    private static final Path CHROME_STORE = Path.of(System.getProperty("host.config",
            Path.of(System.getProperty("user.home"), ".config", "web-support").toString()), "chrome.properties");
    private static final BrowsersConfiguration ourInstance = new BrowsersConfiguration();
    private static final List<Process> ourLaunched = new ArrayList<>();

    private final Map<BrowserFamily, WebBrowserSettings> mySettings = new EnumMap<>(BrowserFamily.class);

    private BrowsersConfiguration() {
        mySettings.put(BrowserFamily.CHROME, new WebBrowserSettings("chromium", loadChromeSettings()));
    }

    private static ChromeSettings loadChromeSettings() {
        ChromeSettings settings = new ChromeSettings();
        if (!Files.exists(CHROME_STORE)) return settings;
        Properties stored = new Properties();
        try (Reader reader = Files.newBufferedReader(CHROME_STORE)) {
            stored.load(reader);
        } catch (IOException e) {
            System.err.println("cannot read " + CHROME_STORE + ": " + e);
            return settings;
        }
        settings.setUseCustomProfile(Boolean.parseBoolean(stored.getProperty("useCustomProfile")));
        settings.setUserDataDirectoryPath(stored.getProperty("userDataDirectoryPath"));
        settings.setEnableRemoteDebug(Boolean.parseBoolean(stored.getProperty("enableRemoteDebug")));
        settings.setRemoteShellPort(Integer.parseInt(stored.getProperty("remoteShellPort", "0")));
        return settings;
    }

    public static BrowsersConfiguration getInstance() {
        return ourInstance;
    }

    public WebBrowserSettings getBrowserSettings(BrowserFamily family) {
        return mySettings.get(family);
    }

    /** Takes the settings; Chrome's are stored for the next runs. */
    public void updateBrowserSpecificSettings(BrowserFamily family, BrowserSpecificSettings settings) {
        mySettings.put(family, new WebBrowserSettings(mySettings.get(family).getPath(), settings));
        if (!(settings instanceof ChromeSettings chrome)) return;
        Properties stored = new Properties();
        stored.setProperty("useCustomProfile", String.valueOf(chrome.isUseCustomProfile()));
        if (chrome.getUserDataDirectoryPath() != null) stored.setProperty("userDataDirectoryPath", chrome.getUserDataDirectoryPath());
        stored.setProperty("enableRemoteDebug", String.valueOf(chrome.isEnableRemoteDebug()));
        stored.setProperty("remoteShellPort", String.valueOf(chrome.getRemoteShellPort()));
        try {
            Files.createDirectories(CHROME_STORE.getParent());
            try (Writer writer = Files.newBufferedWriter(CHROME_STORE)) {
                stored.store(writer, "Chrome settings");
            }
        } catch (IOException e) {
            System.err.println("cannot store " + CHROME_STORE + ": " + e);
        }
    }

    /**
     * Starts the browser's path with the launch flags, the arguments the filter keeps and the URL, on the
     * default profile unless the settings name a custom one, with the settings' remote debugging port. The
     * browser opens the URL in the one already running on that profile, if any (newInstance is its own
     * choice). A browser that cannot be started is reported.
     */
    public static void launchBrowser(BrowserFamily family, String url, boolean newInstance, Condition<String> argFilter, String... args) {
        WebBrowserSettings settings = getInstance().getBrowserSettings(family);
        List<String> command = new ArrayList<>(List.of(settings.getPath()));
        // The platform adds none of these flags to a launch; it passes only the profile, debugging
        // port, filtered arguments and URL, as below.
        command.addAll(FLAGS);
        try {
            ChromeSettings chrome = (ChromeSettings) settings.getBrowserSpecificSettings();
            if (chrome != null && chrome.isUseCustomProfile()) command.add("--user-data-dir=" + chrome.getUserDataDirectoryPath());
            if (chrome != null && chrome.isEnableRemoteDebug()) command.add("--remote-debugging-port=" + chrome.getRemoteShellPort());
            for (String arg : args) {
                if (argFilter.value(arg)) command.add(arg);
            }
            command.add(url);
            Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            synchronized (ourLaunched) {
                ourLaunched.add(process);
            }
        } catch (IOException e) {
            System.out.println("Cannot start " + family.getName() + ": " + e.getMessage());
        }
    }

    /** Ends the browsers launched so far, as the host does when it exits. */
    public static void closeLaunchedBrowsers() {
        synchronized (ourLaunched) {
            for (Process process : ourLaunched) {
                process.descendants().forEach(ProcessHandle::destroy);
                process.destroy();
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ourLaunched.clear();
        }
    }
}
