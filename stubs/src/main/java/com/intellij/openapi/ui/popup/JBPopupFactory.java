// Stand-in for the host IDE platform's popup factory: its list popups ask on the console.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;
import host.Console;

import java.util.List;

public class JBPopupFactory {
    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A popup that prints the step's title and its values numbered from 1, reads one line (a number
     * or a value's text) and passes that value to the step, following the steps it returns. End of
     * input or an answer that names no value cancels.
     */
    public ListPopup createListPopup(ListPopupStep step) {
        return editor -> show(step);
    }

    @SuppressWarnings("unchecked")
    private static void show(ListPopupStep step) {
        while (step != null) {
            List<Object> values = step.getValues();
            System.out.println((step.getTitle() == null ? "Choose" : step.getTitle()) + ":");
            for (int i = 0; i < values.size(); i++) System.out.println("  " + (i + 1) + ". " + step.getTextFor(values.get(i)));
            String answer = Console.readLine();
            if (answer == null) return;
            Object chosen = null;
            for (int i = 0; i < values.size(); i++) {
                if (answer.trim().equals(String.valueOf(i + 1)) || answer.trim().equals(step.getTextFor(values.get(i)))) chosen = values.get(i);
            }
            if (chosen == null) return;
            PopupStep next = step.onChosen(chosen, true);
            step = next instanceof ListPopupStep ? (ListPopupStep) next : null;
        }
    }
}
