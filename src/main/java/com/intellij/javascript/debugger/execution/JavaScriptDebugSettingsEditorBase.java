/*
 * Subclasses supply the browser combobox and its label. setupBrowserCombobox fills the combobox
 * with the engine objects themselves and renders each one by its browser family name, so selection
 * and lookup work on engines rather than on strings. resetEditorFrom selects an engine, which only
 * works once setup has added the items. applyEditorTo writes the selected engine's id back into
 * the settings.
 */
package com.intellij.javascript.debugger.execution;

import com.intellij.javascript.debugger.engine.JSDebugEngine;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Editor base of JavaScript debug configurations: the browser combobox lists the registered debugger
 * engines by their browser's name, and the chosen engine goes into the settings.
 */
public abstract class JavaScriptDebugSettingsEditorBase<T extends JavaScriptDebugConfigurationBase> extends SettingsEditor<T> {
  protected abstract JComboBox getBrowserCombobox();

  protected abstract JLabel getBrowserLabel();

  @SuppressWarnings("unchecked")
  protected void setupBrowserCombobox() {
    JComboBox comboBox = getBrowserCombobox();
    for (JSDebugEngine<?> engine : JSDebugEngine.EP_NAME.getExtensions()) {
      // Engines are added in extension order, so index 0 is the same engine that getState picks
      // when no id is set.
      comboBox.addItem(engine);
    }
    comboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // A value that is not an engine, such as null for an empty selection, is passed through
        // unchanged.
        Object text = value instanceof JSDebugEngine ? ((JSDebugEngine<?>)value).getBrowserFamily().getName() : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
    // Linking the label to the combobox lets the label's mnemonic move focus to it.
    getBrowserLabel().setLabelFor(comboBox);
  }

  /**
   * Selects the configuration's engine; an unknown or unset one selects the first.
   */
  @Override
  protected void resetEditorFrom(T configuration) {
    JSDebugEngine<?> engine = JSDebugEngine.findById(configuration.getSettings().getEngineId());
    JComboBox comboBox = getBrowserCombobox();
    if (engine != null) {
      comboBox.setSelectedItem(engine);
    }
    else if (comboBox.getItemCount() > 0) {
      comboBox.setSelectedIndex(0);
    }
  }

  @Override
  protected void applyEditorTo(T configuration) throws ConfigurationException {
    JSDebugEngine<?> engine = (JSDebugEngine<?>)getBrowserCombobox().getSelectedItem();
    // With nothing selected, null is stored, and getState then uses the first registered engine,
    // if there is one.
    configuration.getSettings().setEngineId(engine != null ? engine.getId() : null);
  }
}
