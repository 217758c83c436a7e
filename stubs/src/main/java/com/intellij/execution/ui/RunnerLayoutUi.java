// Stand-in for the host IDE platform's runner layout: a plain panel that holds contents side by side
// by their place in the grid, each under its title, with a toolbar on the left.
package com.intellij.execution.ui;

import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.Content;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RunnerLayoutUi implements Disposable {
    private final JPanel myComponent = new JPanel(new BorderLayout());
    private final JPanel myGrid = new JPanel(new GridLayout(1, 0));
    private final JPanel myBottom = new JPanel(new GridLayout(0, 1));
    private final JLabel myHeader;
    private final List<Content> myContents = new ArrayList<>();
    private final List<PlaceInGrid> myPlaces = new ArrayList<>();
    private final List<JPanel> myPanels = new ArrayList<>();
    private final Defaults myDefaults = new Defaults();
    private final Options myOptions = new Options();

    public static class Factory {
        private static final Factory INSTANCE = new Factory();

        public static Factory getInstance(Project project) {
            return INSTANCE;
        }

        /** A layout titled by the runner's title, disposed with the parent. */
        public RunnerLayoutUi create(String runnerId, String runnerTitle, String sessionName, Disposable parent) {
            RunnerLayoutUi ui = new RunnerLayoutUi(runnerTitle);
            Disposer.register(parent, ui);
            return ui;
        }
    }

    /** The tab's title and icon; the stand-in's layout has one tab, shown as the header. */
    public class Defaults {
        public Defaults initTabDefaults(int tabId, String displayName, Icon icon) {
            myHeader.setText(displayName);
            myHeader.setIcon(icon);
            return this;
        }
    }

    public class Options {
        public Options setLeftToolbar(ActionGroup actions, String place) {
            myComponent.add(ActionManager.getInstance().createActionToolbar(place, actions, false).getComponent(), BorderLayout.WEST);
            return this;
        }

        /** The actions that change the layout; the stand-in's fixed layout has none. */
        public ActionGroup getLayoutActions() {
            return new DefaultActionGroup();
        }
    }

    private RunnerLayoutUi(String title) {
        myHeader = new JLabel(title);
        myHeader.setFont(myHeader.getFont().deriveFont(Font.BOLD));
        myHeader.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        myComponent.add(myHeader, BorderLayout.NORTH);
        myComponent.add(myGrid, BorderLayout.CENTER);
        myComponent.add(myBottom, BorderLayout.SOUTH);
    }

    public Defaults getDefaults() {
        return myDefaults;
    }

    public Options getOptions() {
        return myOptions;
    }

    public Content createContent(String contentId, JComponent component, String displayName, Icon icon, JComponent toFocus) {
        // toFocus is ignored here, so nothing in the content takes focus; the platform uses it as
        // the component to focus when the content is shown.
        return new Content(contentId, component, displayName, icon);
    }

    /** Shows the content at its place, under a title that follows its display name; it is disposed with the layout. */
    public Content addContent(Content content, int defaultTabId, PlaceInGrid defaultPlace, boolean defaultIsMinimized) {
        // defaultTabId and defaultIsMinimized are ignored in this stub: every content goes into
        // the one panel and none is minimized, while the platform puts it on that tab and can
        // start it minimized.
        JLabel title = new JLabel(content.getDisplayName(), content.getIcon(), JLabel.LEADING);
        title.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        content.addPropertyChangeListener(event -> title.setText(content.getDisplayName()));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(title, BorderLayout.NORTH);
        panel.add(content.getComponent(), BorderLayout.CENTER);
        myContents.add(content);
        myPlaces.add(defaultPlace);
        myPanels.add(panel);
        Disposer.register(this, content);
        layoutContents();
        return content;
    }

    public Content findContent(String contentId) {
        for (Content content : myContents) {
            if (content.getId().equals(contentId)) return content;
        }
        return null;
    }

    public JComponent getComponent() {
        return myComponent;
    }

    private void layoutContents() {
        myGrid.removeAll();
        myBottom.removeAll();
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < myContents.size(); i++) order.add(i);
        order.sort(Comparator.comparing(myPlaces::get));
        for (int i : order) {
            (myPlaces.get(i) == PlaceInGrid.bottom ? myBottom : myGrid).add(myPanels.get(i));
        }
        myComponent.revalidate();
    }

    @Override
    public void dispose() {
    }
}
