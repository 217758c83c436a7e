// Stand-in for the host IDE platform's label made of styled runs of text: a label with their text.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
    public void append(String fragment, SimpleTextAttributes attributes) {
        setText(getText() + fragment);
        // One colour for all runs, unlike the platform's per-run styles.
        if (attributes.getFgColor() != null) setForeground(attributes.getFgColor());
    }
}
