// Stand-in for the host IDE platform's action manager: the host's own actions by id, and toolbars of
// Swing buttons.
package com.intellij.openapi.actionSystem;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();
    private final Map<String, AnAction> myActions = new LinkedHashMap<>();

    private ActionManager() {
        myActions.put(IdeActions.ACTION_COPY, new AnAction("Copy", "Copy the selected text", null) {
            @Override
            public void actionPerformed(AnActionEvent e) {
                Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (focused instanceof JTextComponent) ((JTextComponent) focused).copy();
            }
        });
        myActions.put(IdeActions.ACTION_FIND, new AnAction("Find", "Find text (the stand-in host has no find bar)", null) {
            @Override
            public void actionPerformed(AnActionEvent e) {
            }

            @Override
            public void update(AnActionEvent e) {
                // Find stays disabled in every update here, unlike the platform's Find, which is
                // enabled in editors.
                e.getPresentation().setEnabled(false);
            }
        });
    }

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    /** The host's action of the id, or null. */
    public AnAction getAction(String id) {
        // Only Copy and Find are known here and any other id gives null, while the platform looks
        // up its full set of registered actions.
        return myActions.get(id);
    }

    /** A toolbar with a button per action of the group (nested groups flattened); each button performs its action. */
    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        JToolBar toolBar = new JToolBar(horizontal ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
        toolBar.setFloatable(false);
        // Every data id gives null here, so actions see no project or editor, unlike the
        // platform's toolbars, which take their data from the focused component.
        DataContext context = dataId -> null;
        Map<AbstractButton, AnAction> buttons = new LinkedHashMap<>();
        // Buttons refresh their enabled state only when the toolbar is made and after a click
        // here, whereas the platform's toolbars update their actions on their own.
        Runnable update = () -> buttons.forEach((button, action) -> {
            Presentation presentation = copy(action.getTemplatePresentation());
            action.update(new AnActionEvent(context, presentation));
            button.setEnabled(presentation.isEnabled());
        });
        addButtons(toolBar, group, context, buttons, update);
        update.run();
        return () -> toolBar;
    }

    private static void addButtons(JToolBar toolBar, ActionGroup group, DataContext context, Map<AbstractButton, AnAction> buttons, Runnable update) {
        for (AnAction action : group.getChildren(new AnActionEvent(context, copy(group.getTemplatePresentation())))) {
            if (action instanceof Separator) {
                toolBar.addSeparator();
            } else if (action instanceof ActionGroup) {
                addButtons(toolBar, (ActionGroup) action, context, buttons, update);
            } else if (action != null) {
                Presentation template = action.getTemplatePresentation();
                JButton button = new JButton(template.getText(), template.getIcon());
                button.setToolTipText(template.getDescription());
                button.setFocusable(false);
                button.addActionListener(event -> {
                    Presentation presentation = copy(template);
                    action.update(new AnActionEvent(context, presentation));
                    if (presentation.isEnabled()) action.actionPerformed(new AnActionEvent(context, presentation));
                    update.run();
                });
                buttons.put(button, action);
                toolBar.add(button);
            }
        }
    }

    private static Presentation copy(Presentation template) {
        Presentation presentation = new Presentation();
        presentation.setText(template.getText());
        presentation.setDescription(template.getDescription());
        presentation.setIcon(template.getIcon());
        presentation.setEnabled(template.isEnabled());
        return presentation;
    }
}
