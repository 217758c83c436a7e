package com.intellij.psi.css.browse;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The project's "CSS Styles" tool window: one tab per tag whose styles are browsed.
 */
public class BrowseCssStylesManager {
  private final JTabbedPane myTabs = new JTabbedPane();

  public static BrowseCssStylesManager getInstance(Project project) {
    // One instance per project, from the service registry.
    return ServiceManager.getService(project, BrowseCssStylesManager.class);
  }

  /**
   * Opens a tab with the styles of the tag, titled by the tag as a selector names it, and shows it.
   */
  public BrowseCssStylesPanel addStylesTab(XmlTag tag) {
    // Each panel is given its own getNewResolver() result.
    final BrowseCssStylesPanel panel = new BrowseCssStylesPanel(tag, CssResolveManager.getInstance().getNewResolver());
    myTabs.addTab(BrowseCssStylesUtil.getFormattedName(tag), panel);
    myTabs.setSelectedComponent(panel);
    return panel;
  }

  /**
   * Closes the panel's tab and disposes the panel.
   */
  public void removeStylesTab(BrowseCssStylesPanel panel) {
    myTabs.remove(panel);
    // The tab is removed before disposal, so the panel is no longer shown when it releases its
    // resources.
    Disposer.dispose(panel);
  }

  /**
   * The tool window's content: the tabs.
   */
  public JComponent getComponent() {
    return myTabs;
  }
}
