// Stand-in for the host IDE platform's diff side: an editor component under a title.
package com.intellij.openapi.diff.impl.util;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class LabeledEditor extends JPanel {
    private final JLabel myLabel = new JLabel();

    public LabeledEditor() {
        super(new BorderLayout());
        myLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }

    /** Shows the component, replacing the one shown before, with the title above it. */
    public void setComponent(JComponent component, String title) {
        removeAll();
        myLabel.setText(title);
        add(myLabel, BorderLayout.NORTH);
        add(component, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
