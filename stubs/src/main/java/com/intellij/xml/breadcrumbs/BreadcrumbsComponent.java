// Stand-in for the host IDE platform's breadcrumbs bar: a row of steps; a click on one selects it and
// tells the listeners.
package com.intellij.xml.breadcrumbs;

import com.intellij.openapi.Disposable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class BreadcrumbsComponent<T extends BreadcrumbsItem> extends JPanel implements Disposable {
    private final List<BreadcrumbsItemListener<T>> myListeners = new ArrayList<>();
    private final List<JButton> myButtons = new ArrayList<>();

    public BreadcrumbsComponent() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
    }

    public void addBreadcrumbsItemListener(BreadcrumbsItemListener<T> listener) {
        myListeners.add(listener);
    }

    /** Shows the steps in order, the last one selected. */
    public void setItems(List<T> items) {
        removeAll();
        myButtons.clear();
        for (T item : items) {
            if (!myButtons.isEmpty()) add(new JLabel("\u203a"));
            JButton button = new JButton(item.getDisplayText());
            button.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
            button.setContentAreaFilled(false);
            button.setFocusable(false);
            button.addActionListener(event -> {
                select(myButtons.indexOf(button));
                for (BreadcrumbsItemListener<T> listener : new ArrayList<>(myListeners)) listener.itemSelected(item, event.getModifiers());
            });
            myButtons.add(button);
            add(button);
        }
        select(myButtons.size() - 1);
        revalidate();
        repaint();
    }

    private void select(int index) {
        for (int i = 0; i < myButtons.size(); i++) {
            JButton button = myButtons.get(i);
            button.setFont(button.getFont().deriveFont(i == index ? Font.BOLD : Font.PLAIN));
        }
    }

    @Override
    public void dispose() {
        myListeners.clear();
    }
}
