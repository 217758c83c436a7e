/*
 * Builds a panel that shows the CSS styles for an XML tag. A RunnerLayoutUi places a styles list
 * on the left and a source preview on the right, and a breadcrumb bar of the tag's ancestors sits
 * along the bottom. Picking a breadcrumb makes that tag current, retitles the styles tab and calls
 * refresh, which passes the current tag to the styles component. Selecting a declaration in the
 * styles list retitles the preview tab and hands the declaration to the preview. The toolbar
 * offers refresh, the layout's own actions, and a close action that asks the project's
 * BrowseCssStylesManager to remove this panel.
 */
package com.intellij.psi.css.browse;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.content.Content;
import com.intellij.xml.breadcrumbs.BreadcrumbsComponent;
import com.intellij.xml.breadcrumbs.BreadcrumbsItemListener;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class BrowseCssStylesPanel extends JPanel implements Disposable, BreadcrumbsItemListener<BreadcrumbsHtmlItem>, ListSelectionListener {
  /**
   * The tag the panel was opened for; it roots the breadcrumbs and names the initial styles tab.
   */
  private XmlTag myTag;
  /**
   * The tag whose styles are shown; it starts equal to myTag and is replaced on each breadcrumb
   * selection.
   */
  private XmlTag myCurrentTag;
  private CssStyles myStylesComponent;
  private CssSourcePreview myPreview;
  private final CssResolver myResolver;

  @NonNls private static final String PREVIEW_CONTENT = "css.preview";
  @NonNls private static final String STYLES_CONTENT = "css.styles";
  private final RunnerLayoutUi myLayoutUi;

  private static final Icon CLOSE_ICON = IconLoader.getIcon("/actions/cancel.png");
  private static final Icon SYNC_ICON = IconLoader.getIcon("/actions/sync.png");

  private Project myProject;

  public BrowseCssStylesPanel(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
    super();
    setLayout(new BorderLayout());
    myResolver = resolver;
    myTag = tag;
    myCurrentTag = tag;
    myProject = myTag.getProject();

    // The panel itself is passed as the last argument, so the layout's lifetime is tied to this
    // panel's disposal.
    myLayoutUi = RunnerLayoutUi.Factory.getInstance(tag.getProject()).create("CSS.Styles2", CssBundle.message("css.browser.title"), tag.getName(), this);
    myLayoutUi.getDefaults().initTabDefaults(0, CssBundle.message("css.browser.title"), CssFileType.INSTANCE.getIcon());
    // This must run after myLayoutUi is assigned, because createToolbarComponent reads the
    // layout's actions from it.
    myLayoutUi.getOptions().setLeftToolbar(createToolbarComponent(), "unknown");

    // Both components must exist before refresh runs below, since refresh and valueChanged
    // dereference them.
    myStylesComponent = initStylesComponent(myLayoutUi);
    myPreview = initPreviewComponent(myLayoutUi);

    add(createBreadcrumbsComponent(), BorderLayout.SOUTH);
    add(myLayoutUi.getComponent(), BorderLayout.CENTER);

    refresh();
  }

  private static CssSourcePreview initPreviewComponent(RunnerLayoutUi layoutUi) {
    final CssSourcePreview result = new CssSourcePreview();
    Content preview = layoutUi.createContent(PREVIEW_CONTENT, result, CssBundle.message("css.browser.preview.title.default"), CssSourcePreview.getIcon(), null);
    preview.setCloseable(false);
    Disposer.register(preview, result);
    layoutUi.addContent(preview, 0, PlaceInGrid.right, false);
    return result;
  }

  private CssStyles initStylesComponent(RunnerLayoutUi layoutUi) {
    // A stylesheet change re-runs refresh, so the list is rebuilt for the tag currently selected
    // rather than the original one.
    final CssStyles result = new CssStyles(myResolver) {
        @Override
        protected void onStylesheetChange() {
          BrowseCssStylesPanel.this.refresh();
        }
    };
    Content styles = layoutUi.createContent(STYLES_CONTENT, result,CssBundle.message("css.browser.styles.title",
                                                                                     BrowseCssStylesUtil.getFormattedName(myTag)),
                                                                                     CssStyles.getIcon(),
                                                                                     null);
    styles.setCloseable(false);
    // Registering with the content disposes the styles component together with its tab.
    Disposer.register(styles, result);
    layoutUi.addContent(styles, 0, PlaceInGrid.left, false);

    return result;
  }

  /**
   * Detaching the listener around setTag keeps selection changes caused by repopulating the list
   * from reaching valueChanged. Re-adding it afterwards also keeps exactly one registration,
   * including on the first call from the constructor when nothing was attached yet.
   */
  public void refresh() {
    myStylesComponent.removeListSelectionListener(this);

    myStylesComponent.setTag(myCurrentTag);

    myStylesComponent.addListSelectionListener(this);
  }

  public XmlTag getTag() {
    return myTag;
  }

  /**
   * Walks from the opened tag up through getParent until it reaches null, keeping only XmlTag
   * ancestors, and inserts each at the front so the root comes first. For example, div inside body
   * inside html yields html, body, div.
   */
  private JComponent createBreadcrumbsComponent() {
    final BreadcrumbsComponent<BreadcrumbsHtmlItem> breadcrumbs = new BreadcrumbsComponent<BreadcrumbsHtmlItem>();
    breadcrumbs.addBreadcrumbsItemListener(this);
    // The breadcrumbs are disposed together with this panel.
    Disposer.register(this, breadcrumbs);

    PsiElement parent = getTag();
    LinkedList<BreadcrumbsHtmlItem> items = new LinkedList<BreadcrumbsHtmlItem>();
    do {
      if (parent instanceof XmlTag) {
        items.addFirst(new BreadcrumbsHtmlItem((XmlTag)parent));
      }
      parent = parent.getParent();
    } while (parent != null);
    breadcrumbs.setItems(items);

    return breadcrumbs;
  }

  private ActionGroup createToolbarComponent() {
    DefaultActionGroup group = new DefaultActionGroup();

    group.add(new AnAction(CssBundle.message("css.browser.actions.refresh"),
                           CssBundle.message("css.browser.actions.refresh.description"), SYNC_ICON) {
      public void actionPerformed(AnActionEvent e) {
        // Refreshing is skipped once the current tag has been invalidated or cleared by dispose.
        if (myCurrentTag != null && myCurrentTag.isValid()) {
          refresh();
        }
      }

      @Override
      public void update(AnActionEvent e) {
        // This greys out the refresh button under the same condition that actionPerformed checks.
        e.getPresentation().setEnabled(myCurrentTag != null && myCurrentTag.isValid());
      }
    });
    group.addSeparator();

    group.add(myLayoutUi.getOptions().getLayoutActions());
    group.addSeparator();

    group.add(new AnAction(CssBundle.message("css.browser.actions.closetab"),
                           CssBundle.message("css.browser.actions.closetab.description"), CLOSE_ICON) {
      public void actionPerformed(AnActionEvent e) {
        // The manager removes the tab; this action does not dispose anything itself.
        BrowseCssStylesManager.getInstance(myProject).removeStylesTab(BrowseCssStylesPanel.this);
      }
    });

    return group;
  }

  /**
   * This only drops references. The layout, breadcrumbs and contents are released through the
   * Disposer registrations made in the constructor and init methods.
   */
  public void dispose() {
    myPreview = null;
    myStylesComponent = null;
    myCurrentTag = null;
    myTag = null;
    myProject = null;
  }

  @Override
  public void itemSelected(@NotNull BreadcrumbsHtmlItem item, int modifiers) {
    myCurrentTag = item.getTag();
    updateContentTitle(STYLES_CONTENT, CssBundle.message("css.browser.styles.title", BrowseCssStylesUtil.getFormattedName(myCurrentTag)));
    refresh();
  }

  /**
   * This does nothing if no content with that id is present in the layout.
   */
  private void updateContentTitle(@NotNull String contentId, @NotNull String title) {
    Content content = myLayoutUi.findContent(contentId);
    if (content != null) {
      content.setDisplayName(title);
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // A null or invalidated selection leaves the preview and its title showing the previous
    // declaration.
    CssDeclaration selected = myStylesComponent.getSelectedItem();
    if (selected != null && selected.isValid()) {
      updateContentTitle(PREVIEW_CONTENT, CssBundle.message("css.browser.preview.title", CssDescriptorsUtil.getCannonicalPropertyName(selected)));
      myPreview.setDeclaration(selected);
    }
  }
}
