// Stand-in for the host IDE platform's settings of one kind of browser.
package com.intellij.ide.browsers;

public abstract class BrowserSpecificSettings {
}
